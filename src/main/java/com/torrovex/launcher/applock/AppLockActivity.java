/*
 * Lets the user pick which launcher apps are locked and saves that choice. onCreate restores the
 * saved selection from a preference that holds flattened ComponentNames joined by ';'. On first
 * use, with nothing saved, it pre-selects apps whose package names contain certain substrings. It
 * then sorts a copy of the model's app list with selected apps first and feeds it to
 * SelectorAdapter. ItemClick toggles mSelectApps, which the adapter, the comparator and onStop all
 * read, and onStop writes it back. onResume shows the Done buttons or the overflow menu depending
 * on whether an unlock pattern is stored.
 */
package com.torrovex.launcher.applock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.DialogActionClickListener;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.WordLocaleUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import dialog.ChoiceItemClickListener;

public class AppLockActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the raw ';'-split entries of the saved preference; it is only used in onCreate to
     * build mSelectApps.
     */
    ArrayList<String> mSelectPkgs = new ArrayList<String>();
    /**
     * The single source of checked state, read by the comparator, the adapter, ItemClick, onStop
     * and the Done handler; onDestroy sets it to null, which is why readers check for null.
     */
    ArrayList<ComponentName> mSelectApps = new ArrayList<ComponentName>();

    /**
     * The saved selection string as read in onCreate; when it is empty, first-use pre-selection is
     * allowed.
     */
    private String mOldPkgs;
    private ImageView mBack;
    private ListView mListView;
    private LinearLayout mButtonLayout;
    private LinearLayout mWithNumLayout;
    private LinearLayout mWithoutNumLayout;
    private RelativeLayout mMore;
    private Button mDone;
    private RelativeLayout mHead;
    private TextView mNum;

    LauncherModel mModel;
    ArrayList<AppInfo> mApps;
    /**
     * Refers to the most recently created popup, so a dismiss call always targets whichever popup
     * is currently showing.
     */
    CustomPopWindow mCustomPopWindow;

    /**
     * Fallback icon used when an app's bitmap is missing or recycled.
     */
    Drawable mDefaultDrawable;
    public static final int DEFAULT_STATE = 0;

    /**
     * Toggles one row. v must be a row built by getView, so its tag is the AppInfo and it contains
     * the R.id.mark checkbox. For example, tapping a row whose component is already selected
     * removes it and leaves result false, so the box is unchecked; tapping an unselected row adds
     * it and checks the box.
     */
    public void ItemClick(View v) {
        AppInfo item = (AppInfo) v.getTag();
        boolean result = false;
        final CheckBox cb = (CheckBox) v.findViewById(R.id.mark);
        String pkgName = item.componentName.getPackageName();
        ComponentName appName = item.componentName;
        // ComponentName equality compares both package and class, so two activities of the same
        // package are toggled independently.
        if(mSelectApps != null && mSelectApps.contains(appName)){
            if (null != mSelectApps && mSelectApps.size() != 0){
                mSelectApps.remove(item.componentName);
            }
        }else{
            if(null != mSelectApps){
                mSelectApps.add(item.componentName);
            }
            result = true;
            }
        cb.setChecked(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_activity);
        MobclickAgent.onEvent(this, "applock_click");
        // Colouring the status bar needs API 21, and the translucent flag has to be cleared first
        // or the colour is not drawn.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0755B4"));
        }
        LauncherAppState appState = LauncherAppState.getInstance(this);
        mModel = appState.getModel();
        // Opened before the home screen loaded the apps (started on its own): load them here.
        if (mModel.mBgAllAppsList.data.isEmpty()) {
            mModel.startLoader();
        }
        mDefaultDrawable = appState.getIconCache().getFullResDefaultActivityIcon();
        // Reads the same key onStop writes.
        mOldPkgs = LauncherPrefs.getStringCustomDefault(LauncherApplication.getContext(), "pref_app_lock_selected_apps", "");
        mListView = (ListView) findViewById(R.id.appList);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mBack = (ImageView) findViewById(R.id.app_lock_back);
        mMore = (RelativeLayout) findViewById(R.id.app_lock_more);
        mDone = (Button) findViewById(R.id.app_lock_done);
        mHead = (RelativeLayout) findViewById(R.id.app_lock_head);
        mNum = (TextView) findViewById(R.id.app_lock_num);
        mWithNumLayout = (LinearLayout) findViewById(R.id.text_tip_with_num_layout);
        mWithoutNumLayout = (LinearLayout) findViewById(R.id.text_tip_without_num_layout);
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mSelectPkgs.clear();
        mSelectApps.clear();
        // Entries without a '/' come back null from unflattenFromString and are skipped below.
        // String.split drops trailing empty strings, so "a/.A;b/.B;" yields exactly two entries.
        if (mOldPkgs!=null&& mOldPkgs!="") {
            String[] old = mOldPkgs.split(";");
            mSelectPkgs.addAll(Arrays.asList(old));
            for (int i = 0; i < mSelectPkgs.size(); i++) {
                ComponentName component = ComponentName.unflattenFromString(mSelectPkgs.get(i));
                if(component!=null) {
                    mSelectApps.add(component);
                }
            }
        }
        
        // Copies the list so the sort below does not reorder the model's own list.
        mApps = new ArrayList<AppInfo>(mModel.mBgAllAppsList.data);
        // Counts every matching app for the tip text, whether or not it ends up selected.
        int pkgInt=0;
        if(mApps!=null&&mApps.size()>0) {
            for (int i = 0; i < mApps.size(); i++) {
                String pkgName = mApps.get(i).componentName.getPackageName();
                // Uses substring matches, so any package containing "photo" or "camera" anywhere
                // in its name counts, not just exact names.
                if (pkgName.contains("sms") || pkgName.contains("photo") || pkgName.contains("camera") || pkgName.contains("gallery") || pkgName.contains("messages")
                    || pkgName.contains("email") || pkgName.contains("com.facebook.katana") || pkgName.contains("com.instagram.android") || pkgName.contains("com.whatsapp")
                    || pkgName.contains("com.facebook.orca") || pkgName.contains("com.snapchat.android") || pkgName.contains("com.tencent.mm") || pkgName.contains("com.tencent.moblieqq")
                    || pkgName.contains("com.sina.weibo")) {
                    pkgInt++;
                    // Pre-selects only while the first-use flag is still true and nothing was
                    // saved. The contains check keeps a component from being added twice.
                    if (LauncherPrefs.getBooleanCustomDefault(this, "pref_first_use_app_lock", true) && TextUtils.isEmpty(mOldPkgs) && !mSelectApps.contains(mApps.get(i).componentName)) {
                        mSelectApps.add(mApps.get(i).componentName);
                    }
                }
            }
            // 判断是否第一次使用了应用锁，如果mOldPkgs为空，默认把上面匹配到的应用选上
            LauncherPrefs.putBoolean(this, "pref_first_use_app_lock", false);
        }
        // Appending "" makes it a String; setText(int) would instead treat the count as a resource
        // id.
        mNum.setText(pkgInt+"");
        // Sorts once, at creation time, so later toggles change checkboxes but not row order.
        // Selected apps come first; inside each group, apps are ordered by a title key and then by
        // component.
        Collections.sort(mApps, new Comparator() {
            public int compare(Object o1, Object o2) {
                AppInfo one = (AppInfo) o1;
                AppInfo two = (AppInfo) o2;
                // A null entry compares equal to everything and stays where the sort leaves it.
                if (null != one && null != two) {
                    Collator instance = Collator.getInstance();
                    boolean isOld1 = false;
                    boolean isOld2 = false;
                    // indexOf > -1 is a membership test; with an empty selection both flags stay
                    // false and only the title ordering applies.
                    if (mSelectApps != null && !mSelectApps.isEmpty()) {
                        int select1 = mSelectApps.indexOf(one.componentName);
                        isOld1 = select1 > -1;
                        int select2 = mSelectApps.indexOf(two.componentName);
                        isOld2 = select2 > -1;
                    }

                    if(isOld1&&!isOld2){
                        return -1;
                    }else if(!isOld1&&isOld2){
                        return 1;
                    }else{
                    CharSequence title1 = one.title;
                    String key1 = title1 != null?title1.toString().trim():"";
                    // Blank or null titles get an empty key and are compared only against each
                    // other's keys and components.
                    if (key1.length() == 0) {
                        key1 = "";
                    } else {
                        String firstChar = key1.substring(0, 1);
                        // Testing one character against the pattern asks whether the title starts
                        // with an ASCII letter. Otherwise the key is replaced by what
                        // WordLocaleUtils.getFirstLetter returns for the title.
                        if (!firstChar.matches("[a-zA-Z]+")) {
                            WordLocaleUtils localeUtils = WordLocaleUtils.getIntance();
                            key1 = localeUtils.getFirstLetter(key1);
                        }
                    }

                    CharSequence title2 = two.title;
                    String key2 = title2 != null?title2.toString().trim():"";
                    if (key2.length() == 0) {
                        key2 = "";
                    } else {
                        String firstChar = key2.substring(0, 1);
                        if (!firstChar.matches("[a-zA-Z]+")) {
                            WordLocaleUtils localeUtils = WordLocaleUtils.getIntance();
                            key2 = localeUtils.getFirstLetter(key2);
                        }
                    }

                    // Collator uses the default locale, so the letter order follows the device
                    // language rather than raw char codes.
                    int compare = instance.compare(key1, key2);
                    if (compare == 0) {
                        // Breaks ties by package and then class name, so apps with equal keys keep
                        // a fixed order between runs.
                        compare = one.componentName.compareTo(two.componentName);
                    }

                    return compare;
                }
                }
                return 0;
            }
        });

        SelectorAdapter selectorAdapter = new SelectorAdapter();
        mListView.setAdapter(selectorAdapter);
    }

    /**
     * Runs on every resume, so returning from the pattern screen switches the layout as soon as a
     * pattern has been stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String strPattern = LauncherPrefs.getStringCustomDefault(this, "pref_app_lock_unlock_pattern", "");
        // With no pattern stored, the Done buttons and the count tip are shown and the overflow
        // menu is hidden; once a pattern exists the roles swap.
        if(TextUtils.isEmpty(strPattern)){
            mMore.setVisibility(View.INVISIBLE);
            if(mButtonLayout!=null){
            mButtonLayout.setVisibility(View.VISIBLE);
            }
            mWithNumLayout.setVisibility(View.VISIBLE);
            mWithoutNumLayout.setVisibility(View.INVISIBLE);
        }else{
            mMore.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
            mWithNumLayout.setVisibility(View.INVISIBLE);
            mWithoutNumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saving in onStop stores the selection on every exit, not only after Done. Each component is
     * written as its flattened form plus ';', e.g. "a/.A;b/.B;". An empty selection writes "", and
     * onCreate reads that back as nothing saved.
     */
    @Override
    protected void onStop() {
        ArrayList<ComponentName> apps = mSelectApps;
        StringBuffer sb = new StringBuffer();
        if (apps != null) {
            Iterator<ComponentName> i = apps.iterator();
            while (i.hasNext()) {
                ComponentName item = (ComponentName) i.next();
                if(item!=null) {
                    sb.append(item.flattenToString());
                    sb.append(";");
                }
            }
        }
        String pkgStr = sb.toString();
        LauncherPrefs.putString(LauncherApplication.getContext(), "pref_app_lock_selected_apps", pkgStr);
        super.onStop();
    }

    /**
     * The button layout is visible only while no pattern is stored (see onResume), so back then
     * opens the privacy-risk dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (mButtonLayout.getVisibility() == View.VISIBLE) {
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(AppLockActivity.this, R.style.LibTheme_MD_Dialog);
            materialAlertDialogBuilder.setTitle(R.string.app_lock_privacy_at_risk).setMessage(R.string.app_lock_privacy_at_risk_message)
                    .setPositiveButton(R.string.app_lock_protect, new DialogActionClickListener(AppLockActivity.this, 1))
                    .setNegativeButton(R.string.app_lock_privacy_at_risk_exit, new ChoiceItemClickListener(AppLockActivity.this, 1));
            Drawable drawable = materialAlertDialogBuilder.getBackground();
            // The corner radius is only adjusted when the builder's background is a
            // MaterialShapeDrawable; other backgrounds are shown as they are.
            if(drawable instanceof MaterialShapeDrawable){
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable)drawable;
            shapeDrawable.setCornerSize(getResources().getDimension(R.dimen.theme_card_round_corner));
            }
            materialAlertDialogBuilder.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * onStop has already saved the selection by now. Emptying the lists makes the adapter report
     * zero rows if it is asked again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOldPkgs = null;
        mApps.clear();
        mApps = null;
        mSelectApps.clear();
        mSelectApps = null;
        mDefaultDrawable = null;
    }

    /**
     * Shows mApps in its sorted order, one row per app, with its title, icon and a checkbox.
     */
    final class SelectorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mApps != null ? mApps.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (mApps != null) {
                return mApps.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id because the list is not reordered after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one otherwise.
            if (convertView == null) {
                convertView = AppLockActivity.this.getLayoutInflater().inflate(
                        R.layout.app_lock_list_item, null, false);
            }
            final ArrayList<AppInfo> apps = mApps;
            if (apps == null) {
                return convertView;
            }
            AppInfo item = apps.get(position);
            ImageView iv = (ImageView) convertView
                    .findViewById(androidx.loader.R.id.icon);
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.mark);
            TextView tv = (TextView) convertView.findViewById(R.id.appName);
            tv.setText(item.title);
            // A recycled bitmap cannot be drawn, so it falls back to the default icon just as it
            // does for a null one.
            if(item.iconBitmap!=null&&!item.iconBitmap.isRecycled() ){
            iv.setImageBitmap(item.iconBitmap);
            }else{
                iv.setImageDrawable(mDefaultDrawable);
            }
            ComponentName appName =  item.componentName;
            // Checked state is recomputed from mSelectApps on every bind, so a reused row never
            // keeps the previous app's tick.
            cb.setChecked( mSelectApps != null && mSelectApps.contains(appName));
            // ItemClick reads this tag to learn which app the row stands for.
            convertView.setTag(item);
            return convertView;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_lock_back:
                onBackPressed();
                break;
            case R.id.app_lock_more:
                // Builds the overflow popup and anchors it just below the more button, 20 px down.
                // Its first item reopens the pattern chooser; its second opens a centred popup for
                // choosing when the lock applies.
                View contentView = LayoutInflater.from(this).inflate(R.layout.app_lock_popu_memu, null);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the menu popup before acting, since mCustomPopWindow is then
                        // reused for the centred popup.
                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }
                        switch (v.getId()) {
                            case R.id.menu1:
                                // Request code 1103 is also used by the Done button.
                                ChooseLockPattern.startChooseLockActivity(1103, AppLockActivity.this);
                                break;
                            case R.id.menu2:
                                View centerContentView = LayoutInflater.from(AppLockActivity.this).inflate(R.layout.app_lock_popu_memu_center, null);
                                ImageView iv_memu1 = (ImageView) centerContentView.findViewById(R.id.iv_memu1);
                                ImageView iv_menu2 = (ImageView) centerContentView.findViewById(R.id.iv_menu2);
                                // Defaults to the exit-app value, so with nothing stored the
                                // second item is shown as selected. Any other stored value leaves
                                // both icons as the layout draws them.
                                String times = LauncherPrefs.getStringCustomDefault(AppLockActivity.this, "pref_app_lock_time", "pref_app_lock_time_exit_app");
                                if (TextUtils.equals(times, "pref_app_lock_time_turns_off")) {
                                    iv_memu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                    iv_menu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                } else if (TextUtils.equals(times, "pref_app_lock_time_exit_app")) {
                                    iv_menu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                    iv_memu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                }
                                View.OnClickListener onCenterClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.menu1:
                                                iv_memu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                                iv_menu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                                // Stores the chosen mode under pref_app_lock_time.
                                                // Only this choice also sends an analytics event.
                                                LauncherPrefs.putString(AppLockActivity.this, "pref_app_lock_time", "pref_app_lock_time_turns_off");
                                                Toast.makeText(AppLockActivity.this,getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                MobclickAgent.onEvent(AppLockActivity.this, "applock_lockscreentime_screenoff");
                                                break;
                                            case R.id.menu2:
                                                iv_menu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                                iv_memu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                                LauncherPrefs.putString(AppLockActivity.this, "pref_app_lock_time", "pref_app_lock_time_exit_app");
                                                Toast.makeText(AppLockActivity.this,getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                break;
                                            case R.id.btn_cancel:
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                break;
                                        }
                                    }
                                };
                                centerContentView.findViewById(R.id.menu1).setOnClickListener(onCenterClickListener);
                                centerContentView.findViewById(R.id.menu2).setOnClickListener(onCenterClickListener);
                                centerContentView.findViewById(R.id.btn_cancel).setOnClickListener(onCenterClickListener);
                                CustomPopWindow.PopupWindowBuilder mCenterBuilder = new CustomPopWindow.PopupWindowBuilder(AppLockActivity.this);
                                mCenterBuilder.setView(centerContentView);
                                mCenterBuilder.enableBackgroundDark();
                                mCenterBuilder.setBgDarkAlpha();
                                mCenterBuilder.setFocusable();
                                mCenterBuilder.setOutsideTouchable();
                                mCenterBuilder.enableOutsideTouchableDissmiss();
                                mCenterBuilder.setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                Log.e("TAG", "onDismiss");
                                            }
                                        });
                                // Replaces the reference to the already-dismissed menu popup, so
                                // the cancel and choice handlers dismiss this popup.
                                mCustomPopWindow = mCenterBuilder.create();
                                // The offsets come from screen size minus fixed dp amounts,
                                // relative to mHead. For example, at 1080×2340 px with density 3:
                                // x = 540 − 450 = 90 and y = 1170 − 930 = 240.
                                mCustomPopWindow.showAsDropDown(LauncherAppState.getIDP(AppLockActivity.this).getDeviceProfile(AppLockActivity.this).widthPx / 2 - Utilities.pxFromDp(150, getResources().getDisplayMetrics())
                                        , LauncherAppState.getIDP(AppLockActivity.this).getDeviceProfile(AppLockActivity.this).heightPx / 2 -Utilities.pxFromDp(310, getResources().getDisplayMetrics()), mHead);

                                break;
                        }
                    }
                };
                contentView.findViewById(R.id.menu1).setOnClickListener(onClickListener);
                contentView.findViewById(R.id.menu2).setOnClickListener(onClickListener);
                CustomPopWindow.PopupWindowBuilder mbuilder = new CustomPopWindow.PopupWindowBuilder(this);
                mbuilder.setView(contentView);
                mbuilder.enableBackgroundDark();
                mbuilder.setBgDarkAlpha();
                mCustomPopWindow = mbuilder.create();
                mCustomPopWindow.showAsDropDown(0, 20, mMore);
                break;
            case R.id.app_lock_done:
                // Builds analytics parameters "type0", "type1", … mapped to app labels. Keys use
                // the list index, so a skipped entry leaves a gap in the numbering.
                HashMap<String, String> map=new HashMap<String, String>();
                    PackageManager pm = getPackageManager();
                for(int i=0;i<mSelectApps.size();i++){
                    try {
                        ComponentName componentName = mSelectApps.get(i);
                        if(componentName!=null){
                            // Throws NameNotFoundException for a component whose package is no
                            // longer installed; that entry is logged and left out of the map.
                            ApplicationInfo applicationInfo = pm.getApplicationInfo(componentName.getPackageName(), 0);
                            String pkgName = pm.getApplicationLabel(applicationInfo).toString().trim();
                            map.put("type"+i, ""+pkgName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                MobclickAgent.onEvent(this, "applock_protect_clicked_para", map);
                // After logging, it opens the pattern chooser. The layout then switches in
                // onResume once a pattern exists.
                ChooseLockPattern.startChooseLockActivity(1103, this);
                break;
        }
    }

}
