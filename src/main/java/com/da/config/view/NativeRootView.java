/*
 * Vertical, centered container that inflates the native-ad template through data binding and
 * exposes the binding so callers can fill the template's views. It gives itself the ad_root_layout
 * id and wires the template image as a close control that hides the whole container. It implements
 * AdEventListener, but all of its ad callbacks and attach or detach hooks do nothing beyond their
 * superclass.
 */
package com.da.config.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.da.config.AdEventListener;
import com.welrovan.oreo.R;

import app.databinding.ImageTemplateBinding;

public class NativeRootView extends LinearLayout implements AdEventListener {

    public ImageTemplateBinding binding;

    public NativeRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attach set to true adds the template as a child of this view, so the
        // returned binding refers to views already in the hierarchy.
        binding = DataBindingUtil.inflate(inflater, R.layout.gnt_ad_native_layout, this, true);
        setId(R.id.ad_root_layout);
        // Tapping the template image sets this whole container to GONE.
        binding.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // close
                NativeRootView.this.setVisibility(View.GONE);
            }
        });
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onAdFilled() {

    }

    @Override
    public final void onAdShow() {

    }

    @Override
    public final void onAdClick() {

    }

    @Override
    public final void onAdClosed() {

    }
}
