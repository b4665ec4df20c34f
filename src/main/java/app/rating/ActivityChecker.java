/*
 * Decides when free users see a rating prompt and records whether they rated. shouldShowRatePrompt
 * checks prime status, a stored flag and a marker file, then shows PrimeRateDialog on every fifth
 * call and persists a call counter under launcher_extra_pre_name. RateClickListener stamps
 * lastRateClickTime, and onRateClickReturned treats more than ten seconds since that stamp as a
 * rating, turning the prompt off by flag and marker file. The counter and the stamp are static, so
 * they are shared across the whole process rather than per activity.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.promo.PrimeRateDialog;
import app.prefs.CommonUtils;
import prefs.PreferenceStore;

import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.FileUtil;

import java.io.File;
import java.io.IOException;

public final class ActivityChecker {
    /**
     * Count of prompt calls. While it is 0, the next call reloads it from the
     * show_prime_rate_click preference.
     */
    private static int clickCount = 0;
    /**
     * Time of the last rate click in ms, or -1 when none is pending. onRateClickReturned consumes
     * it and resets it.
     */
    public static long lastRateClickTime = -1;

    public static boolean shouldShowRatePrompt(Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }

        try {
            // A missing flag reads as true, so the prompt stays on until something writes false.
            if (!PreferenceStore.getInstance(activity).getBoolean2("launcher_extra_pre_name", "show_prime_rate_flag", true)) {
                return false;
            }
        } catch (ClassCastException ignore) {
            // Reached when the stored flag isn't a boolean: it is removed and rewritten as false,
            // yet this call still goes on to the checks below.
            PreferenceStore store = PreferenceStore.getInstance(activity);
            store.remove2("launcher_extra_pre_name", "show_prime_rate_flag");
            store.putBooleanAndReset("launcher_extra_pre_name", "show_prime_rate_flag", false);
        }

        // a marker file left after a rating turns the prompt off for good
        boolean alreadyRated = false;
        // Any exception from the file check is swallowed and leaves alreadyRated false.
        try {
            if (new File(FileUtil.getBasePath() + "/.rate_prime/").exists()) {
                try {
                    // Syncing the flag to false makes later calls stop at the flag check before
                    // touching the file system.
                    PreferenceStore.getInstance(activity).putBooleanAndReset("launcher_extra_pre_name", "show_prime_rate_flag", false);
                } catch (ClassCastException ignore) {
                    PreferenceStore store = PreferenceStore.getInstance(activity);
                    store.remove2("launcher_extra_pre_name", "show_prime_rate_flag");
                    store.putBooleanAndReset("launcher_extra_pre_name", "show_prime_rate_flag", false);
                }
                alreadyRated = true;
            }
        } catch (Exception ignore) {
        }

        if (alreadyRated) {
            return false;
        }
        if (clickCount == 0) {
            try {
                clickCount = PreferenceStore.getInstance(activity).getInt(0, "launcher_extra_pre_name", "show_prime_rate_click");
            } catch (ClassCastException ignore) {
                // On a non-integer stored value the key is removed and clickCount stays 0, so this
                // call shows the dialog as a first time.
                PreferenceStore.getInstance(activity).removeAsync("launcher_extra_pre_name", "show_prime_rate_click");
            }
        }
        // the dialog shows on the first call and every fifth one after it
        if (clickCount % 5 == 0) {
            // Example: a stored count of 0 shows the dialog with firstTime true and saves 1;
            // counts 1 to 4 return false; count 5 shows again with firstTime false and saves 6.
            boolean firstTime = clickCount == 0;
            clickCount++;
            final PrimeRateDialog rateDialog = new PrimeRateDialog(activity);
            rateDialog.show();
            // firstTime was captured before the increment, so both listeners report this showing's
            // own position.
            rateDialog.setRateListener(new RateClickListener(activity, firstTime));
            rateDialog.setLaterListener(new LaterClickListener(activity, firstTime));
            try {
                SharedPreferences sp = activity.getSharedPreferences("launcher_extra_pre_name", 0);
                try {
                    // commit writes synchronously, so the incremented count is stored before true
                    // is returned.
                    sp.edit().putInt("show_prime_rate_click", clickCount).commit();
                } catch (ClassCastException ignore) {
                    sp.edit().remove("show_prime_rate_click").putInt("show_prime_rate_click", clickCount).commit();
                }
                return true;
            } catch (ClassCastException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Calls that don't show still advance and persist the count, which is what spaces
            // showings five calls apart.
            clickCount++;
            SharedPreferences sp2 = activity.getSharedPreferences("launcher_extra_pre_name", 0);
            try {
                sp2.edit().putInt("show_prime_rate_click", clickCount).commit();
            } catch (ClassCastException ignore) {
                sp2.edit().remove("show_prime_rate_click").putInt("show_prime_rate_click", clickCount).commit();
            }
            return false;
        }
    }

    public static void onRateClickReturned(Context context) {
        boolean stayRate = false;
        // Only a rate click more than ten seconds ago counts; a quicker return, or no pending
        // click (-1), leaves the prompt on. The event carries whole elapsed seconds, so 25300 ms
        // gives 25.
        if (lastRateClickTime != -1 && System.currentTimeMillis() - lastRateClickTime > 10000) {
            stayRate = true;
            CommonUtils.onEvent(context, "new_rating_free_prime_click_rate_sec_p", "" + ((System.currentTimeMillis() - lastRateClickTime) / 1000));
        }
        if (stayRate) {
            try {
                // The flag and the marker file are both set, so the prompt stays off even after
                // the preferences are cleared, as long as the file remains.
                PreferenceStore.getInstance(context).putBooleanAndReset("launcher_extra_pre_name", "show_prime_rate_flag", false);
            } catch (ClassCastException ignore) {
                PreferenceStore store = PreferenceStore.getInstance(context);
                store.remove2("launcher_extra_pre_name", "show_prime_rate_flag");
                store.putBooleanAndReset("launcher_extra_pre_name", "show_prime_rate_flag", false);
            }

            File rateFile = new File(FileUtil.getBasePath() + "/.rate_prime/");
            if (!rateFile.exists()) {
                try {
                    // A failed create is only printed, and the flag written above still holds.
                    rateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The stamp is cleared on every call, so each rate click is judged once.
        lastRateClickTime = -1;
    }

    /**
     * Stores the price under pref_year_sub_price in the default preference file, replacing any
     * value of another type.
     */
    public static void saveYearSubPrice(Context context, String price) {
        try {
            PreferenceStore.getInstance(context).putStringAndReset(PreferenceStore.getDefaultPrefsName(context), "pref_year_sub_price", price);
        } catch (ClassCastException ignore) {
            PreferenceStore store = PreferenceStore.getInstance(context);
            store.remove2(PreferenceStore.getDefaultPrefsName(context), "pref_year_sub_price");
            store.putStringAndReset(PreferenceStore.getDefaultPrefsName(context), "pref_year_sub_price", price);
        }
    }

    public static boolean isRatePromptDue(Context context, String key) {
        if (AppUtil.isPrimeUser(context)) {
            return false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored time, the default -1 makes the gap huge, so the first call for a key
        // returns true.
        long lastPrimeRefuseOrAdClickTime = sp.getLong(key, -1);
        long now = System.currentTimeMillis();

        // Twelve hours is 43,200,000 ms. A true result also restamps the key, so the next true
        // comes at least twelve hours later.
        if (now - lastPrimeRefuseOrAdClickTime > 12 * 60 * 60 * 1000) {
            sp.edit().putLong(key, now).commit();
            return true;
        }
        return false;
    }

    public static boolean showPrimeRatePrompt(Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }
        if (activity == null) {
            return false;
        }

        // true is returned once the launch call returns; nothing here catches a failure inside it.
        PrimeActivity.launch(activity);

        return true;
    }
}
