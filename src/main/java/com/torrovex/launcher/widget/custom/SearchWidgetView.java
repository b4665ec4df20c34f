/*
 * Builds the launcher's home-screen search bar from a default QSB view and restyles it from stored
 * preferences. A shape value picks one of three layouts: a bar for 0–2, a bar with a date panel
 * for 3 or 4, and a background-less bar for 5. Color and logo values pick tints and icon
 * resources. onFinishInflate looks up the child views, wires clicks and calls setSearchStyle,
 * which runs again whenever a "search_style_action" broadcast arrives. The receiver and the
 * FilterConfirmListener time callback are registered on inflate and attach and dropped on detach,
 * and a flag keeps the receiver from being registered twice.
 */
package com.torrovex.launcher.widget.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.prefs.CommonUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.qsb.QsbWidgetHostView;
import com.torrovex.launcher.setting.SearchDrawable;
import com.torrovex.launcher.theme.LauncherThemeUtil;
import com.torrovex.launcher.util.UIUtils;

import java.util.Calendar;

import support.FilterConfirmListener;

public class SearchWidgetView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, FilterConfirmListener.TimeListener {

    /**
     * Background built by setSearchStyle from the current shape, color and logo; each restyle
     * replaces it with a new one.
     */
    private SearchDrawable mDrawable;
    private View mSearchContent;
    private View mSearchLogo;
    private ImageView mSearchVoice;
    private View mPixelContent;
    private View mPixelBg;
    private View mPixelDate;
    private TextView mDay;
    private TextView mYear;
    /**
     * Cached preference values read in setSearchStyle; mShape also decides which date format
     * updateTime uses and whether onAttachedToWindow registers the time listener.
     */
    private int mShape;
    private int mColor;
    private int mLogo;
    private View mSearchNoBgContent;
    private ImageView mSearchNoBgLogo;
    private ImageView mSearchNoBgVoice;
    private ImageView mSearchNoBgBox;
    /**
     * Parallel resource-id arrays indexed by mLogo, so logo 2 uses mLogoIds[2] for the search icon
     * and mVoiceIds[2] for the mic. They are loaded in onFinishInflate before the first
     * setSearchStyle call, which indexes them.
     */
    private int[] mLogoIds;
    private int[] mVoiceIds;

    public SearchWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies each entry of a typed-array resource into a plain int array of resource ids, using 0
     * for entries that are not references, and recycles the TypedArray once the ids are read.
     */
    private int[] getIds(int resId) {
        TypedArray array = getResources().obtainTypedArray(resId);
        int length = array.length();
        int[] arrId = new int[length];

        for (int i = 0; i < length; ++i)
            arrId[i] = array.getResourceId(i, 0);

        array.recycle();
        return arrId;
    }

    private void updateTime() {
        // Returns early when onFinishInflate has not yet looked up the date views.
        if (mDay == null) return;

        Calendar c = Calendar.getInstance();
        int i_year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2, is stored here as 3 and is indexed back
        // as months[2]; DAY_OF_WEEK runs from 1 to 7, so weeks[i_week - 1] also starts at index 0.
        int i_month = c.get(Calendar.MONTH) + 1;
        int i_day = c.get(Calendar.DAY_OF_MONTH);
        int i_week = c.get(Calendar.DAY_OF_WEEK);

        String day = null;
        String year = null;

        if (mShape == 3) {
            String[] weeks = getResources().getStringArray(R.array.weeks);
            String[] months = getResources().getStringArray(R.array.months);
            day = String.format(getResources().getString(R.string.month_and_day), months[i_month - 1], i_day);
            year = String.format(getResources().getString(R.string.week_and_year), weeks[i_week - 1], i_year);
        } else if (mShape == 4) {
            String[] first_weeks = getResources().getStringArray(R.array.first_weeks);
            String[] short_months = getResources().getStringArray(R.array.short_months);
            day = String.format(getResources().getString(R.string.week_and_day), first_weeks[i_week - 1], i_day);
            year = String.format(getResources().getString(R.string.year_and_month), i_year, short_months[i_month - 1]);
        }

        // For shapes other than 3 and 4 both strings stay null, so the text views are cleared.
        mDay.setText(day);
        mYear.setText(year);
    }

