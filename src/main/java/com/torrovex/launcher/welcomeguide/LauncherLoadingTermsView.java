/*
 * Shows the first-run terms screen and starts the setup wizard. onFinishInflate finds the child
 * views and builds the acceptance sentence, with the terms and privacy words made into clickable
 * links that open HelpActivity. It also makes the exit text finish the host activity. The host
 * must call setLauncher before any exit click and before the static helpers, because all of them
 * go through mLauncher. goToQuickSetting then opens QuickSettingActivity as a new-user flow and
 * hides this view.
 */
package com.torrovex.launcher.welcomeguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.launcher.support.ThemeRequest;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.RippleView;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.HelpActivity;
import com.umeng.commonsdk.UMConfigure;

public class LauncherLoadingTermsView extends RelativeLayout {
    /**
     * Host activity, stored by setLauncher. The exit click, initUmengSdk and goToQuickSetting all
     * dereference it, so it must be set before any of them runs.
     */
    Activity mLauncher;
    private View logo;
    private RippleView go;
    private TextView detail;
    private TextView exit;
    /**
     * Holds the DragLayer passed to setBrother. That layer is hidden at the moment it is stored.
     */
    private View brother;

    public LauncherLoadingTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logo = findViewById(R.id.terms_logo);
        go = findViewById(R.id.terms_go);
        go.setScaleX(0.9f);
        go.setScaleY(0.9f);
        TextView title = findViewById(R.id.terms_title);
        detail = findViewById(R.id.terms_detail);
        detail.setScaleX(0.9f);
        TextView summary = findViewById(R.id.terms_summary);
        exit = findViewById(R.id.terms_exit);
        exit.getPaint().setFlags(exit.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        go.setRippleClickListener(new RippleView.RippleClickListener() {
            @Override
            public void onComplete() {
                goToQuickSetting(LauncherLoadingTermsView.this);
            }
        });

        //set privacy and terms clickable
        String term = getResources().getString(R.string.terms);
        // Both words must appear word for word inside the accept_term sentence, because their
        // positions are found with indexOf below.
        String privacy = getResources().getString(R.string.privacy);
        String wholeString = getContext().getResources().getString(R.string.accept_term);
        SpannableStringBuilder style = new SpannableStringBuilder(wholeString);
        //set style of terms
        int termStart = wholeString.indexOf(term);
        // The end index is exclusive. A term found at index 12 with length 5 gives the span 12 to
        // 17, which covers characters 12 to 16.
        int termEnd = termStart + term.length();
        // If either word is missing, indexOf returns -1 and setSpan throws. The catch still lets
        // the sentence be shown, keeping only the spans set before the failure.
        try {
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    // The two link handlers differ only in switch_webview_select, which is 206 for
                    // terms and 205 for privacy. That value tells HelpActivity which page to open.
                    intent.putExtra("show_or_hide_title", 101);
                    intent.putExtra("switch_webview_select", 206);
                    getContext().startActivity(intent);
                }
            }, termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //add color
            style.setSpan(new ForegroundColorSpan(0x80ffffff), termStart, termEnd, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            //add underline
            style.setSpan(new UnderlineSpan(), termStart, termEnd, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            //set style of privacy
            int privacyStart = wholeString.indexOf(privacy);
            int privacyEnd = privacyStart + privacy.length();
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    intent.putExtra("show_or_hide_title", 101);
                    intent.putExtra("switch_webview_select", 205);
                    getContext().startActivity(intent);
                }

            }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //add color
            style.setSpan(new ForegroundColorSpan(0x80ffffff), privacyStart, privacyEnd, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            //add underline
            style.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it the links
        // are drawn but nothing happens when they are tapped.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setText(style);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity, which needs setLauncher to have been called first.
                mLauncher.finish();
            }
        });
    }

    public static void initUmengSdk(LauncherLoadingTermsView view) {
        // Uses the host activity as the context, so this only works after setLauncher.
        UMConfigure.init(view.mLauncher, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void setBrother(DragLayer brother) {
        this.brother = brother;
        brother.setVisibility(View.GONE);
    }

    public void setLauncher(Activity launcher) {
        this.mLauncher = launcher;
    }

    /**
     * Starts the wizard with extra_from_new_user set to true, which QuickSettingActivity reads to
     * hide its skip button on the first step. Request code 28 lets the host recognise the result
     * in onActivityResult. The terms view is hidden once the activity has been started.
     */
    public static void goToQuickSetting(final LauncherLoadingTermsView view) {
        ThemeRequest.execute(new Runnable() {
            @Override
            public void run() {
                initUmengSdk(view);
            }
        }, null);
        Intent intent = new Intent(view.mLauncher, QuickSettingActivity.class);
        intent.putExtra("extra_from_new_user", true);
        view.mLauncher.startActivityForResult(intent, 28);
        view.setVisibility(View.GONE);
    }
}
