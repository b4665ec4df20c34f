/*
 * Shows one page of a setup guide where the user chooses between two or three options for a
 * launcher setting, and writes most choices to preferences as soon as they are clicked. The
 * fragment's tag picks the page. initView shows the matching layout sections. initData fills in
 * labels and images and checks the option that matches the stored value. onClick updates the
 * checks and calls saveSetting, which writes that page's preference keys. A public flag, read
 * through isChange(), records which side of the choice is current. initData must run before any
 * click, because the click and save paths use the activity and resources it caches.
 */
package com.torrovex.launcher.welcomeguide;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.icon.theme.IconThemeLoader;
import app.prefs.CommonUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.theme.LauncherThemeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the single click listener for every option view, and the tag the fragment was added with
 * decides which branch of each switch runs.
 */
public class QuickSettingFragment extends Fragment implements View.OnClickListener{
    private ImageView styleToast;
    private RelativeLayout leftSelect,rightSelect;
    private RelativeLayout llStyle;
    private LinearLayout llChoose;
    private ImageView leftStyleShow,rightStyleShow;
    private RadioButton leftRadio,rightRadio;
    private FragmentActivity mContext;
    private Resources res;
    private TextView chooseStyle;
    /**
     * Tag the fragment was added with, and every switch below branches on it; initView and
     * initData do nothing for a tag they do not list.
     */
    private String mFragmentName;
    /**
     * Set to false for the left, small, vertical or above option and true for the right, normal,
     * horizontal or below one; choosing the large or sections option leaves it as it was. It stays
     * false on load for the theme and drawer colour pages until a click.
     */
    private boolean isChange=false;
    /**
     * Icon scale chosen on the icon size page, only ever assigned 0.9, 1.0 or 1.1, so the exact ==
     * checks in saveSetting match these same float literals.
     */
    private float mSizeF;
    private View quickSettingIconSizeView;
    private RadioButton rbSmall;
    private RadioButton rbNormal;
    private RadioButton rbLarge;
    /**
     * Drawer style string for the drawer style page (vertical, horizontal or vertical_section); it
     * is read from ui_drawer_style and replaced on each click before saveSetting writes it back.
     */
    private String mStyle;
    private ImageView ivIconSize,centerStyleShow;
    private View llChooseDefaultLauncher;
    private RadioButton aboveRadio,belowRadio;
    /**
     * Lets the host read the current flag after the user has chosen.
     */
    public boolean isChange() {
        return isChange;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before inflating so that the later setup steps can branch on it; a null tag makes
        // their string switches throw, which onViewCreated catches and reports.
        mFragmentName = getTag();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.quick_setting_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each setup step runs in its own try block, so an exception in one is reported through
        // MobclickAgent without skipping the rest; later steps may then fail on fields the failed
        // step left null, and each of those failures is reported separately.
        try {
            initView(view);
        }catch (Exception e){
            MobclickAgent.reportError(getContext(), e);
        }
        try{
            // Must run before initListener, since onClick reads res and mContext, and those are
            // only assigned here.
            initData();
        }catch (Exception e){
            MobclickAgent.reportError(getContext(), e);
        }
        try{
            initListener();
        }catch (Exception e){
            MobclickAgent.reportError(getContext(), e);
        }

    }