    private void resetDrawable(Context context) {
        // Colored logos keep their own colors
        if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
            return;
        }

        // Shapes 3 and 4 take the listed logo as is; other shapes swap logo 6 for the small search
        // logo, the same choice setSearchStyle makes.
        int logoRes = mShape == 3 || mShape == 4 ? mLogoIds[mLogo] : mLogo == 6 ? R.drawable.search_logo_small : mLogoIds[mLogo];

        Drawable logoDrawable = ContextCompat.getDrawable(context, logoRes);
        Drawable voiceDrawable = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
        DrawableCompat.setTint(DrawableCompat.wrap(logoDrawable), 0xffbdbdbd);
        DrawableCompat.setTint(DrawableCompat.wrap(voiceDrawable), 0xffbdbdbd);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clears the children inflated from XML so that the default QSB view added below is the
        // only child.
        removeAllViews();

        View customWidget = QsbWidgetHostView.getDefaultView(this);

        // Must run before setSearchStyle, which indexes these arrays with mLogo.
        mLogoIds = getIds(R.array.pref_search_logo);
        mVoiceIds = getIds(R.array.pref_mic_logo);

        mSearchContent = customWidget.findViewById(R.id.search_content);
        mSearchLogo = customWidget.findViewById(R.id.search_button);
        mSearchVoice = (ImageView) customWidget.findViewById(R.id.voice_button);

        mPixelContent = customWidget.findViewById(R.id.search_g_content);
        mPixelBg = customWidget.findViewById(R.id.search_g);
        mPixelDate = customWidget.findViewById(R.id.search_date);
        mDay = (TextView) customWidget.findViewById(R.id.month_day);
        mYear = (TextView) customWidget.findViewById(R.id.year_week);

        mSearchNoBgContent = customWidget.findViewById(R.id.search_no_bg_content);
        mSearchNoBgLogo = (ImageView) customWidget.findViewById(R.id.search_no_bg_logo);
        mSearchNoBgVoice = (ImageView) customWidget.findViewById(R.id.search_no_bg_voice);
        mSearchNoBgBox = (ImageView) customWidget.findViewById(R.id.search_no_bg_box);

        mSearchContent.setOnClickListener(this);
        mSearchContent.setOnLongClickListener(this);

        mSearchVoice.setOnClickListener(this);
        mPixelContent.setOnLongClickListener(this);
        mPixelBg.setOnLongClickListener(this);
        mPixelBg.setOnClickListener(this);
        mPixelDate.setOnClickListener(this);
        mPixelDate.setOnLongClickListener(this);

        mSearchNoBgContent.setOnLongClickListener(this);
        mSearchNoBgLogo.setOnClickListener(this);
        mSearchNoBgVoice.setOnClickListener(this);
        mSearchNoBgBox.setOnClickListener(this);

        // Styles the views before the widget is added, so the first layout already shows the
        // chosen shape.
        setSearchStyle(getContext());

        addView(customWidget);

        // Also called from onAttachedToWindow; the isRegisterSearchBR flag turns the second call
        // into a no-op.
        registerStyleReceiver();

