/*
 * Shows the dock background settings screen: an on/off toggle, a shape radio group, a colour
 * swatch that opens a colour picker, a transparency seek bar and a navigation-bar toggle. init
 * reads the stored values into fields and builds a DockShapeDrawable that is drawn behind the
 * preview row of dock icons. Every control updates both the field and the drawable, so the preview
 * changes at once. Nothing is saved until onStop, which writes all five fields back under the same
 * keys init read. The preview background is a strip cropped from the bottom of the current
 * wallpaper.
 */
package com.torrovex.launcher.setting.dock;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.ColorSwatchDrawable;
import app.prefs.CommonUtils;

import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.welrovan.oreo.R;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Dock 样式设置
 */

public class DockBgSettingActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    ImageView mColorIcon;
    /**
     * The preview background. Every control changes this one drawable directly, so it must exist
     * before any listener can fire.
     */
    DockShapeDrawable mDrawable;
    int mColor;
    /**
     * Whether the dock background also covers the navigation bar area.
     */
    private boolean mNavEnable;
    private RadioButton mDockBgEnable;
    private boolean mDockEnable;
    private View mDisableView;
    private TextView mShapeTitle;
    private RadioGroup mShapeGroup;
    private RadioButton mPlatform, mRect, mRound, mArc;
    private TextView mColorTitle, mSeekBatTitle;
    private SeekBar mSeekBar;
    private TextView mProgress;
    private FrameLayout mPreviewContent;
    private ImageView mPreviewBg;
    private RadioButton mNavigationEnable;
    /**
     * Shape code: 1 platform, 2 rectangle, 3 round, 4 arc, 5 p_rounded.
     */
    private int mShape;
    private RecyclerView mPreviewRecyclerView;
    private Toolbar toolbar;
    private int mNavBarHeight;
    /**
     * Transparency percentage shown on the seek bar. Higher means more transparent; see the
     * conversion to a 0-255 drawable alpha below.
     */
    private int mAlpha;

    private void init() {
        // 设置titleBar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);// 设置ActionBar无title
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));// 设置title颜色
        toolbar.setNavigationIcon(R.drawable.back);// 设置左侧按钮
        toolbar.setTitle(R.string.dock_bg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//设置点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let content draw under the status and navigation bars. That is why the
            // toolbar's parent is pushed down by the status bar height just below.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) toolbar.getParent()).getLayoutParams();
            layoutParams.topMargin = Utilities.getStatusBarHeight(this);
            ((ViewGroup) toolbar.getParent()).setLayoutParams(layoutParams);
        }
        mDockBgEnable = findViewById(R.id.dock_bg_enable);
        mDockBgEnable.setOnClickListener(this);

        /**
         * 禁用状态的遮罩
         */
        mDisableView = findViewById(R.id.disabled_dock_bg_setting_view);
        mDisableView.setOnClickListener(this);

        mShapeTitle = findViewById(R.id.shape_title);/*样式标题*/
        mShapeGroup = findViewById(R.id.dock_shape_group);/*样式选择*/
        mShapeGroup.setOnCheckedChangeListener(this);
        mPlatform = (RadioButton) findViewById(R.id.shape_platform);
        mRect = (RadioButton) findViewById(R.id.shape_rectangle);
        mRound = (RadioButton) findViewById(R.id.shape_round);
        mArc = (RadioButton) findViewById(R.id.shape_arc);
        mColorTitle = findViewById(R.id.color_title);/*颜色标题*/
        mColorIcon = findViewById(R.id.dock_color_icon);
        mSeekBatTitle = findViewById(R.id.seekBar_title);
        mSeekBar = findViewById(R.id.dock_alpha_seekBar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mProgress = findViewById(R.id.seekbar_progress);
        mPreviewContent = findViewById(R.id.preview_content);
        mPreviewBg = findViewById(R.id.dock_preview_bg);
        mPreviewRecyclerView = findViewById(R.id.dock_preview_recyclerView);

        LauncherApplication application = (LauncherApplication) getApplication();
        Map<Integer, Drawable> dockIcons = application.getDockIcons();
        DockPreviewAdapter adapter = new DockPreviewAdapter(this, dockIcons);
        adapter.setFolders(application.getDockFolders());
        int size = dockIcons.size();
        if (size > 0) {
            // One span per dock icon, so all icons sit in a single row. With no icons no layout
            // manager is set and the preview row stays empty.
            GridLayoutManager manager = new GridLayoutManager(this, size);
            mPreviewRecyclerView.setLayoutManager(manager);
        }
        mPreviewRecyclerView.setAdapter(adapter);
        mNavigationEnable = findViewById(R.id.dock_navigation_bar);
        // The navigation-bar toggle only appears on devices with a navigation bar. There the
        // preview area grows to the bar height plus 120dp, so the drawable can be shown covering
        // the bar.
        if (!Utilities.hasNavBar(getResources())) {
            mNavigationEnable.setVisibility(View.GONE);
        } else {
            mNavBarHeight = Utilities.getNavBarHeight(getResources());
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreviewContent.getLayoutParams();
            layoutParams.height = mNavBarHeight + Utilities.pxFromDp(120, displayMetrics);
            mPreviewContent.setLayoutParams(layoutParams);
        }

        /*读取配置*/
        mShape = CommonUtils.getIntCustomDefault(this, 5, "ui_dock_background_shape");
        // These keys match the ones written in onStop. Defaults: shape 5, colour and enable flag
        // from resources, transparency 80, navigation bar off.
        mColor = CommonUtils.getInt(this, R.color.hotseat_bg, "ui_dock_background_color");
        mAlpha = CommonUtils.getIntCustomDefault(this, 80, "ui_dock_background_alpha");/*默认80%*/
        mDockEnable = CommonUtils.getBoolean(this, R.bool.default_dock_bg_enable, "ui_dock_background_enable");
        mNavEnable = CommonUtils.getBooleanCustomDefault(this, "ui_dock_navigation_bar_bg_enable", false);

        // Turns transparency percent into drawable alpha: 80 gives (100-80)/100*255 = 51, 0 gives
        // 255 (opaque) and 100 gives 0.
        int viewAlpha = (int) ((100 - mAlpha) / 100f * 255);
        mDrawable = new DockShapeDrawable(this, mShape, mColor, viewAlpha, mNavEnable);

        mDockBgEnable.setChecked(mDockEnable);
        setEnable(mDockEnable);

        int checkId;
        // Unknown stored shape codes fall back to the platform button.
        switch (mShape) {
            case 2:
                checkId = R.id.shape_rectangle;
                break;
            case 3:
                checkId = R.id.shape_round;
                break;
            case 4:
                checkId = R.id.shape_arc;
                break;
            case 5:
                checkId = R.id.shape_p_rounded;
                break;
            case 1:
            default:
                checkId = R.id.shape_platform;
                break;
        }
        // The group's listener is already attached, so this check runs onCheckedChanged. That sets
        // mShape from the button, so an unknown stored code becomes 1, and it also updates the
        // drawable's shape and the navigation toggle.
        mShapeGroup.check(checkId);

        mColorIcon.setImageDrawable(new ColorSwatchDrawable(getResources(), mColor));

        // Also runs onProgressChanged through the listener attached earlier, which resets the
        // drawable alpha from mAlpha.
        mSeekBar.setProgress(mAlpha);
        mProgress.setText(String.format(getResources().getString(R.string.dock_alpha_progress), mAlpha));

        int width;
        int height;
        Bitmap bitmapFinal = null;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        if (wallpaperManager != null) {
            Drawable wallpaperDrawable = null;
            try {
                wallpaperDrawable = wallpaperManager.getDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wallpaperDrawable != null) {
                // The wallpaper drawable is cast to BitmapDrawable, so this path expects a bitmap
                // wallpaper.
                Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                if (bitmap != null) {
                    // Uses the smaller of screen and bitmap size in each direction, so the crop
                    // never goes past the bitmap's edges.
                    width = displayMetrics.widthPixels > bitmap.getWidth() ? bitmap.getWidth() : displayMetrics.widthPixels;
                    height = displayMetrics.heightPixels > bitmap.getHeight() ? bitmap.getHeight() : displayMetrics.heightPixels;
                    int tabHeight = Utilities.pxFromDp(60, displayMetrics);
                    int navBarHeight = Utilities.getNavBarHeight(this.getResources());
                    int matchHeight = navBarHeight + tabHeight;
                    if (!bitmap.isRecycled() && width > 0 && matchHeight > 0) {
                        // Takes the bottom strip, nav bar height plus 60dp, for the preview.
                        // Example: height 2340, nav bar 130 and 60dp as 180 px give a strip of 310
                        // starting at y = 2030. If y plus the strip would pass the bitmap's
                        // height, the strip is cut short to fit.
                        int y = Math.max(0, height - matchHeight);
                        matchHeight = y + matchHeight > bitmap.getHeight() ? bitmap.getHeight() - y : matchHeight;
                        bitmapFinal = Bitmap.createBitmap(bitmap, 0, y, width, matchHeight);
                    }
                    // Once the crop is taken, the cached wallpaper is released; any failure here
                    // is ignored.
                    try {
                        /**
                         * 释放已加载的壁纸缓存
                         */
                        wallpaperManager.forgetLoadedWallpaper();
                    } catch (Exception exception) {
                    }
                }
            }
        }

        if (bitmapFinal != null) {
            mPreviewBg.setImageBitmap(bitmapFinal);
        } else {
            mPreviewBg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        }
        // Must run after setProgress above, which set the alpha from mAlpha; a disabled dock
        // background is shown fully transparent.
        if (!mDockEnable) {
            mDrawable.setAlpha(0);
        }
        mPreviewRecyclerView.setBackgroundDrawable(mDrawable);
        mNavigationEnable.setChecked(mNavEnable);
        mDrawable.setIsSetting(true);
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = false;
        int id = v.getId();
        switch (id) {
            case R.id.disabled_dock_bg_setting_view:/*禁用状态*/
                // The overlay takes taps while the settings are disabled and only explains why
                // nothing responds.
                if (!mDockEnable) {
                    Toast.makeText(getApplicationContext(), R.string.enable_dock_bg_first, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dock_bg_enable: /*Dock背景复选框*/
                // Flips the flag, then restores the alpha from mAlpha when enabling, or hides the
                // background when disabling; the shape and colour remain on the drawable.
                isChecked = !mDockEnable;
                mDockEnable = isChecked;
                mDockBgEnable.setChecked(isChecked);
                setEnable(mDockEnable);
                if (mDockEnable) {
                    int viewAlpha = (int) ((100 - mAlpha) / 100f * 255);
                    mDrawable.setAlpha(viewAlpha);
                } else {
                    mDrawable.setAlpha(0);
                }
                break;
            case R.id.dock_color_icon:/*颜色选择*/
                // Starts the picker at the stored colour, not mColor, so a colour picked but not
                // yet saved in this session is not the starting point. The change listener updates
                // mColor, the swatch and the preview; returning true accepts the value.
                ColorPickerPreference colorPicker = new ColorPickerPreference(this);
                colorPicker.setKey("ui_dock_background_color");
                colorPicker.setAlphaSliderEnabled(true);
                colorPicker.setHexValueEnabled(false);
                int defaultValue = CommonUtils.getInt(this, R.color.hotseat_bg, "ui_dock_background_color");
                colorPicker.setColor(defaultValue);
                colorPicker.showDialog();
                colorPicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {/*颜色设置监听*/
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        int value = (Integer) newValue;
                        mColor = value;
                        mColorIcon.setImageDrawable(new ColorSwatchDrawable(getResources(), value));
                        mDrawable.setColor(mColor);
                        return true;
                    }
                });
                break;
            case R.id.dock_navigation_bar: /*导航栏背景*/
                // The flag is flipped and passed to the drawable; it is saved only in onStop.
                isChecked = !mNavEnable;
                mNavEnable = isChecked;
                mNavigationEnable.setChecked(isChecked);
                mDrawable.setNavEnable(mNavEnable);
                break;
        }
    }

    @Override
    protected void onStop() {
        // The only place settings are saved. Any change, including one left on leaving the screen,
        // is written here, with no cancel path.
        LauncherPrefs.putBoolean(this, "ui_dock_background_enable", mDockEnable);
        LauncherPrefs.putInt(this, mShape, "ui_dock_background_shape");
        LauncherPrefs.putInt(this, mColor, "ui_dock_background_color");
        LauncherPrefs.putInt(this, mAlpha, "ui_dock_background_alpha");
        LauncherPrefs.putBoolean(this, "ui_dock_navigation_bar_bg_enable", mNavEnable);
        super.onStop();
    }

    /**
     * Greys out the titles and disables every control. When disabled it also removes the colour
     * and navigation click listeners, so onClick can only get the toggle and overlay ids.
     */
    private void setEnable(boolean isEnable) {
        int colorId = isEnable ? R.color.dock_setting_enable_color : R.color.dock_setting_unavailable_color;
        int color = ContextCompat.getColor(this, colorId);
        mShapeTitle.setTextColor(color);/*形状*/
        mColorTitle.setTextColor(color);/*颜色*/
        mSeekBatTitle.setTextColor(color);/*透明度*/
        mNavigationEnable.setTextColor(color);/*导航栏*/
        mShapeGroup.setEnabled(isEnable);
        mColorIcon.setEnabled(isEnable);
        mSeekBar.setEnabled(isEnable);
        mNavigationEnable.setEnabled(isEnable && mShape != 1);
        for (int i = 0; i < mShapeGroup.getChildCount(); i++) {
            mShapeGroup.getChildAt(i).setEnabled(isEnable);
        }
        // Finishes the clickable state of one view after the branches: with isEnable true the arc
        // button becomes clickable here, and with it false the navigation toggle is made
        // unclickable.
        View lastUnableView = mNavigationEnable;
        if (isEnable) {
            mColorIcon.setOnClickListener(this);
            mNavigationEnable.setOnClickListener(this);
            mPlatform.setBackgroundResource(R.drawable.dock_bg_button_selector);
            mRect.setBackgroundResource(R.drawable.dock_bg_button_selector);
            mRound.setBackgroundResource(R.drawable.dock_bg_button_selector);
            mArc.setBackgroundResource(R.drawable.dock_bg_button_selector);
            mNavigationEnable.setBackgroundResource(R.drawable.dock_bg_button_selector);
            mPlatform.setClickable(true);
            mRect.setClickable(true);
            mRound.setClickable(true);
            lastUnableView = mArc;
        } else {
            // setOnClickListener(null) would not stop clicks by itself, so the swatch is also made
            // unclickable explicitly below.
            mColorIcon.setOnClickListener(null);
            mNavigationEnable.setOnClickListener(null);
            mPlatform.setBackgroundDrawable(null);
            mRect.setBackgroundDrawable(null);
            mRound.setBackgroundDrawable(null);
            mArc.setBackgroundDrawable(null);
            mNavigationEnable.setBackgroundDrawable(null);
            mPlatform.setClickable(false);
            mRect.setClickable(false);
            mRound.setClickable(false);
            mArc.setClickable(false);
            mColorIcon.setClickable(false);
        }
        lastUnableView.setClickable(isEnable);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {/*形状设置监听*/
        // Enables the navigation toggle for every shape except platform, whatever the dock enable
        // state.
        mNavigationEnable.setEnabled(true);
        int shape;
        switch (checkedId) {
            case R.id.shape_platform:
                shape = 1;
                mNavigationEnable.setEnabled(false);
                break;
            case R.id.shape_p_rounded:
                shape = 5;
                break;
            case R.id.shape_arc:
                shape = 4;
                break;
            case R.id.shape_round:
                shape = 3;
                break;
            case R.id.shape_rectangle:
                shape = 2;
                break;
            default:
                // Ids that are not in the list, such as -1 after the group is cleared, leave the
                // shape unchanged.
                return;
        }
        // The shape is stored in the field and applied to the preview at once; it is saved in
        // onStop.
        mShape = shape;
        mDrawable.setShape(shape);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dock_bg_setting);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below for the analytics agent's session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic setProgress alike. It always applies the alpha,
        // so callers must re-hide the drawable afterwards if the dock background is disabled.
        mAlpha = progress;
        mProgress.setText(String.format(getResources().getString(R.string.dock_alpha_progress), mAlpha));
        int viewAlpha = (int) ((100 - mAlpha) / 100f * 255);
        mDrawable.setAlpha(viewAlpha);/*透明度 0-255*/
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
