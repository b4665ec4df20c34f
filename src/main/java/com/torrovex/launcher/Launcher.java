package com.torrovex.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import java.util.ArrayList;

/** The home screen: the app pages with their page indicator, and the dock. */
public class Launcher extends FragmentActivity implements ActivityContext, LauncherModel.Callbacks, View.OnClickListener {
    static final String ACTION_EXIT_LAUNCHER = "com.torrovex.launcher.broadcast.action_exit_launcher";

    public View mLauncherView;
    public Workspace mWorkspace;
    private Hotseat mHotseat;
    private DragLayer mDragLayer;
    private View mDropTargetBar;
    private ViewGroup mOverviewPanel;
    private DeviceProfile mDeviceProfile;
    private LauncherModel mModel;

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /** With the app lock time "screen turns off", locked apps ask again once the screen went off. */
    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LauncherPrefs.putBoolean(context, "pref_app_lock_time_turns_off_is_need_lock", true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter exitFilter = new IntentFilter(ACTION_EXIT_LAUNCHER);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mExitReceiver, exitFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReceiver, exitFilter);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        Utilities.checkPackageAndExit(this);

        LauncherAppState app = LauncherAppState.getInstance(this);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mModel = app.getModel();

        mLauncherView = LayoutInflater.from(this).inflate(R.layout.launcher, null);
        mDragLayer = (DragLayer) mLauncherView;
        mWorkspace = mLauncherView.findViewById(R.id.workspace);
        mHotseat = mLauncherView.findViewById(R.id.hotseat);
        mDropTargetBar = mLauncherView.findViewById(R.id.drop_target_bar);
        mOverviewPanel = mLauncherView.findViewById(R.id.overview_panel);
        mWorkspace.initParentViews(mLauncherView);
        mHotseat.getLayout().setGridSize(app.getInvariantDeviceProfile().numHotseatIcons, 1);
        setContentView(mLauncherView);
        mDeviceProfile.layout(this, false);

        mModel.initialize(this);
        mModel.startLoader();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        unregisterReceiver(mScreenOffReceiver);
        super.onDestroy();
    }

    /** The dock takes the first apps, one per slot; the pages take the others. */
    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        int dockCount = Math.min(apps.size(), mHotseat.getLayout().getCountX());
        CellLayout dock = mHotseat.getLayout();
        dock.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < dockCount; i++) {
            AppInfo info = apps.get(i);
            info.container = ItemInfo.CONTAINER_HOTSEAT;
            info.cellX = i;
            info.cellY = 0;
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.launcher_hotseat_icon, dock, false);
            icon.applyFromApplicationInfo(info);
            icon.setOnClickListener(this);
            dock.addViewToCell(icon, i, 0);
        }
        mWorkspace.bindItems(apps.subList(dockCount, apps.size()), this);
    }

    /** Starts the app of the tapped icon. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null) {
            ComponentName component = ((ItemInfo) tag).getIntent().getComponent();
            if (UnlockPatternActivity.isAppLocked(this, component)) {
                UnlockPatternActivity.startUnlockActivity(this, null, component.flattenToString(), 1103);
                return;
            }
            try {
                startActivity(((ItemInfo) tag).getIntent(), getActivityLaunchOptions(v));
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(this, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The app's window grows out of the tapped view. */
    public Bundle getActivityLaunchOptions(View v) {
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight()).toBundle();
    }

    public void onClickWallpaperPicker(View v) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null), getActivityLaunchOptions(v));
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public View getDropTargetBar() {
        return mDropTargetBar;
    }

    public ViewGroup getOverviewPanel() {
        return mOverviewPanel;
    }

    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Launcher)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    /** A copy of the app under another package name closes instead of running. */
    static void checkPkg(Activity activity) {
        if (!TextUtils.equals(activity.getPackageName(), R.class.getPackage().getName())) {
            activity.finish();
        }
    }
}