        final int shape = CommonUtils.getIntCustomDefault(getContext(), 0x0001, "ui_desktop_search_bar_background");
        // The time listener is registered only for the date shapes. setSearchStyle also registers
        // it when a date shape is chosen later.
        if (shape == 3 || shape == 4) {
            FilterConfirmListener.register(getContext(), this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerStyleReceiver();
        // Registers again after a detach, which dropped both the receiver and the time listener;
        // mShape holds the last applied shape.
        if (mShape == 3 || mShape == 4) {
            FilterConfirmListener.register(getContext(), this);
        }
    }

    private void registerStyleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_style_action");

        try {
            // The flag stops a second registration when inflation and attach both ask for it.
            // onDetachedFromWindow clears it when it unregisters.
            if (!isRegisterSearchBR) {
                // From API 33 the receiver is registered as not exported, so broadcasts from other
                // apps do not reach it.
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    getContext().registerReceiver(mSearchStyleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getContext().registerReceiver(mSearchStyleReceiver, filter);
                }
                isRegisterSearchBR = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters only what was registered, since unregisterReceiver throws for an unknown
        // receiver; clearing the flag lets a later attach register again.
        if (isRegisterSearchBR && mSearchStyleReceiver != null) {
            try {
                getContext().unregisterReceiver(mSearchStyleReceiver);
                isRegisterSearchBR = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FilterConfirmListener.unregister(this);
    }

    private boolean isRegisterSearchBR = false;

    private BroadcastReceiver mSearchStyleReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each matching broadcast re-reads every style preference and rebuilds the bar from
            // scratch.
            if (TextUtils.equals(action, "search_style_action")) {
                setSearchStyle(context);
            }
        }
    };

    private void setSearchStyle(Context context) {
        // Returns early when the views have not been looked up yet.
        if (mSearchContent == null) return;

        mShape = CommonUtils.getIntCustomDefault(context, 0x0001, "ui_desktop_search_bar_background");
        mColor = CommonUtils.getIntCustomDefault(context, getResources().getColor(R.color.search_bar_default_color), "ui_desktop_search_bar_color");
        String adapterPkgName = LauncherThemeUtil.getThemePackageName(context, false);
        // For four listed theme adapter packages, the icon cache's background color replaces the
        // preference color unless that color is opaque white (0xffffffff), in which case the
        // preference color is kept.
        if (TextUtils.equals(adapterPkgName, "com.oro.launcher.wallpaper_adapter_samsung")
                || TextUtils.equals(adapterPkgName, "com.oro.launcher.wallpaper_adapter_ios")
                || TextUtils.equals(adapterPkgName, "com.oro.launcher.wallpaper_adapter_circle")
                || TextUtils.equals(adapterPkgName, "com.oro.launcher.wallpaper_adapter_native"))
        {
            final int iconColor = LauncherAppState.getInstance(context).getIconCache().getColorBg();
            if(iconColor != 0xffffffff) mColor = iconColor;
        }
        mLogo = CommonUtils.getIntCustomDefault(context, 0x0000, "ui_desktop_search_bar_logo");

        // Built before the branch so that the bar and date layouts can use it as their background;
        // shape 5 shows no background and does not use it.
        mDrawable = new SearchDrawable(context, mShape, mColor, mLogo);

        // All three layouts are hidden first so that only one is shown afterwards; a shape outside
        // 0–5 leaves all of them hidden.
        mSearchContent.setVisibility(GONE);
        mPixelContent.setVisibility(GONE);
        mSearchNoBgContent.setVisibility(GONE);

        if (mShape == 0 || mShape == 1 || mShape == 2) {
            resetDrawable(context);

            mSearchContent.setVisibility(VISIBLE);
            mSearchContent.setBackground(mDrawable);

            if (mLogo == 6)
                mSearchLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.search_logo_small));
            else
                mSearchLogo.setBackground(ContextCompat.getDrawable(context, mLogoIds[mLogo]));

            mSearchVoice.setImageResource(mVoiceIds[mLogo]);
        } else if (mShape == 3 || mShape == 4) {
            if (mShape == 3) {
                ViewGroup.LayoutParams lp = mPixelBg.getLayoutParams();
                // Logos 2 through 5 get a 100dp-wide date background and the others get 80dp; the
                // height is 50dp either way.
                if (mLogo >= 2 && mLogo <= 5) {
                    lp.width = Utilities.pxFromDp(100, getResources().getDisplayMetrics());
                } else {
                    lp.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
                }
                lp.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                mPixelBg.setLayoutParams(lp);
            }
            resetDrawable(context);
            mPixelContent.setVisibility(VISIBLE);
            mPixelBg.setBackground(mDrawable);
            FilterConfirmListener.register(getContext(), this);
            // Fills the date text at once instead of waiting for the next time change.
            updateTime();
        } else if (mShape == 5) {
            // Without a matching entry in both arrays no icons are set, but the layout is still
            // made visible.
            if (mLogo < mLogoIds.length && mLogo < mVoiceIds.length) {
                Drawable logo = ContextCompat.getDrawable(context, mLogoIds[mLogo]);
                Drawable mic = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);

                Drawable box;
                // Logos 0, 2 and 4 keep their own colors and use the colored box; for every other
                // logo the logo, the mic and a plain box are tinted with mColor through wrapped
                // drawables.
                if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
                    box = ContextCompat.getDrawable(context, R.drawable.search_no_bg_color_box);
                    mSearchNoBgLogo.setImageDrawable(logo);
                    mSearchNoBgVoice.setImageDrawable(mic);
                } else {
                    box = ContextCompat.getDrawable(context, R.drawable.search_no_bg_box);

                    Drawable drawable0 = DrawableCompat.wrap(logo);
                    DrawableCompat.setTint(drawable0, mColor);
                    mSearchNoBgLogo.setImageDrawable(drawable0);

                    Drawable drawable1 = DrawableCompat.wrap(mic);
                    DrawableCompat.setTint(drawable1, mColor);
                    mSearchNoBgVoice.setImageDrawable(drawable1);

                    Drawable drawable2 = DrawableCompat.wrap(box);
                    DrawableCompat.setTint(drawable2, mColor);
                    box = drawable2;
                }

                mSearchNoBgBox.setImageDrawable(box);
            }

