/*
 * Shows every app from the launcher's all-apps list, with the packages stored in
 * pref_show_badge_app first. onCreate colours the status bar and takes a copy of the model's list.
 * It then reads the stored package names as a semicolon-separated string and sorts the copy with
 * them. Finally it hands the copy to a BadgeAppListAdapter in a vertical RecyclerView.
 * startMoreAppsActivity is the static way in, and onResume and onPause report the page to the
 * Umeng analytics agent.
 */
package com.torrovex.launcher.appbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.WordLocaleUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity{
    
    private RecyclerView mMoreAppsList;
    private BadgeAppListAdapter mAdapter;
    private Context mContext;
    private ArrayList<AppInfo> mApps;
    /**
     * Package names read from the preference; an empty value leaves it empty, which makes every
     * app compare as unselected.
     */
    ArrayList<String> mSelectedPkgs = new ArrayList<>();
 
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_more_apps_show_badge);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Below API 21 a helper sets the colour; from 21 the window draws its own system bar
        // background, which setStatusBarColor needs, with translucent status cleared.
        if (Build.VERSION.SDK_INT < 21) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this,R.color.choose_badge_app_color));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.choose_badge_app_color));
        }
        mContext = getApplicationContext();
        // ArrayList.clone gives a new list holding the same AppInfo objects, so sorting it does
        // not reorder the model's list.
        mApps = (ArrayList<AppInfo>) LauncherAppState.getInstance(this).getModel().mBgAllAppsList.data.clone();
        String selectedApps = LauncherPrefs.getStringCustomDefault(mContext, "pref_show_badge_app", "");
        if (!TextUtils.isEmpty(selectedApps)) {
            // A stored value such as "com.x;com.y" yields two package names.
            String[] split = selectedApps.split(";");
            for (int i = 0; i < split.length; i++) {
                mSelectedPkgs.add(split[i]);
            }
        }
        // Selected apps first, then by title (first letter for non-latin titles), then by component
        Collections.sort(mApps,new Comparator<AppInfo>() {
            // One Collator for the default locale, reused by every comparison in this sort.
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(AppInfo appInfo1, AppInfo appInfo2) {
                int s1 = 0;
                int s2 = 0;
                // Membership is by package name, so every activity of a selected package sorts
                // with it.
                if(mSelectedPkgs != null && !mSelectedPkgs.isEmpty()) {
                    s1 = mSelectedPkgs.indexOf(appInfo1.componentName.getPackageName()) > -1 ? 1 : 0;
                    s2 = mSelectedPkgs.indexOf(appInfo2.componentName.getPackageName()) > -1 ? 1 : 0;
                }
                if((s1 != 0 && s2 == 0)) {
                    return -1;
                }
                if((s2 != 0 && s1 == 0)) {
                    return 1;
                }
                // A title whose first character is not an ASCII letter is replaced by
                // WordLocaleUtils' first-letter value; a null or blank title stays empty.
                String title1 = "";
                if(appInfo1.title != null) {
                    title1 = appInfo1.title.toString().trim();
                }
                if(title1.length() != 0) {
                    if(!title1.substring(0, 1).matches("[a-zA-Z]+")) {
                        title1 = WordLocaleUtils.getIntance().getFirstLetter(title1);
                    }
                }
                // title2 now holds the first app's key and title1 is reused for the second, so
                // compare(title2, title1) still orders the first app against the second in
                // ascending order.
                String title2 = title1;
                title1 = "";
                if(appInfo2.title != null) {
                    title1 = appInfo2.title.toString().trim();
                }
                if(title1.length() != 0) {
                    if(!title1.substring(0, 1).matches("[a-zA-Z]+")) {
                        title1 = WordLocaleUtils.getIntance().getFirstLetter(title1);
                    }
                }
                final int compareTitle = collator.compare(title2, title1);
                if(compareTitle == 0) {
                    // Equal keys fall back to ComponentName order, so apps with the same title get
                    // a fixed order.
                    return appInfo1.componentName.compareTo(appInfo2.componentName);
                }
                return compareTitle;
            }
        });
        mAdapter = new BadgeAppListAdapter(mContext, mApps, true);
        mAdapter.updateChargeState(true);
        mMoreAppsList = (RecyclerView) findViewById(R.id.more_badge_apps_list);
        mMoreAppsList.setLayoutManager(new LinearLayoutManager(mContext));
        mMoreAppsList.setAdapter(mAdapter);

        // While pref_first_enable_permission is true, which is also its default, this broadcast is
        // sent; setPackage limits delivery to this app.
        if (LauncherPrefs.getBooleanCustomDefault(mContext, "pref_first_enable_permission", true)) {
            Intent intent1 = new Intent("com.welrovan.oreo.action_register_notification_listener");
            intent1.setPackage(getPackageName());
            sendBroadcast(intent1);
        }
    }

    /**
     * Collects the package names of apps that have a component, keeping duplicates; a null or
     * empty list sends an empty extra.
     */
    public static void startMoreAppsActivity(Context context, List<AppInfo> list) {
        Intent intent = new Intent(context, SetMoreAppsShowBadgeActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        if (!(list == null || list.isEmpty())) {
            for (AppInfo appInfo : list) {
                if (appInfo.componentName != null) {
                    arrayList.add(appInfo.componentName.getPackageName());
                }
            }
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("extra_app_list", arrayList);
        context.startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow acts like back, and the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
