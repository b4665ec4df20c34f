/*
 * Builds the launcher's top-level settings screen from an XML preference resource and attaches
 * click and change handlers to the entries it finds by key. onCreate first decides whether the
 * user is paid. It asks the hosting SettingsActivity when there is one and AppUtil otherwise, and
 * that answer styles the security entry and hides the upgrade entry. The default-launcher checkbox
 * follows whichever home app the package manager resolves: removeDefaultLauncherSettingIfNeed
 * hides or unchecks it, and onResume refreshes its summary while isUpdataDefaultLauncherSummarry
 * is set. The security flow goes through a pattern check started with request code 1102 and comes
 * back through onActivityResult.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.midelor.launcherguide.BringToFrontActivity;
import com.midelor.launcherguide.HomeReset;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.view.RatingBar;
import app.rating.ActivityChecker;
import security.SecurityPrivacyClickListener;
import prefs.PreferenceStore;
import lock.ChooseLockClickListener;

public final class LauncherSettingFragment extends SettingPreFragment {
    /**
     * Starts true so the first onResume fills in the default-launcher summary. It is cleared after
     * each refresh and set again when the checkbox starts a reset.
     */
    boolean isUpdataDefaultLauncherSummarry = true;
    private CheckBoxPreference pref_set_default_launcher;
    /**
     * Time in milliseconds of the last BringToFrontActivity launch from onResume. The initial -1
     * makes the first resume always launch it.
     */
    long currentTime = -1;

    public LauncherSettingFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 1102 opens the security and privacy settings.
        // Cancellation or any other request code does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1102) {
            Intent intentForLocker = new Intent().setClassName(getActivity(),
                    "com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity");
            getActivity().startActivity(intentForLocker);
        }
    }

    /**
     * Populates the activity with the top-level headers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_headers);
        boolean isProUser = false;

        // Prefers the host activity's charge state and falls back to AppUtil's prime check when
        // the fragment is hosted by another activity.
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            isProUser = ((SettingsActivity) activity).isCharge();
        } else {
            isProUser = AppUtil.isPrimeUser(mContext);
        }
        pref_set_default_launcher = (CheckBoxPreference) findPreference(
                "pref_set_default_launcher");
        // Runs right after the lookup and before the listener is attached. The checkbox is removed
        // when this app is the resolved home app and unchecked otherwise.
        removeDefaultLauncherSettingIfNeed();
        if (pref_set_default_launcher != null) { // 设置默认桌面
            pref_set_default_launcher.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the box on starts the home-app reset flow and requests a summary
                    // refresh on the next resume. Returning false never stores the change, so the checked state stays
                    // as removeDefaultLauncherSettingIfNeed sets it.
                    Boolean enable = (Boolean) newValue;
                    if (enable) {
                        HomeReset.reset(getActivity());
                        isUpdataDefaultLauncherSummarry = true;
                    }
                    return false;
                }
            });
        }
        getActivity().getContentResolver();
        Preference securityAndPrivacyPref = findPreference("pref_common_security_and_privacy");
        if (securityAndPrivacyPref != null) {

            // Non-paying users get the preference_header_with_divider_pro layout for this entry,
            // and paying users keep the default one.
            if (!isProUser) {
                securityAndPrivacyPref.setLayoutResource(R.layout.preference_header_with_divider_pro);
            }
            securityAndPrivacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    if (getActivity() == null) {
                        return false;
                    }
                    // Uses the activity captured in onCreate. If ActivityChecker shows its prompt,
                    // this click ends here and the lock flow waits for a later tap.
                    if (ActivityChecker.showPrimeRatePrompt(activity)) {
                        return false;
                    }

                    // The empty-string default makes a missing key behave the same as a stored
                    // empty pattern.
                    String secValue = LauncherPrefs.getStringCustomDefault(getActivity(),
                            "pref_common_change_unlock_pattern", "");
                    // With no unlock pattern stored, a notice dialog is shown instead of the
                    // unlock screen. Its positive button is handled by
                    // ChooseLockClickListener (sets a pattern, request 1102).
                    if (secValue == null || secValue.isEmpty()) {
                        final Activity dialogActivity = getActivity();
                        MaterialAlertDialogBuilder formerPasswordDialog = new MaterialAlertDialogBuilder(dialogActivity, R.style.LibTheme_MD_Dialog);
                        formerPasswordDialog.setTitle(R.string.notice_title).setMessage(R.string.dialog_security_and_privacy_message)
                                .setPositiveButton(R.string.confirm, new ChooseLockClickListener(dialogActivity)).setNegativeButton(R.string.cancel, null);
                        // Rounds the dialog corners with the theme card radius only when the
                        // builder's background is a MaterialShapeDrawable. Any other background
                        // keeps its own shape.
                        final Drawable background = formerPasswordDialog.getBackground();
                        if (background instanceof MaterialShapeDrawable) {
                            ((MaterialShapeDrawable) background)
                                    .setCornerSize(dialogActivity.getResources().getDimension(R.dimen.theme_card_round_corner));
                        }
                        formerPasswordDialog.show();
                    } else {
                        Intent intentForLocker = new Intent().setClassName(getActivity(),
                                "com.torrovex.launcher.locker.UnlockPatternActivity");
                        // The same 1102 code is passed as an extra as well as used as the request
                        // code below.
                        intentForLocker.putExtra("extra_requestcode_tag", 1102);
                        Bundle lastSettings = new Bundle();
                        Bitmap icon = null;
                        lastSettings.putParcelable("extra_icon_bitmap", icon);
                        intentForLocker.putExtra("extra_bundle", lastSettings);
                        Log.d("DebugTrace", "1102");
                        // Starting through the fragment routes the result to this fragment's
                        // onActivityResult. If that throws, the fallback starts the screen from
                        // the activity in a new task, so the result no longer reaches this
                        // fragment.
                        try {
                            Log.d("DebugTrace", "try");
                            startActivityForResult(intentForLocker, 1102);
                        } catch (Exception e) {
                            Log.d("DebugTrace", "catch");
                            intentForLocker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivityForResult(intentForLocker, 1102);
                        }
                    }
                    // Both branches return false, so the click is reported as not handled.
                    return false;
                }
            });
        }

        Preference preferenceRate = findPreference("pref_rate");
        if (preferenceRate != null) {
            preferenceRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A custom dialog with zero decor padding and a MATCH_PARENT window lets the
                    // rating layout fill the screen.
                    final Dialog rateDialog = new Dialog(getContext(), R.style.rate_dialog);
                    View decorView = rateDialog.getWindow().getDecorView();
                    decorView.setPadding(0, 0, 0, 0);
                    rateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    final View view = LayoutInflater.from(getContext()).inflate(R.layout.rate_dialog, null);
                    final RelativeLayout rateBg = (RelativeLayout) view.findViewById(R.id.rate_bg);
                    final ImageView rateHand = (ImageView) view.findViewById(R.id.rate_iv_hand);
                    final TextView rateBtn = (TextView) view.findViewById(R.id.rate_dialog_btn);
                    final TextView rateText = (TextView) view.findViewById(R.id.rate_dialog_text);
                    ImageView rate_top_bg = (ImageView) view.findViewById(R.id.rate_top_bg);
                    // The top background image and the tinted button apply only when
                    // Utilities.IS_RR_LAUNCHER is set. The tint also needs Lollipop, the first
                    // release with setBackgroundTintList.
                    if (Utilities.IS_RR_LAUNCHER && rate_top_bg != null) {
                        rate_top_bg.setVisibility(View.VISIBLE);
                        if (Utilities.ATLEAST_LOLLIPOP) {
                            rateBtn.setBackgroundTintList(ColorStateList.valueOf(0xffffa64a));
                        }
                    }
                    // The five-star message is formatted once with the app name and reused
                    // whenever the rating returns above 4.
                    final String goodString = String.format(getResources().getString(R.string.rate_five_star), getResources().getString(R.string.app_name));
                    rateText.setText(goodString);

                    // 星星选择，评分滚动到几颗星，从而控制是否跳转到商店。
                    final RatingBar cusRateBar = (RatingBar) view.findViewById(R.id.rate_star);
                    cusRateBar.setClickable(true);
                    // Starting at five stars means the dialog first shows the five-star text and
                    // the button goes to AboutPreFragment.rate.
                    cusRateBar.setStar(5.0f);
                    cusRateBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float score) {
                            // Scores of 4 or lower switch to the four-star text and button label.
                            // Anything above 4 restores the five-star text and the regular button
                            // label.
                            if (score <= 4) {
                                rateText.setText(getResources().getString(R.string.rate_four_star));
                                rateBtn.setText(getResources().getString(R.string.rate_four_btn));

                            } else {
                                rateText.setText(goodString);
                                rateBtn.setText(getResources().getString(R.string.rate_dialog_button_text));
                            }

                            // Moves the hand left one star slot for each star below five. For
                            // score 3, translationx is -2 and the shift is -2 × (star width + star
                            // padding). The int cast truncates, so 3.5 also gives -2.
                            float translationx = -(5 - (int) score);
                            float trans = translationx * (cusRateBar.getStarWidth() + cusRateBar.getStarPadding());
                            rateHand.setTranslationX(trans);
                            // Exact float comparisons pick a background only for the whole scores
                            // 1 to 5. Any other score keeps the current background.
                            if (score == 1) {
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg01));

                            } else if (score == 2) {
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg02));

                            } else if (score == 3) {
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg03));

                            } else if (score == 4) {
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg04));

                            } else if (score == 5) {
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg05));
                            }
                        }
                    });
                    rateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The star step is read when the button is tapped. At 4 or below the
                            // button opens the feedback screen, and above 4 it calls
                            // AboutPreFragment.rate.
                            float score = cusRateBar.getStarStep();
                            if (score <= 4) {
                                Context mContext = getContext();
                                // The feedback activity is addressed by explicit class name inside
                                // this app's context and started in a new task. The product id and
                                // version code are passed as string extras.
                                Intent mIntent = new Intent("feedback.intent.openactivity");
                                mIntent.setClassName(mContext, "com.example.feedback_client.MainActivity");
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.putExtra("product_version", "com.welrovan.oreo");
                                mIntent.putExtra("product_version_code", "144");
                                mContext.startActivity(mIntent);
                            } else {
                                AboutPreFragment.rate(getActivity());
                            }
                        }
                    });
                    rateDialog.setContentView(view);
                    // Being cancelable, the dialog can be dismissed with back without choosing
                    // either action.
                    rateDialog.setCancelable(true);
                    rateDialog.show();
                    return false;
                }
            });

        }
        Preference preferenceCounter = findPreference("counter");
        if (preferenceCounter != null) {
            preferenceCounter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the badge app list by explicit class name within this app.
                    Intent intent = new Intent().setClassName(getActivity(), "com.torrovex.launcher.appbadge.DefaultBadgeAppsActivity");
                    getActivity().startActivity(intent);
                    return false;
                }
            });
        }
        Preference sideBar = findPreference("side_bar");
        if (sideBar != null) {
            sideBar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Context context = getActivity();
                    // The sidebar config screen opens in a new task with its background-style
                    // chooser turned off. Any exception from starting it is swallowed, so the
                    // click then does nothing.
                    Intent intent = new Intent().setClassName(context, "com.welrovan.sidebar.SiderBarConfigActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("sidebar_show_choose_bg_style", false);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        }

        final Preference primePref = findPreference("pref_prime");
        if (primePref != null) {
            // Paying users never see the upgrade entry. For other users, the click checks the
            // prime status again because it may have changed after the screen was built.
            if (isProUser) {
                getPreferenceScreen().removePreference(primePref);
            } else {
                primePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (getActivity() == null) {
                            return false;
                        }
                        Activity activity = getActivity();
                        if (AppUtil.isPrimeUser(activity)) {
                            Toast.makeText(activity, R.string.prime_user, Toast.LENGTH_SHORT).show();
                            // Returns true after the toast when the user is already prime, and
                            // false after launching the purchase screen.
                            return true;
                        }
                        PrimeActivity.launch(activity);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Resolves the current default home activity and compares its title from
     * SettingsActivity.getDefaultLauncherTitle with this app's name. On a match the checkbox is
     * removed from the screen; otherwise it is left unchecked so ticking it starts a reset. Called
     * from onCreate and again at the end of each refreshing onResume.
     */
    private void removeDefaultLauncherSettingIfNeed() {
        Intent selectorIntent = new Intent(Intent.ACTION_MAIN);
        selectorIntent.addCategory(Intent.CATEGORY_HOME);
        // With no default chosen, the resolved entry is the system chooser in package "android",
        // whose title does not match the app name, so the checkbox stays.
        ResolveInfo ri = mContext.getPackageManager().resolveActivity(selectorIntent, 0);
        boolean isOreo =TextUtils.equals(SettingsActivity.getDefaultLauncherTitle(mContext,
                ri.activityInfo.applicationInfo.packageName, ri.activityInfo.applicationInfo.className,
                ri.activityInfo.packageName,ri.activityInfo.name),
                getResources().getString(R.string.app_name));

        if (isOreo) {
            if (pref_set_default_launcher != null) {
                getPreferenceScreen().removePreference(pref_set_default_launcher);
            }
        } else {
            if (pref_set_default_launcher != null) {
                pref_set_default_launcher.setChecked(false);
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.launcher_setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The summary is recomputed only when the flag is set. It is cleared after each refresh
        // and set again when a reset starts, so a return from the reset flow refreshes it.
        if (isUpdataDefaultLauncherSummarry) {
            if (pref_set_default_launcher != null) {
                // The summary starts as the app name and gets the not-default suffix unless the
                // resolved home app's title equals that name.
                String appTitle = getResources().getString(R.string.app_name);
                String prefSummary = appTitle;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);

                prefSummary = null;
                ResolveInfo info = mContext.getPackageManager().resolveActivity(intent, 0);
                if (info.activityInfo != null) {
                    // Package "android" means the system chooser resolved, so no home app is
                    // default. The summary is then compared against the no-default text, and the
                    // suffix is always added.
                    if (info.activityInfo.packageName.equals("android")) {
                        prefSummary = getString(R.string.more_no_default_selected);
                    } else {
                        prefSummary = SettingsActivity.getDefaultLauncherTitle(mContext,
                                info.activityInfo.applicationInfo.packageName,
                                info.activityInfo.applicationInfo.className,
                                info.activityInfo.packageName,
                                info.activityInfo.name);
                    }
                }
                // If another launcher titled X is the default, prefSummary is X, which differs
                // from appTitle. The summary then reads the app name followed by the not-set text.
                if (!TextUtils.equals(appTitle, prefSummary)) {
                    appTitle = new StringBuilder(appTitle)
                            .append(getResources().getString(R.string.not_set_as_default_launcher))
                            .toString();
                }
                pref_set_default_launcher.setSummary(appTitle);
                isUpdataDefaultLauncherSummarry = false;
            }
            // Reapplied after the refresh, so returning from the reset flow hides the checkbox if
            // this app has become the default.
            removeDefaultLauncherSettingIfNeed();
        }
        // Launches BringToFrontActivity at most once per 1000 ms of resumes. A launch at t=5000 ms
        // skips resumes through t=6000, because the comparison is strict. The time is stored even
        // when starting the activity throws.
        if(System.currentTimeMillis() - currentTime > 1000) {
            Context context = getContext();
            Intent intent = new Intent(context, BringToFrontActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
            currentTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        android.widget.ListView list = (android.widget.ListView) view
                .findViewById(android.R.id.list);
        // Replaces the divider with a transparent color. SettingPreFragment.onResume runs later
        // and sets the divider height back to 1, so rows stay one pixel apart with nothing drawn
        // between them.
        list.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