            mSearchNoBgContent.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Search always starts with an empty query.
        String text = "";
        Launcher launcher = null;
        // One listener serves all three layouts, so views are told apart by id.
        if (v.getId() == R.id.search_content ||
                v.getId() == R.id.search_g ||
                v.getId() == R.id.search_no_bg_logo) {
            launcher = Launcher.getLauncher(v.getContext());
            launcher.startSearch(text, false, null, true);
        } else if (v.getId() == R.id.voice_button ||
                v.getId() == R.id.search_no_bg_voice ||
                v.getId() == R.id.search_no_bg_voice) {
            launcher = Launcher.getLauncher(v.getContext());
            launcher.startVoice();
        } else if (v.getId() == R.id.search_date) {
            // Open the calendar app
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // NEW_TASK is needed because getContext() need not be an Activity; if no app
                // handles the calendar URI, startActivity throws and the exception is only logged.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("content://com.android.calendar/");
                intent.setDataAndType(uri, "time/epoch");
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.search_no_bg_box) {
            launcher = Launcher.getLauncher(v.getContext());
            launcher.showAppsView(true, false);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Launcher launcher = Launcher.getLauncher(view.getContext());
        // When desktop lock is on and UIUtils.isUnlockOver5Minute() reports true, the lock dialog
        // is shown and the long press is not consumed.
        if (CommonUtils.getBooleanCustomDefault(launcher, "ui_desktop_lock_desktop", false) && UIUtils.isUnlockOver5Minute()) {
            UIUtils.showDesktopLockDialog(launcher);
            return false;
        }

        view.getGlobalVisibleRect(new Rect());
        // In every other case the long press is consumed.
        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTimeChange() {
        // Checks the stored shape rather than mShape, so the text updates only while a date shape
        // is saved.
        final int shape = CommonUtils.getIntCustomDefault(getContext(), 0x0001, "ui_desktop_search_bar_background");
        if (shape == 3 || shape == 4) updateTime();
    }

    @Override
    public void onTimeTick() {
    }
}
