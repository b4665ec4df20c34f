/*
 * Static state for the rate prompt, plus the logic that decides when to show RateDialog.
 * showRatePrompt checks a stored flag and a marker directory, counts calls in preferences, and
 * shows the dialog on every fifth call, wiring in RateGoListener and RateLaterListener; openMarket
 * is the store-opening routine those listeners share.
 */
package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.wallpaper.ToastUtils;
import com.welrovan.oreo.R;
import app.prefs.CommonUtils;
import prefs.PreferenceStore;

import java.io.File;

public final class RatePromptState {

	/**
	 * Holds -1 until RateGoListener stores the wall-clock time of a rate click.
	 */
	public static long rateClickTime;
	public static long lastTime;
	/**
	 * Holds -1 until a no-ads upsell click is stamped.
	 */
	public static long noAdClickTime = -1L;
	private static int showCount;

	static {
		rateClickTime = -1L;
		lastTime = -1L;
	}

	/**
	 * Tries four launches in order: the market URI limited to the Play Store app, the same with
	 * FLAG_ACTIVITY_NEW_TASK, the web store URL with no package, and that again with the flag. A
	 * toast appears only if all four fail; the retries catch only ActivityNotFoundException, so
	 * other exceptions there reach the caller.
	 */
	public static void openMarket(Activity activity, String packageName) {
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id=" + packageName));
		marketIntent.setPackage("com.android.vending");

		boolean opened = false;
		try {
			activity.startActivity(marketIntent);
			opened = true;
		}
		catch (Exception e) {
		}
		if (!opened) {
			try {
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(marketIntent);
				opened = true;
			}
			catch (ActivityNotFoundException e) {
			}
		}
		if (!opened) {
			marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			marketIntent.setPackage(null);
			try {
				activity.startActivity(marketIntent);
				opened = true;
			}
			catch (Exception e) {
			}
			if (!opened) {
				try {
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(marketIntent);
					opened = true;
				}
				catch (ActivityNotFoundException e) {
				}
			}
			if (!opened) {
				ToastUtils.makeText(activity, 0, activity.getString(R.string.no_google_play_toast)).show();
			}
		}
	}

	public static void showRatePrompt(Activity activity) {
		if (activity == null) {
			return;
		}
		boolean showRateForPrime = PreferenceStore.getInstance(activity)
				.getBoolean2("launcher_extra_pre_name", "show_prime_rate_flag", true);
		if (!showRateForPrime) {
			return;
		}

		try {
			String path = CommonUtils.savePath;
			String s = path + "/.rate_prime/";
			File file = new File(s);
			// Once the directory exists the flag is turned off for good, so later calls return at
			// the flag check.
			if (file.exists()) {
				PreferenceStore.getInstance(activity).putBooleanAndReset("launcher_extra_pre_name", "show_prime_rate_flag", false);
				return;
			}
		}
		catch (Exception e) {

		}

		if (showCount == 0) {
			showCount = PreferenceStore.getInstance(activity).getInt(0, "launcher_extra_pre_name", "show_prime_rate_click");
		}
		PreferenceStore.getInstance(activity).readPrimeRateLast();
		long now = System.currentTimeMillis();
		int showCount = RatePromptState.showCount;
		// Shows on counts 0, 5, 10 and so on. With a stored 4 the count just becomes 5, and the
		// next call shows the dialog with firstTime false and stores 6.
		if (showCount % 5 == 0) {
			boolean firstTime = showCount == 0;
			RatePromptState.showCount = showCount + 1;
			PreferenceStore.getInstance(activity).putLongAndReset(now, "launcher_extra_pre_name", "show_prime_rate_last");
			RateDialog rateDialog = new RateDialog(activity);
			rateDialog.show();
			rateDialog.setRateListener(new RateGoListener(activity, firstTime));
			rateDialog.setLaterListener(new RateLaterListener(activity, firstTime));
		}
		else {
			RatePromptState.showCount = showCount + 1;
		}
		PreferenceStore.getInstance(activity).putIntAndReset(RatePromptState.showCount, "launcher_extra_pre_name", "show_prime_rate_click");
	}

	/**
	 * Commits what was staged on the launcher_extra_pre_name preferences, such as the rate flag.
	 */
	public static void save(Context context) {
		PreferenceStore.getInstance(context).commitEditor("launcher_extra_pre_name");
	}
}
