/*
 * Hosts the launcher's settings screens. onCreate picks a top-level preference fragment from the
 * "fragment_title" extra and places it in fragment_container under the tag SETTINGS_FRAGMENT.
 * onPreferenceStartFragment then swaps in child screens on the back stack under the same tag. A
 * back-stack listener, the Up button and onBackPressed all read or pop that tag, so the toolbar
 * title follows whichever fragment holds it. mPause is set in onPause and cleared in onResume, and
 * it stops new screens being committed while the activity is in the background. Static helpers
 * find the label of the current home app and wrap preferences so non-prime users meet a prompt
 * first.
 */
package com.torrovex.launcher.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.da.config.activity.AppRecommendActivity;
import com.ironsource.mediationsdk.IronSource;
import com.welrovan.oreo.R;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.fragment.DrawerPreFragment;
import com.torrovex.launcher.setting.fragment.FolderPreFragment;
import com.torrovex.launcher.setting.fragment.LauncherSettingFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.torrovex.launcher.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdManager;
import app.launcher.support.TaskExecutor;
import app.rating.ActivityChecker;
import app.recommend.AppRecommendHelper;

import java.util.ArrayList;
import java.util.List;

import hook.activity.ResumeHook;

public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragment.OnPreferenceStartFragmentCallback {
    /**
     * Section name read from the "fragment_title" extra; it becomes null when the extra is absent,
     * which TextUtils.equals treats as matching none of the section names.
     */
    private String mFragmentTitle = "";
    private Toolbar mToolbar;
    /**
     * -0 is plain 0 for an int, so a missing "fragmentID" extra reads as 0 and never triggers the
     * forced replace in onCreate.
     */
    public static final int DEFAULT_VALUE = -0;
    private boolean isCharge;
    /**
     * True between onPause and onResume; onPreferenceStartFragment checks it before opening a
     * child screen.
     */
    private boolean mPause;

    /**
     * Fragment chosen in onCreate for the requested section; it is not updated when child screens
     * replace it in the container.
     */
    private SettingPreFragment topLevelPreferences = null;

    /**
     * Returns the label of the first CATEGORY_LAUNCHER activity that matches the given names, or
     * null when any of the four names is null, the query throws, or nothing matches. Default names
     * are compared with the activity's applicationInfo className and packageName. Current names
     * are compared with the activity's own name and packageName.
     */
    public static String getDefaultLauncherTitle(Context context, String defaultLauncherPackage,
            String defaultLauncherClass, String currentLauncherPackage,
            String currentLauncherClass) {
        // checkType chooses which name pair must match: 1 means the default pair only, 2 the
        // current pair only, 3 either pair.
        int checkType;
        if (defaultLauncherPackage != null && defaultLauncherClass != null
                || currentLauncherPackage == null || currentLauncherClass == null) {
            checkType = 3;
        } else {
            checkType = 2;
        }
        if (defaultLauncherPackage != null && defaultLauncherClass != null
                && (currentLauncherPackage == null || currentLauncherClass == null)) {
            checkType = 1;
        }
        if (defaultLauncherPackage != null
                && defaultLauncherClass != null
                && currentLauncherPackage != null
                && currentLauncherClass != null) {
            checkType = 3;
        }
        // The lookup runs only when all four names are present, and the assignment above has then
        // set checkType to 3, so a match on either pair returns a label.
        if (defaultLauncherPackage != null
                && defaultLauncherClass != null
                && currentLauncherPackage != null
                && currentLauncherClass != null) {
            Intent sIntent = new Intent(Intent.ACTION_MAIN, null);
            sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launchers = null;
            PackageManager packageManager = null;
            // A failing PackageManager call is swallowed; launchers stays null and the method
            // falls through to return null.
            try {
                packageManager = context.getPackageManager();
                launchers = packageManager.queryIntentActivities(sIntent, 0);
            } catch (Exception e) {
            }
            if (packageManager != null && launchers != null) {
                int count = launchers.size();
                for (int i = 0; i < count; i++) {
                    ResolveInfo launcher = launchers.get(i);
                    if (launcher == null) {
                        continue;
                    }
                    boolean found = false;
                    switch (checkType) {
                        case 1:
                            if (defaultLauncherClass.equals(launcher.activityInfo.applicationInfo.className) &&
                                    defaultLauncherPackage
                                            .equals(launcher.activityInfo.applicationInfo.packageName)) {
                                found = true;
                            }
                            break;
                        case 2:
                            if (currentLauncherClass.equals(launcher.activityInfo.name) &&
                                    currentLauncherPackage.equals(launcher.activityInfo.packageName)) {
                                found = true;
                            }
                            break;
                        default:
                            if ((defaultLauncherClass.equals(launcher.activityInfo.applicationInfo.className) &&
                                    defaultLauncherPackage
                                            .equals(launcher.activityInfo.applicationInfo.packageName)) ||
                                    (currentLauncherClass.equals(launcher.activityInfo.name) &&
                                            currentLauncherPackage.equals(launcher.activityInfo.packageName))) {
                                found = true;
                            }
                            break;
                    }
                    // The first match in query order wins; later launchers are not examined.
                    if (found) {
                        return launcher.activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the HOME intent and reports whether the label found for it equals this app's
     * app_name string. When the resolved package is "android", no home app is set as default, and
     * the title becomes the no-default message instead of a launcher label.
     */
    public static boolean isDefaultKKLauncher(Context context) {
        String title = null;
        boolean result = false;
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        ResolveInfo info = context.getPackageManager().resolveActivity(
                homeIntent, 0);
        ActivityInfo aInfo = info.activityInfo;
        if (aInfo == null) {
            return false;
        }

        if (aInfo.packageName.equals("android")) {
            title = context.getResources().getString(R.string.more_no_default_selected);
        } else {
            // The HOME activity's application names go in as the default pair and its activity
            // names as the current pair. ApplicationInfo.className is null when the app declares
            // no Application class, and then the lookup is skipped and title is null.
            title = getDefaultLauncherTitle(context, info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.applicationInfo.className,
                    info.activityInfo.packageName,
                    info.activityInfo.name);
        }

        if (context.getResources().getString(R.string.app_name)
                .equals(title)) {
            result = true;
        }
        return result;
    }

    /**
     * Wraps a preference so non-prime users see the prime/rate prompt before it takes effect;
     * prime users and null preferences are left untouched. Existing listeners are captured at call
     * time, so call this after the preference's own listener is set, or a later listener replaces
     * the wrapper.
     */
    public static void setupPrimePreferenceClick(final Context context,
            Preference preference) {
        if (AppUtil.isPrimeUser(context)) {
            return;
        }

        if (preference == null) {
            return;
        }

        // Pro features
        preference.setLayoutResource(R.layout.preference_layout_pro);

        // Value-holding preferences are gated through the change listener; returning false there
        // keeps the old stored value.
        if (preference instanceof TwoStatePreference || preference instanceof DialogPreference) {
            preference.setSummary(R.string.pref_premium_summary);

            final Preference.OnPreferenceChangeListener oldChangeListener =
                    preference.getOnPreferenceChangeListener();

            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Without an Activity the prompt cannot be shown, so the change is always
                    // rejected.
                    if (!(context instanceof Activity)) {
                        return false;
                    }
                    final Activity activity = (Activity) context;

                    if (ActivityChecker.showPrimeRatePrompt(activity)) {
                        return false;
                    }

                    // Notify pref listener
                    if (oldChangeListener != null) {
                        // Otherwise the wrapped listener's result decides; with no wrapped
                        // listener the change is rejected, so such a preference never changes
                        // value through this path.
                        return oldChangeListener.onPreferenceChange(preference, newValue);
                    }
                    return false;
                }
            });
        } else {
            // Other preferences are gated on click: a shown prompt returns false, and otherwise
            // the original click listener runs and the click counts as handled regardless of what
            // it returned.
            final Preference.OnPreferenceClickListener oldListener = preference.getOnPreferenceClickListener();

            Preference.OnPreferenceClickListener newListener = new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    preference.getKey();
                    // Only a SettingsActivity context can show the prompt here; any other context
                    // goes straight to the original listener.
                    if (context instanceof SettingsActivity) {
                        if (ActivityChecker.showPrimeRatePrompt((SettingsActivity) context)) {
                            return false;
                        }
                    }
                    if (oldListener != null) {
                        oldListener.onPreferenceClick(preference);
                    }
                    return true;
                }
            };
            preference.setOnPreferenceClickListener(newListener);
        }
    }

    public static void startLauncherSetting(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Prime status cached once in onCreate; it is not refreshed on resume.
     */
    public final boolean isCharge() {
        return this.isCharge;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // Child screens live on the fragment back stack, so Back first returns to the previous
        // screen and finishes the activity only when the stack is empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            if (!isCharge) {
                showExitAd();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appearence_settings_activity);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Window.setStatusBarColor exists only from Lollipop, so older versions go through the
        // utility instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, Utilities.IS_P_LAUNCHER ? Color.WHITE
                    : ContextCompat.getColor(this, R.color.theme_color_primary));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Without this flag, and with translucent status cleared, setStatusBarColor has no
            // visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utilities.IS_P_LAUNCHER ? Color.WHITE
                    : getResources().getColor(R.color.theme_color_primary_dark));

            // The white variant needs dark status-bar icons, black text and a hidden divider;
            // otherwise white icons and text would vanish on the white bar.
            if (Utilities.IS_P_LAUNCHER) {
                int sysUiVis = getWindow().getDecorView().getSystemUiVisibility();
                final int lightStatusBar = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // The light-status-bar bit is OR-ed in, so other visibility flags already set are
                // kept.
                if ((sysUiVis & lightStatusBar) != lightStatusBar) {
                    getWindow().getDecorView().setSystemUiVisibility(sysUiVis | lightStatusBar);
                }

                window.setTitleColor(Color.BLACK);
                View divider = findViewById(R.id.toolbar_divider);
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }
                mToolbar.setTitleTextColor(Color.BLACK);
                mToolbar.setBackgroundColor(Color.WHITE);
                mToolbar.getNavigationIcon().setColorFilter(Color.BLACK,
                        PorterDuff.Mode.SRC_IN);
            }
        }

        Intent intent = getIntent();
        if(intent != null){
            mFragmentTitle = intent.getStringExtra("fragment_title");
        }
        // Section names are matched exactly, including "gueture"; any other or missing value opens
        // the full LauncherSettingFragment.
        if (TextUtils.equals(mFragmentTitle, "Draw")) {
            DrawerPreFragment drawerPreFragment = new DrawerPreFragment();
            topLevelPreferences = drawerPreFragment;
        } else if (TextUtils.equals(mFragmentTitle, "Folder")) {
            FolderPreFragment folderPreFragment = new FolderPreFragment();
            topLevelPreferences = folderPreFragment;
        } else if (TextUtils.equals(mFragmentTitle, "gueture")) {
            topLevelPreferences = (SettingPreFragment) Fragment.instantiate(this,
                    "com.torrovex.launcher.setting.fragment.GesturePreFragment");
        } else {
            topLevelPreferences = new LauncherSettingFragment();
            // Only the full settings screen may open PrimeActivity, and only when ActivityChecker
            // reports the prompt counted under this key is due.
            // Otherwise the rate prompt counts this opening (it shows on every fifth).
            if (ActivityChecker.isRatePromptDue(this, "pref_setting_show_prime_times")) {
                PrimeActivity.launch(this);
            } else {
                ActivityChecker.shouldShowRatePrompt(this);
            }
        }
        // After recreation the FragmentManager restores the tagged fragment, so a new one is added
        // only when none exists; otherwise two screens would stack in the container.
        if (getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT") == null) {
            if (!topLevelPreferences.isAdded()) {
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, topLevelPreferences, "SETTINGS_FRAGMENT")
                        .commit();
            }
        }

        // A fragmentID of 1 forces the freshly chosen fragment to replace whatever is shown, even
        // a restored one.
        if (intent.getIntExtra("fragmentID", DEFAULT_VALUE) == 1) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, topLevelPreferences, "SETTINGS_FRAGMENT")
                    .commitAllowingStateLoss();
        }



        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every fragment put under SETTINGS_FRAGMENT must be a SettingPreFragment, because
                // this cast runs on every back-stack change, including the pops from
                // onBackPressed.
                SettingPreFragment curFra = (SettingPreFragment) getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
                setActionBarTitle(curFra.getTitle());
            }
        });

        Utilities.checkPackageAndExit(this);
        // Prime status is read once here and served afterwards by isCharge().
        isCharge = AppUtil.isPrimeUser(getApplicationContext());
        // The ads shown on leaving (IronSource's lifecycle follows this screen) are asked for now:
        // the network's interstitial, and our own recommended apps (fetched at most twice a day).
        if (!isCharge) {
            AdManager.loadInterstitialIfReady();
            Context appContext = getApplicationContext();
            TaskExecutor.execute(() -> {
                AppRecommendHelper.requestRecommendData(appContext);
                AppRecommendHelper.loadRecommendData(appContext);
            });
        }
    }

    /** Leaving shows the network's interstitial, or our own recommended app when it has none. */
    private void showExitAd() {
        if (IronSource.isInterstitialReady()) {
            AdManager.showInterstitialIfReady();
            return;
        }
        try {
            ArrayList<AppRecommendHelper.RecommendApp> apps = AppRecommendHelper.getRecommendApps(this);
            if (!apps.isEmpty()) {
                startActivity(new Intent(this, AppRecommendActivity.class).putExtra("extra_data", apps.get(0)));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up resets to the full settings list only under three conditions: there is no back stack,
        // the shown fragment is not already a LauncherSettingFragment, and the activity was not
        // opened for a named section. In every other case Up acts like Back and then falls through
        // to the superclass.
        if (id == android.R.id.home) {
            if (getFragmentManager().getBackStackEntryCount() == 0
                    && !(getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT") instanceof LauncherSettingFragment)
                    && !TextUtils.equals("Draw", mFragmentTitle)
                    && !TextUtils.equals("gueture", mFragmentTitle)
                    && !TextUtils.equals("Folder", mFragmentTitle)
                    && !TextUtils.equals("Sidebar", mFragmentTitle)) {
                LauncherSettingFragment launcherSettingFragment = new LauncherSettingFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                launcherSettingFragment,
                                "SETTINGS_FRAGMENT")
                        .commitAllowingStateLoss();

                // This replace is not put on the back stack, so the listener does not fire and the
                // title has to be set here.
                setActionBarTitle(launcherSettingFragment.getTitle());
                return true;
            }
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        IronSource.onPause(this);
        mPause = true;
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // While paused, a commit would come after state is saved and throw, so the request is
        // reported as handled and no screen opens.
        if (mPause) {
            return true;
        }
        // Handle preference fragment
        final String fragment = pref.getFragment();
        Bundle extras = pref.getExtras();

        // Set title for fragment preference
        int resTitle = pref.getTitleRes();
        CharSequence title = pref.getTitle();
        // A literal title is written after the resource title, so the literal one wins when both
        // exist.
        if (resTitle != 0) {
            extras.putString(":android:show_fragment_title", getString(resTitle));
        }
        if (title != null) {
            extras.putString(":android:show_fragment_title", title.toString());
        }

        // Create the fragment and set it as the new preference fragment
        Fragment preferenceFragment = Fragment.instantiate(this, fragment, extras);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,
                preferenceFragment, "SETTINGS_FRAGMENT");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets Back and Up return to the calling screen, and it fires the
        // listener that retitles the toolbar.
        transaction.addToBackStack(null);
        // A failed commit is reported to analytics instead of crashing, and the method still
        // returns true.
        try {
            transaction.commit();
        } catch (Exception e) {
            MobclickAgent.reportError(SettingsActivity.this, e);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // ResumeHook runs before super.onResume, and mPause is cleared before onRateClickReturned
        // is called.
        ResumeHook.beforeResume(this);
        super.onResume();
        MobclickAgent.onResume(this);
        IronSource.onResume(this);
        mPause = false;
        ActivityChecker.onRateClickReturned(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setActionBarTitle(String title) {
        // mToolbar is set only in onCreate, so calls made before then are ignored.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }
}
