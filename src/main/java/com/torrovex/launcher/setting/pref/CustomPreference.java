/*
 * A plain preference that reports each time its row view is produced and can place an image
 * preview in its widget area. The row bound last is kept so that setWidgetLayout can reach its
 * widget frame later.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrovan.oreo.R;

public class CustomPreference extends Preference {

    /**
     * Called from getView, which the list may invoke many times, so a listener can see repeated
     * calls.
     */
    public interface OnPreferenceVisibleListener {
        void onPreferenceVisible();
    }

    private View mView;
    private OnPreferenceVisibleListener mOnVisibleListener;

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        if (mOnVisibleListener != null) {
            mOnVisibleListener.onPreferenceVisible();
        }
        return view;
    }

    @Override
    protected void onBindView(View view) {
        // Holds the most recently bound row, and setWidgetLayout works on this view only.
        mView = view;
        super.onBindView(view);
    }

    public void setOnPreferenceVisibleListener(OnPreferenceVisibleListener listener) {
        mOnVisibleListener = listener;
    }

    public void setWidgetLayout(ImageView preview) {
        // Before the first bind there is no row, so the call does nothing and the preview is not
        // kept for later.
        if (mView == null) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) mView.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            widgetFrame.setVisibility(View.VISIBLE);
            Resources resources = getContext().getResources();
            int previewSize = resources.getDimensionPixelOffset(
                    R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(previewSize, previewSize);
            int count = widgetFrame.getChildCount();
            // Clearing earlier children means repeated calls show only the newest image, sized as
            // a square from the preview-width dimension.
            if (count > 0) {
                widgetFrame.removeViews(0, count);
            }
            widgetFrame.addView(preview, layoutParams);
        }
    }
}