    /**
     * 初始化组件
     * @param view
     */
    private void initView(View view) {
        llStyle= (RelativeLayout) view.findViewById(R.id.setting_drawer_style);
        llChoose= (LinearLayout) view.findViewById(R.id.setting_drawer_style_choose);
        chooseStyle= (TextView) view.findViewById(R.id.choose_style);
        styleToast= (ImageView) view.findViewById(R.id.style_toast);
        leftSelect= (RelativeLayout) view.findViewById(R.id.left_select);
        rightSelect= (RelativeLayout) view.findViewById(R.id.right_select);
        leftRadio= (RadioButton) view.findViewById(R.id.left_radio);
        rightRadio= (RadioButton) view.findViewById(R.id.right_radio);
        leftStyleShow= (ImageView) view.findViewById(R.id.left_style_show);
        rightStyleShow= (ImageView) view.findViewById(R.id.right_style_show);
        // Every radio in the page gets the same 20dp selector icon, drawn to the left of its text.
        setRadioDrawable(leftRadio);
        setRadioDrawable(rightRadio);

        quickSettingIconSizeView= view.findViewById(R.id.quick_setting_icon_size);
        rbSmall=(RadioButton)view.findViewById(R.id.rb_small);
        rbNormal=(RadioButton)view.findViewById(R.id.rb_normal);
        rbLarge=(RadioButton)view.findViewById(R.id.rb_large);
        ivIconSize=(ImageView)view.findViewById(R.id.iv_icon_size);
        setRadioDrawable(rbSmall);
        setRadioDrawable(rbNormal);
        setRadioDrawable(rbLarge);


        llChooseDefaultLauncher=view.findViewById(R.id.setting_drawer_choose_default_launcher);
        // centerSelect is only used here and gets no listener; on this page the two radios
        // themselves take the clicks.
        RelativeLayout centerSelect= (RelativeLayout) view.findViewById(R.id.center_select);
        aboveRadio= (RadioButton) view.findViewById(R.id.above_radio);
        belowRadio= (RadioButton) view.findViewById(R.id.below_radio);
        centerStyleShow= (ImageView) view.findViewById(R.id.center_style_show);
        setRadioDrawable(aboveRadio);
        setRadioDrawable(belowRadio);


        // Shows only the sections for the current page. Theme, drawer colour and desktop use the
        // two-image left/right chooser. Drawer style and icon size share the three-radio block.
        // Apply uses the above/below block. A tag that is not listed keeps the layout's own
        // visibility.
        switch (mFragmentName){
            case "theme_fragment"://风格切换
                llStyle.setVisibility(View.VISIBLE);
                llChoose.setVisibility(View.VISIBLE);
                quickSettingIconSizeView.setVisibility(View.GONE);
                llChooseDefaultLauncher.setVisibility(View.GONE);
                break;
            case "drawer_fragment"://抽屉颜色
            case "desktop_fragment"://桌面样式
                llStyle.setVisibility(View.VISIBLE);
                llChoose.setVisibility(View.VISIBLE);
                quickSettingIconSizeView.setVisibility(View.GONE);
                llChooseDefaultLauncher.setVisibility(View.GONE);
                break;
            case "drawer_style_fragment"://抽屉风格
            case "icon_size_fragment"://图标尺寸
                llStyle.setVisibility(View.VISIBLE);
                llChoose.setVisibility(View.GONE);
                quickSettingIconSizeView.setVisibility(View.VISIBLE);
                llChooseDefaultLauncher.setVisibility(View.GONE);
                break;
            case "apply_fragment"://设为默认Launcher
                llStyle.setVisibility(View.VISIBLE);
                llChoose.setVisibility(View.GONE);
                quickSettingIconSizeView.setVisibility(View.GONE);
                llChooseDefaultLauncher.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置radioButton的选择图标
     * @param radioButton
     */
    private void setRadioDrawable(RadioButton radioButton) {
        Drawable drawable = getResources().getDrawable(R.drawable.quick_set_selector); // 获取drawable
        // setCompoundDrawables draws with the bounds already on the drawable, so the 20dp square,
        // converted to pixels for the display density, must be set before that call.
        drawable.setBounds(0, 0, Utilities.pxFromDp(20f,getResources().getDisplayMetrics()), Utilities
                .pxFromDp(20f,getResources().getDisplayMetrics())); // 给drawable定义一个矩阵（这个矩阵的左上角已经在（0，0）位置），大小为20dp
        radioButton.setCompoundDrawables(drawable, null, null, null); // 给radiobutton指定位置，设置成我们的自定义drawable
    }

    /**
     * 根据fragment的tag设置不同的界面
     */
    private void initData() {
        // Caches the host activity and its resources for onClick and saveSetting.
        mContext=getActivity();
        res= mContext.getResources();
        switch (mFragmentName){
            case "theme_fragment"://风格切换
                leftStyleShow.setImageResource(R.drawable.quick_set_theme_left);
                rightStyleShow.setImageResource(R.drawable.quick_set_theme_right);

                leftRadio.setText(res.getString(R.string.quick_set_theme_left));
                rightRadio.setText(res.getString(R.string.quick_set_theme_right));
                chooseStyle.setText(res.getString(R.string.quick_set_style_theme));
                // The stored theme package decides which option starts checked; the labels are
                // then replaced depending on the build flag.
                String themePackageName=LauncherThemeUtil.getThemePackageName(mContext,true);
                // On the RR build the left option is checked only when the stored package equals
                // the first literal; any other value, null included, checks the right option,
                // since TextUtils.equals accepts null.
                if(Utilities.IS_RR_LAUNCHER){
                    if(TextUtils.equals("com.oro.launcher.wallpaper_adapter_samsung",themePackageName)){
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    }else {
                        leftRadio.setChecked(false);
                        rightRadio.setChecked(true);
                    }
                    leftRadio.setText(res.getString(R.string.android_wallpaper_adapter_samsung));
                    rightRadio.setText(res.getString(R.string.android_classic));
                }else {
                    // On builds that are neither GS8 nor GN8, only the round package checks the
                    // right option; the emui package or any unknown value checks the left one, and
                    // the generic labels set above are kept.
                    if(!(Utilities.IS_GS8_LAUNCHER||Utilities.IS_GN8_LAUNCHER)){
                        if(TextUtils.equals("com.oro.launcher.o.emui",themePackageName)){
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        }else if(TextUtils.equals("com.oro.launcher.o.round",themePackageName)){
                            leftRadio.setChecked(false);
                            rightRadio.setChecked(true);
                        }else {
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        }
                    }else {
                        // On GS8 or GN8 builds the s8_no_unity package checks the right option and
                        // anything else checks the left, and both labels are replaced.
                        if(TextUtils.equals("com.oro.launcher.o.s8",themePackageName)){
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        }else if(TextUtils.equals("com.oro.launcher.o.s8_no_unity",themePackageName)){
                            leftRadio.setChecked(false);
                            rightRadio.setChecked(true);
                        }else {
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        }
                        leftRadio.setText(res.getString(R.string.android_o_s8_unity_theme));
                        rightRadio.setText(res.getString(R.string.android_o_s8_theme));
                    }
                }
                break;
            case "drawer_fragment"://颜色设置
                leftStyleShow.setImageResource(R.drawable.quick_set_drawer_dark);
                rightStyleShow.setImageResource(R.drawable.quick_set_drawer_light);
                leftRadio.setText(res.getString(R.string.quick_set_drawer_dark));
                rightRadio.setText(res.getString(R.string.quick_set_drawer_light));
                chooseStyle.setText(res.getString(R.string.quick_set_style_drawer_color));
                String currentDrawerColor = SettingData.getDrawerBgColorStyle(mContext);
                // The condition reduces to "not Light": Dark, null or any other string checks the
                // left option, and only the exact string Light checks the right one. Nothing is
                // saved on load here.
                if(currentDrawerColor!=null&&currentDrawerColor.equals("Dark")||currentDrawerColor==null||!currentDrawerColor.equals("Light")){//除Light外默认选中暗色
                    leftRadio.setChecked(true);
                    rightRadio.setChecked(false);
                }else {
                    leftRadio.setChecked(false);
                    rightRadio.setChecked(true);
                }
                break;
            case "drawer_style_fragment"://设置抽屉风格
                chooseStyle.setText(res.getString(R.string.quick_set_style_drawer_style));
                rbSmall.setText("Vertical");
                rbNormal.setText("Horizontal");
                rbLarge.setText("Vertical+Sections");
                // Reads ui_drawer_style with a resource default; a value that matches none of the
                // three strings leaves the radios as the layout set them and the preview empty.
                mStyle=CommonUtils.getString(mContext, R.string.default_drawer_style_orientation,"ui_drawer_style");
                if (TextUtils.equals("vertical", mStyle)) {
                    isChange=false;
                    rbSmall.setChecked(true);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(false);
                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_vertical));
                } else if (TextUtils.equals("horizontal", mStyle)) {
                    isChange=true;
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(true);
                    rbLarge.setChecked(false);
                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_horizontal));
                } else if (TextUtils.equals("vertical_section", mStyle)) {
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(true);
                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_classfy));
                }
                break;
            case "desktop_fragment"://桌面样式
                leftStyleShow.setImageResource(R.drawable.quick_set_desktop_classic);
                rightStyleShow.setImageResource(R.drawable.quick_set_desktop_pixel);
                leftRadio.setText(res.getString(R.string.quick_set_desktop_classic));
                rightRadio.setText(res.getString(R.string.quick_set_desktop_pixel));
                // Unlike most pages, this one saves on load. The current hotseat search flag picks
                // the side, and saveSetting rewrites that side's preferences. For example, a false
                // flag checks left and calls saveSetting(true), which also turns the dock
                // background off.
                if(!CommonUtils.getBoolean(getContext(), R.bool.show_hotseat_search,"pref_hotseat_search")){
                    leftRadio.setChecked(true);
                    rightRadio.setChecked(false);
                    isChange=false;
                    saveSetting(true);
                }else {
                    leftRadio.setChecked(false);
                    rightRadio.setChecked(true);
                    isChange=true;
                    saveSetting(false);
                }
                chooseStyle.setText(res.getString(R.string.quick_set_style_desktop));
                break;
            case "apply_fragment"://设为默认Launcher
                centerStyleShow.setImageResource(R.drawable.quick_set_default_launcher);
                aboveRadio.setText(res.getString(R.string.quick_set_default_launcher));
                belowRadio.setText(res.getString(R.string.quick_set_default_launcher_later));
                chooseStyle.setText(res.getString(R.string.quick_set_style_default_launcher));
                // The page starts on the "later" option and nothing is saved; clicks on the two
                // radios only flip isChange.
                isChange=true;
                aboveRadio.setChecked(false);
                belowRadio.setChecked(true);
                break;
            case "icon_size_fragment"://图标尺寸
                chooseStyle.setText(res.getString(R.string.quick_set_style_icon_size));
                rbSmall.setText(R.string.small_icon);
                rbNormal.setText(R.string.normal_icon);
                rbLarge.setText(R.string.large_icon);
                // Maps the stored scale to one of three steps. For example, 0.85 falls in the
                // first branch and sets mSizeF to 0.9, exactly 1.0 selects normal, and 1.2 selects
                // large with 1.1. Nothing is written here, so the stored value stays until a radio
                // is clicked.
                float desktopIconScale = CommonUtils.getFloatCustomDefault(mContext,"ui_desktop_icon_scale");
                // Preset to 1.0 so that a value for which all three comparisons are false, such as
                // NaN, still leaves a value that saveSetting recognises.
                mSizeF = 1.0f;
                if(desktopIconScale<1.0f){
                    isChange=false;
                    rbSmall.setChecked(true);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(false);
                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_small));
                    mSizeF = 0.9f;

                }else if(desktopIconScale == 1.0f){
                    isChange=true;
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(true);
                    rbLarge.setChecked(false);
                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_meduim));
                    mSizeF = 1.0f;
                }else if(desktopIconScale>1.0f){
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(true);
                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_big));
                    mSizeF = 1.1f;
                }
                break;
        }
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        // Each of these views uses this fragment as its listener, and onClick tells them apart by
        // id.
        styleToast.setOnClickListener(this);
        leftSelect.setOnClickListener(this);
        rightSelect.setOnClickListener(this);
        rbSmall.setOnClickListener(this);
        rbNormal.setOnClickListener(this);
        rbLarge.setOnClickListener(this);
        aboveRadio.setOnClickListener(this);
        belowRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.style_toast:
                // For a tag not in the list, the method returns before any toast is shown.
                String message = "";
                    switch (mFragmentName){
                        case "theme_fragment":
                            message=res.getString(R.string.quick_set_theme_toast);
                            break;
                        case "drawer_fragment":
                            message=res.getString(R.string.quick_set_drawer_toast);
                            break;
                        case "drawer_style_fragment":
                            message=res.getString(R.string.quick_set_drawer_style_toast);
                            break;
                        case "desktop_fragment":
                            message=res.getString(R.string.quick_set_desktop_toast);
                            break;
                        case "icon_size_fragment":
                            message=res.getString(R.string.quick_set_icon_size_toast);
                            break;
                        case "apply_fragment":
                            message=res.getString(R.string.quick_set_default_launcher_toast);
                            break;
                        default:
                            return;
                    }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                break;
            case R.id.left_select:
                // The pair is checked by hand so that only one stays on; saveSetting(true) writes
                // the left choice for the current page before the flag is set.
                if(rightRadio.isChecked()){
                    rightRadio.setChecked(false);
                }
                leftRadio.setChecked(true);
                saveSetting(true);
                isChange=false;
                break;
            case R.id.right_select:
                if(leftRadio.isChecked()){
                    leftRadio.setChecked(false);
                }
                rightRadio.setChecked(true);
                saveSetting(false);
                isChange=true;
                break;
            case R.id.rb_small:
                // Clears the other two radios so that only the clicked one stays checked.
                if(rbNormal.isChecked()){
                    rbNormal.setChecked(false);
                }
                if(rbLarge.isChecked()){
                    rbLarge.setChecked(false);
                }
                rbSmall.setChecked(true);
                // The drawer style and icon size branches first update the preview and the value
                // that saveSetting reads, and saveSetting ignores isLeft for both. Any other page
                // calls saveSetting(false), which writes that page's right-side choice.
                switch (mFragmentName){
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_vertical));
                        mStyle ="vertical";
                        saveSetting(false);
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_small));
                        mSizeF = 0.9f;
                        saveSetting(false);
                        break;
                    default:
                        saveSetting(false);
                        break;
                }
                break;
            // Same pattern as the small radio, using horizontal or 1.0.
            case R.id.rb_normal:
                if(rbSmall.isChecked()){
                    rbSmall.setChecked(false);
                }
                if(rbLarge.isChecked()){
                    rbLarge.setChecked(false);
                }
                rbNormal.setChecked(true);
                switch (mFragmentName){
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_horizontal));
                        mStyle ="horizontal";
                        saveSetting(false);
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_meduim));
                        mSizeF = 1.0f;
                        saveSetting(false);
                        break;
                    default:
                        saveSetting(false);
                        break;
                }
                break;
            // Same pattern, using vertical_section or 1.1; saveSetting leaves isChange untouched
            // for these values.
            case R.id.rb_large:
                if(rbSmall.isChecked()){
                    rbSmall.setChecked(false);
                }
                if(rbNormal.isChecked()){
                    rbNormal.setChecked(false);
                }
                rbLarge.setChecked(true);
                switch (mFragmentName){
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_classfy));
                        mStyle ="vertical_section";
                        saveSetting(false);
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_big));
                        mSizeF = 1.1f;
                        saveSetting(false);
                        break;
                    default:
                        saveSetting(false);
                        break;
                }
                break;
            // Nothing is written for this pair; the choice is visible only through isChange().
            case R.id.above_radio:
                if(belowRadio.isChecked()){
                    belowRadio.setChecked(false);
                }
                aboveRadio.setChecked(true);
                isChange=false;
                break;
            case R.id.below_radio:
                if(aboveRadio.isChecked()){
                    aboveRadio.setChecked(false);
                }
                belowRadio.setChecked(true);
                isChange=true;
                break;
        }
    }

    /**
     * 保存设置值
     * @param isLeft 是否是左边
     */
    private void saveSetting(boolean isLeft) {
      // Writes the preferences for the current page's choice. isLeft picks the option on the
      // theme, drawer colour and desktop pages, while drawer style and icon size read mStyle and
      // mSizeF instead.
      switch (mFragmentName) {
          case "theme_fragment"://风格切换
              String themePath;
              if(!(Utilities.IS_GN8_LAUNCHER||Utilities.IS_GS8_LAUNCHER)){
                  // The left option is the build's own theme package, as initData reads it back.
                  themePath = isLeft ? (Utilities.IS_RR_LAUNCHER ? "com.oro.launcher.wallpaper_adapter_samsung" : "com.oro.launcher.o.emui") : "com.oro.launcher.o.round";
              }else{
                  // GS8 and GN8 builds choose between the two s8 packages, the same strings
                  // initData compares against.
                  themePath = isLeft ? "com.oro.launcher.o.s8" : "com.oro.launcher.o.s8_no_unity";
              }
              IconThemeLoader.setThemePackageName(mContext, themePath);
              break;
          case "drawer_fragment"://颜色设置
              int color;
              // Both branches store the colour name that initData reads back, plus an int colour
              // under ui_drawer_color: Dark uses the ARGB value parsed from the literal, and Light
              // uses a colour resource.
              if(isLeft){
                  SettingData.setDrawerBgColorStyle(mContext,"Dark");
                  color=Color.parseColor("#DFffffff");
                  LauncherPrefs.putInt(getActivity(),color, "ui_drawer_color");
              }else {
                  SettingData.setDrawerBgColorStyle(mContext,"Light");
                  color=getResources().getColor(R.color.allapps_icon_text_dark_color);
                  LauncherPrefs.putInt(getActivity(),color, "ui_drawer_color");
              }
              break;
          case "drawer_style_fragment"://设置抽屉风格
              // An mStyle that matches none of the three strings writes nothing.
              if (TextUtils.equals("vertical", mStyle)) {
                  LauncherPrefs.putString(mContext,"ui_drawer_style", "vertical");
                  isChange=false;
              } else if (TextUtils.equals("horizontal", mStyle)) {
                  LauncherPrefs.putString(mContext,"ui_drawer_style", "horizontal");
                  isChange=true;
              } else if (TextUtils.equals("vertical_section", mStyle)) {
                  LauncherPrefs.putString(mContext,"ui_drawer_style","vertical_section");
              }
              break;
          case "desktop_fragment"://桌面样式
              // Both options turn the dock background off. The right one also sets hotseat search
              // to true and turns the navigation bar background on when the device has a
              // navigation bar; otherwise it leaves that preference as it was.
              if(isLeft){
                  LauncherPrefs.putBoolean(mContext,"ui_dock_background_enable", false);
                  LauncherPrefs.putBoolean(mContext,"pref_hotseat_search", false);
              }else{
                  LauncherPrefs.putBoolean(mContext,"ui_dock_background_enable", false);
                  if (Utilities.hasNavBar(getResources())) {
                      LauncherPrefs.putBoolean(mContext,"ui_dock_navigation_bar_bg_enable", true);
                  }
                  LauncherPrefs.putBoolean(mContext,"pref_hotseat_search", true);
              }
              break;
          case "icon_size_fragment"://图标尺寸
              // The same scale goes under both the desktop and drawer keys; for example, choosing
              // small stores 0.9 under each.
              if (mSizeF == 0.9f) {
                  CommonUtils.putFloat(mContext,"ui_desktop_icon_scale", mSizeF);
                  CommonUtils.putFloat(mContext, "ui_drawer_icon_scale", mSizeF);
                  isChange=false;
              } else if (mSizeF == 1.0f) {
                  CommonUtils.putFloat(mContext,"ui_desktop_icon_scale", mSizeF);
                  CommonUtils.putFloat(mContext,"ui_drawer_icon_scale", mSizeF);
                  isChange=true;
              } else if (mSizeF == 1.1f) {
                  CommonUtils.putFloat(mContext,"ui_desktop_icon_scale", mSizeF);
                  CommonUtils.putFloat(mContext,"ui_drawer_icon_scale", mSizeF);
              }
              break;
      }
    }
}
