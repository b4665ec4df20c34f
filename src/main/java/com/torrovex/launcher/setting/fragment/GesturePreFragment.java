/*
 * Builds a gesture settings screen where tapping any of nine gesture preferences opens an app
 * chooser, and each preference's summary names the action currently bound to that gesture.
 * onCreate inflates the preference XML, looks up each preference by key, gives each the same click
 * listener, then fills all summaries; onResume fills them again so a choice made in the chooser
 * appears on return. Summaries come from setGestureSummary, which turns a stored action number
 * into a label from a string array, with extra lookups for action 7 (an app) and action 8 (a
 * shortcut). When the host is a SettingsActivity whose isCharge() is false, seven of the gestures
 * are also passed to setupPrimePreferenceClick.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.gesture.AppChooserActivity;
import com.torrovex.launcher.gesture.GestureActionUtil;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;

import java.net.URISyntaxException;

public class GesturePreFragment extends SettingPreFragment {
    private Preference pref_gesture_swipe_down;
    private Preference pref_gesture_swipe_up;
    private Preference pref_gesture_pinch_in;
    private Preference pref_gesture_pinch_out;
    private Preference pref_gesture_desktop_double_tap;
    private Preference pref_gesture_two_fingers_up;
    private Preference pref_gesture_two_fingers_down;
    private Preference pref_gesture_two_fingers_rotate_ccw;
    private Preference pref_gesture_two_fingers_rotate_cw;

    /**
     * Starts AppChooserActivity with the extra fling_gesture set to 0 and, when present, the
     * tapped preference's key, so the chooser receives which gesture it was opened for. It uses
     * startActivity, not startActivityForResult, so nothing comes back to this fragment directly;
     * the new choice shows up only when onResume refreshes the summaries.
     */
    public static void showAppChooserAcivity(Activity context, Preference preference) {
        String key = preference.getKey();
        Intent intent = new Intent(context, AppChooserActivity.class)
                .putExtra("fling_gesture", 0);
        // A preference without a key still opens the chooser, but the preference_key extra is left
        // out.
        if (key != null) {
            intent.putExtra("preference_key", key);
        }
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findPreference calls below, because they only find preferences
        // that this XML has already added.
        addPreferencesFromResource(R.xml.preference_gesture);

        pref_gesture_swipe_down = findPreference("pref_gesture_swipe_down");
        // A key missing from the XML leaves the field null, and that gesture is then skipped both
        // here and in setAllGestureSummary.
        if (pref_gesture_swipe_down != null){
            pref_gesture_swipe_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    // Returning false leaves the click unhandled, so Preference still goes on with
                    // its own default click handling after the chooser is started.
                    return false;
                }
            });
        }
        pref_gesture_swipe_up = findPreference("pref_gesture_swipe_up");
        if (pref_gesture_swipe_up != null){
            pref_gesture_swipe_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_pinch_in = findPreference("pref_gesture_pinch_in");
        if(pref_gesture_pinch_in != null){
            pref_gesture_pinch_in.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_pinch_out = findPreference("pref_gesture_pinch_out");
        if(pref_gesture_pinch_out != null){
            pref_gesture_pinch_out.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_desktop_double_tap = findPreference("pref_gesture_desktop_double_tap");
        if(pref_gesture_desktop_double_tap != null){
            pref_gesture_desktop_double_tap.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_up = findPreference("pref_gesture_two_fingers_up");
        if(pref_gesture_two_fingers_up != null){
            pref_gesture_two_fingers_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_down = findPreference("pref_gesture_two_fingers_down");
        if(pref_gesture_two_fingers_down != null){
            pref_gesture_two_fingers_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_rotate_ccw = findPreference("pref_gesture_two_fingers_rotate_ccw");
        if(pref_gesture_two_fingers_rotate_ccw != null){
            pref_gesture_two_fingers_rotate_ccw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        pref_gesture_two_fingers_rotate_cw = findPreference("pref_gesture_two_fingers_rotate_cw");
        if(pref_gesture_two_fingers_rotate_cw != null){
            pref_gesture_two_fingers_rotate_cw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }
        // This runs after all nine lookups, because setAllGestureSummary reads the fields just
        // assigned.
        setAllGestureSummary();

        Activity activity = getActivity();
        // Defaults to false; the check below also requires a SettingsActivity, so any other host
        // skips the setup entirely.
        boolean isCharge = false;
        if (activity instanceof SettingsActivity) {
            isCharge = ((SettingsActivity) activity).isCharge();
        }

        if(activity instanceof SettingsActivity && !isCharge){
            // Swipe down and swipe up are left out of this list. These calls come after the
            // chooser listeners are attached, so anything they set on these preferences is applied
            // last.
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_in);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_out);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_desktop_double_tap);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_up);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_down);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_ccw);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_cw);
        }

    }

    /**
     * For each preference that exists, this reads the stored action number and renders its
     * summary. If rendering throws, for example because the number lies past the end of the
     * entries array, it renders again with action 0, which shows stringArray[0]. All gestures
     * share one array read once from resources, so an action's index in
     * pref_gesture_action_entries must match its stored number.
     */
    private void setAllGestureSummary(){
        String[] stringArray = getResources().getStringArray(R.array.pref_gesture_action_entries);
        if(pref_gesture_swipe_down != null) {
            int action = SettingData.getGestureSwipeDown(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, stringArray);
            }
        }
        if(pref_gesture_swipe_up != null) {
            int action = SettingData.getGestureSwipeUp(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, stringArray);
            }
        }
        if(pref_gesture_pinch_in != null) {
            int action = SettingData.getGesturePinchIn(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, stringArray);
            }
        }
        if(pref_gesture_pinch_out != null) {
            int action = SettingData.getGesturePinchOut(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, stringArray);
            }
        }
        if(pref_gesture_desktop_double_tap != null) {
            // Unlike the other gestures, double tap is stored as a string through LauncherPrefs.
            // It defaults to "13" when nothing is saved and is converted to an int before the try
            // block.
            int action = Integer.parseInt(LauncherPrefs.getStringCustomDefault(getActivity(), "pref_gesture_desktop_double_tap", "13"));
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, stringArray);
            }
        }
        if(pref_gesture_two_fingers_up != null) {
            int action = SettingData.getGestureTwoFingersUp(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, stringArray);
            }
        }
        if(pref_gesture_two_fingers_down != null) {
            int action = SettingData.getGestureTwoFingersDown(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, stringArray);
            }
        }
        if(pref_gesture_two_fingers_rotate_ccw != null) {
            int action = SettingData.getGestureTwoFingersRotateCCW(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, stringArray);
            }
        }

        if(pref_gesture_two_fingers_rotate_cw != null) {
            int action = SettingData.getGestureTwoFingersRotateCW(getActivity());
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, stringArray);
            } catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, stringArray);
            }
        }
    }

    /**
     * The hidden-apps setting is one string split on ';', so "a.b;c.d" gives the entries "a.b" and
     * "c.d". For action 7, the compound string saved under namePref is split by
     * GestureActionUtil.initStringData, where element 0 is the package and element 2 the label.
     * Any other action outside 7 and 8 indexes stringArray directly.
     */
    public static void setGestureSummary(Activity activity ,int action, String namePref, Preference preference,String[] stringArray){
        String[] mHideApps = SettingData.getHideAppsPkg(activity).split(";");
        // 7: launch an app, 8: launch a shortcut
        if (action == 7){
            String compoundName = SettingData.getGestureAppsPkg(activity, namePref);
            String[] valuesFromCompoundString = GestureActionUtil.initStringData(compoundName);
            // A null result leaves the summary as it was, with no fallback text.
            if (valuesFromCompoundString != null){
                try{
                    // If the chosen app's package matches any hidden entry, the summary shows
                    // stringArray[0] instead of the app's label. With "c.d" as the package and the
                    // list above, the second pass matches and the method returns at once.
                    for (int i = 0; i < mHideApps.length; i++) {
                        String packageName = valuesFromCompoundString[0];
                        if (TextUtils.equals(mHideApps[i], packageName)) {
                            preference.setSummary(stringArray[0]);
                            return;
                        }
                    }
                    // A parsed array shorter than three elements throws here. The empty catch
                    // below swallows it, so the summary keeps whatever it showed before.
                    String label = valuesFromCompoundString[2];
                    preference.setSummary(label);
                } catch (Exception ignored){}
            }
        } else if(action == 8){
            // Unlike action 7, the shortcut is looked up by the preference's own key rather than
            // by namePref. The saved value is an intent URI, and its shortcut_extra_name extra
            // supplies the label.
            String intentUri = SettingData.getShortcutIntent(activity, preference.getKey());
            try {
                String name = Intent.parseUri(intentUri, 0).getStringExtra("shortcut_extra_name");
                if(name == null){
                    // With no name extra, the generic entry for action 8 is shown instead.
                    preference.setSummary(stringArray[action]);
                } else {
                    preference.setSummary(name);
                }

            } catch (URISyntaxException e) {
                // Only URISyntaxException is caught here. Any other exception reaches
                // setAllGestureSummary, which retries with action 0.
                preference.setSummary(stringArray[action]);
            }
        } else {
            // A number outside the array's range, negative or too large, throws
            // ArrayIndexOutOfBoundsException to the caller, where setAllGestureSummary falls back
            // to stringArray[0].
            preference.setSummary(stringArray[action]);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning from AppChooserActivity resumes this fragment, so rereading every gesture here
        // updates the summary that the chooser just changed.
        setAllGestureSummary();

    }
}
