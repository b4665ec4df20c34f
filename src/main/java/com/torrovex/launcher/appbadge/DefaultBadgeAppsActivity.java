/*
 * Shows the apps chosen for badges, a live preview of the saved badge style, and a card that leads
 * to notification-access settings. onCreate takes a snapshot of the launcher model's app list,
 * keeps only the apps whose package appears in the pref_show_badge_app string, and passes them to
 * BadgeAppListAdapter with a guide helper picked for the device. onResume runs on every return: it
 * clears any guide overlay, tracks the first time access is granted through a pref flag, shows or
 * hides the access card, and redraws the badge preview from prefs. This is how changes made in
 * BadgeSettingActivity appear when the user comes back.
 */
package com.torrovex.launcher.appbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.MiuiUtil;
import app.launcher.support.SystemUiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DefaultBadgeAppsActivity extends AppCompatActivity {
    private RecyclerView mDefaultBadgeList;
    /**
     * Apps shown in the list, in the order of the model's all-apps list.
     */
    private ArrayList<AppInfo> mDefaultApps = new ArrayList<>();
    /**
     * Package names parsed from pref_show_badge_app, used only to filter the apps.
     */
    private ArrayList<String> mDefaultPackages = new ArrayList<>();
    private BadgeAppListAdapter mBadgeAppListAdapter;
    private NotificationAccessGuideAnimManager mGuideAnimManager;
    private GuideAnimToast mGuideAnimToast;
    private Context mContext;

    /**
     * Same size order as in BadgeSettingActivity, so a stored size index means the same drawable
     * here.
     */
    private int[] mBadgeSizeRes = {R.drawable.badge_small,
            R.drawable.badge_medium, R.drawable.badge_large};

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_badge_apps);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this,
                    R.color.choose_badge_app_color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.choose_badge_app_color));
        }
        // The application context is kept for prefs, toasts and the guide singletons.
        mContext = getApplicationContext();
        LauncherAppState launcherAppState = LauncherAppState.getInstance(mContext);
        LauncherModel mModel = launcherAppState.getModel();
        ArrayList<AppInfo> apps = mModel.mBgAllAppsList.data;
        // The list is iterated from a shallow copy, so the filter works on a fixed snapshot
        // instead of the model's live list.
        ArrayList<AppInfo> appsArrays = ((ArrayList<AppInfo>) apps.clone());
        mDefaultBadgeList = (RecyclerView) findViewById(R.id.default_badge_apps_list);
        mDefaultBadgeList.setLayoutManager(new LinearLayoutManager(mContext));

        boolean isNotificationServiceEnable =
                BadgeSettingData.isNotificationListenerServiceEnabled(mContext);

        // Exactly one guide helper is non-null. GuideAnimToast is used on devices of the named
        // brand with MiuiUtil version 8 or higher when Utilities.ATLEAST_NOUGAT_MR1 is false, and
        // NotificationAccessGuideAnimManager otherwise. onResume null-checks both.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && MiuiUtil.getMiuiVersion() >= 8
                && !Utilities.ATLEAST_NOUGAT_MR1) {
            mGuideAnimToast = GuideAnimToast.getInstance(mContext);
            mGuideAnimManager = null;
        } else {
            mGuideAnimManager = NotificationAccessGuideAnimManager.getInstance(mContext);
            mGuideAnimToast = null;
        }

        // The list shows the apps chosen for badges (pref_show_badge_app).
        String chosen = LauncherPrefs.getStringCustomDefault(mContext, "pref_show_badge_app", "");
        // Empty pieces are skipped, so "a;;b;" yields a and b, and an empty pref yields an empty
        // list.
        for (String pkg : chosen.split(";")) {
            if (!pkg.isEmpty()) mDefaultPackages.add(pkg);
        }
        for (AppInfo app : appsArrays) {
            // An app matches on its package alone, so several activities from one package all
            // appear.
            if (mDefaultPackages.contains(app.componentName.getPackageName())) mDefaultApps.add(app);
        }
        mBadgeAppListAdapter = new BadgeAppListAdapter(this, mDefaultApps, false);
        mBadgeAppListAdapter.setActivity(this);
        mBadgeAppListAdapter.setGuideAnimManager(mGuideAnimManager);
        mBadgeAppListAdapter.setGuideAnimToast(mGuideAnimToast);
        mDefaultBadgeList.setAdapter(mBadgeAppListAdapter);
        boolean isPrimeUser = AppUtil.isPrimeUser(this);
        // The adapter is told whether the user has prime status according to AppUtil.
        mBadgeAppListAdapter.updateChargeState(isPrimeUser);

        // The settings icon and the badge icon both open BadgeSettingActivity.
        findViewById(R.id.iv_badge_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DefaultBadgeAppsActivity.this, BadgeSettingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        findViewById(R.id.iv_badge_icon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DefaultBadgeAppsActivity.this, BadgeSettingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        findViewById(R.id.tv_badge_tip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        findViewById(R.id.unread_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toast is shown before the system notification-listener settings screen is
                // opened.
                Toast.makeText(mContext, R.string.access_notification_toast, Toast.LENGTH_LONG).show();
                try {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is redrawn only for request code 1234, and only if notification access is now
        // on.
        if (requestCode == 1234) {
            if (BadgeSettingData.isNotificationListenerServiceEnabled(mContext)) {
                mBadgeAppListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Any guide overlay still showing from the trip to settings is removed when the user
        // returns.
        if (mGuideAnimManager != null) {
            mGuideAnimManager.removeGuideView();
        }
        if (mGuideAnimToast != null) {
            mGuideAnimToast.removeGuideView();
        }
        if (BadgeSettingData.isNotificationListenerServiceEnabled(mContext)) {
            // The flag defaults to true. The first resume with access on sends a broadcast limited
            // to this app's package, clears the flag and redraws the list. Turning access off
            // later sets the flag back to true, so enabling access again sends the broadcast
            // again.
            boolean isFirstEnable = LauncherPrefs.getBooleanCustomDefault(
                    mContext, "pref_first_enable_permission", true);
            if (isFirstEnable) {
                Intent intent = new Intent("com.welrovan.oreo.action_register_notification_listener");
                intent.setPackage("com.welrovan.oreo");
                sendBroadcast(intent);

                LauncherPrefs.putBoolean(mContext, "pref_first_enable_permission", false);
                mBadgeAppListAdapter.notifyDataSetChanged();
            }
        } else {
            boolean isFirstEnable = LauncherPrefs.getBooleanCustomDefault(
                    mContext, "pref_first_enable_permission", true);
            if (!isFirstEnable) {
                LauncherPrefs.putBoolean(mContext, "pref_first_enable_permission", true);
            }
        }

        if (BadgeSettingData.isNotificationListenerServiceEnabled(mContext)) {
            // INVISIBLE hides the card but keeps its space in the layout.
            findViewById(R.id.unread_card).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.unread_card).setVisibility(View.VISIBLE);
        }
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

        // The preview is rebuilt from prefs on every resume, using the same keys and defaults as
        // BadgeSettingActivity.
        int position = LauncherPrefs.getIntCustomDefault(this, 1, "pref_badge_position");
        int badgeColor  = BadgeSettingData.getBadgeColor(this);
        // Same defaults as BadgeSettingActivity (top-right, medium); the size, an index, is kept
        // within 0..2.
        int badgeSize = Math.max(0, Math.min(2, LauncherPrefs.getIntCustomDefault(this, 1, "pref_badge_size")));
        ImageView topLeftImage = (ImageView) findViewById(R.id.badge_tl);
        ImageView topRightImage = (ImageView) findViewById(R.id.badge_tr);
        ImageView bottomLeftImage = (ImageView) findViewById(R.id.badge_bl);
        ImageView bottomRightImage = (ImageView) findViewById(R.id.badge_br);
        // Shows only the stored corner with the size drawable and color tint, unlike
        // BadgeSettingActivity, which tints all four corners. An unknown position leaves the
        // layout's visibility unchanged.
        switch (position) {
            case 0:
                topLeftImage.setVisibility(ImageView.VISIBLE);
                topRightImage.setVisibility(ImageView.GONE);
                bottomLeftImage.setVisibility(ImageView.GONE);
                bottomRightImage.setVisibility(ImageView.GONE);
                topLeftImage.setImageResource(mBadgeSizeRes[badgeSize]);
                topLeftImage.setColorFilter(badgeColor);
                break;
            case 1:
                topLeftImage.setVisibility(ImageView.GONE);
                topRightImage.setVisibility(ImageView.VISIBLE);
                bottomLeftImage.setVisibility(ImageView.GONE);
                bottomRightImage.setVisibility(ImageView.GONE);
                topRightImage.setImageResource(mBadgeSizeRes[badgeSize]);
                topRightImage.setColorFilter(badgeColor);
                break;
            case 2:
                topLeftImage.setVisibility(ImageView.GONE);
                topRightImage.setVisibility(ImageView.GONE);
                bottomLeftImage.setVisibility(ImageView.VISIBLE);
                bottomRightImage.setVisibility(ImageView.GONE);
                bottomLeftImage.setImageResource(mBadgeSizeRes[badgeSize]);
                bottomLeftImage.setColorFilter(badgeColor);
                break;
            case 3:
                topLeftImage.setVisibility(ImageView.GONE);
                topRightImage.setVisibility(ImageView.GONE);
                bottomLeftImage.setVisibility(ImageView.GONE);
                bottomRightImage.setVisibility(ImageView.VISIBLE);
                bottomRightImage.setImageResource(mBadgeSizeRes[badgeSize]);
                bottomRightImage.setColorFilter(badgeColor);
                break;
            default:
                break;
        }

    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        SystemUiUtils.fixInputMethodLeak(this);
    }
}
