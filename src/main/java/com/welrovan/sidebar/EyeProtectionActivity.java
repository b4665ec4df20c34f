/*
 * A settings screen for eye protection, with an on/off switch, a timing switch, start and end time
 * rows, and color and brightness seek bars. onCreate picks one of two backends: the Xiaomi
 * controller on MIUI 8 below API 25, otherwise the overlay helper. It then loads stored values
 * into the controls. Seek bar moves are written to preferences and pushed to that backend. The
 * switches first check popup and overlay permission, then persist their state, show or hide the
 * backend and, for the main switch, broadcast the new state. The time rows report back through
 * showTimePicker, which opens a 24-hour picker seeded with the stored time.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.SwitchView;

import java.util.Calendar;

import app.usetime.AppUtils;
import app.launcher.support.SystemUiUtils;
import prefs.PreferenceStore;
import com.torrovex.launcher.util.MiuiUtil;
import util.EyeProtectionPrefs;

/**
 * Serves as listener for the two time rows, both seek bars and both switches, so every control
 * event is routed through this one instance.
 */
public class EyeProtectionActivity extends AppCompatActivity implements
        SwitchView.ToggleListener,
        SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

	public static final int NONE = 0;
	
	/**
	 * Looked up in onCreate; the static helpers further down reach these through an activity
	 * reference.
	 */
	SwitchMaterial eyeProtectionSwitch;
	SwitchMaterial timingSwitch;
	SwitchView turnOnTimeView;
	SwitchView endTimeView;

	private SeekBar colorSeekBar;
	private SeekBar brightnessSeekBar; // seek bar chinh do sang

	/**
	 * Mirrors the main switch; it is re-read from the switch on each toggle and in the Xiaomi
	 * dialog's dismiss handler.
	 */
	private boolean eyeProtectionEnabled = false;
	private com.welrovan.sidebar.view.EyeProtectionOverlay overlayHelper;
	
	/**
	 * After onCreate exactly one of xiaomiController and overlayHelper is non-null, and every
	 * show, hide, color and dim call dispatches on useXiaomiController.
	 */
	private com.welrovan.sidebar.view.XiaomiEyeProtectionController xiaomiController;
	private boolean useXiaomiController; // xiaomiController co dc su? dung hay ko

	/**
	 * True only when target is strictly later than hour:minute on the same day, comparing hours
	 * first. For example, (10,30,11,0) is true, (10,30,10,45) is true and (10,30,10,30) is false.
	 */
	private static boolean isBeforeTime(int hour, int minute, int targetHour, int targetMinute) {
		if (targetHour > hour)
			return true;
		return hour == targetHour && targetMinute > minute;
	}

	/**
	 * Stored times must be "H:M" with two numeric parts, or the split and parse throw. For a
	 * same-day window of 08:00 to 17:00 at 12:00, now is not before start and is before end, so
	 * the result is true. For an overnight window of 22:00 to 06:00 at 03:00, now is before start
	 * but also before end, so the result is true; at 12:00 it is before start but not before end,
	 * so the result is false.
	 */
	final boolean isInProtectionTimeRange() {
		String turnOnTimeStr = EyeProtectionPrefs.getStartTime(this);
		String endTimeStr = EyeProtectionPrefs.getEndTime(this);
		
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		
		String[] arr = turnOnTimeStr.split(":");
		int startH = Integer.valueOf(arr[0]);
		int startM = Integer.valueOf(arr[1]);
		arr = endTimeStr.split(":");
		int endH = Integer.valueOf(arr[0]);
		int endM = Integer.valueOf(arr[1]);
		
		// start --> end?
		if (isBeforeTime(startH, startM, endH, endM)) {
			// h:m --> start?
			if (isBeforeTime(h, m, startH, startM))
				return false;
			// end --> h:m?
			if (!isBeforeTime(h, m, endH, endM))
				return false;
		}
		// end --> start?
		else {
			// Equal start and end make an empty window, so no time is in range.
			if (startH == endH && startM == endM)
				return false;
			// start --> h:m
			if (isBeforeTime(h, m, startH, startM)) {
				// h:m --> end?
				if (!isBeforeTime(h, m, endH, endM))
					return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.eye_protection_mode);

		eyeProtectionSwitch = findViewById(R.id.eye_protection_switch);
		eyeProtectionSwitch.setOnCheckedChangeListener(this);
		timingSwitch = findViewById(R.id.eye_protection_timing_switch);
		timingSwitch.setOnCheckedChangeListener(this);

		turnOnTimeView = findViewById(R.id.eye_turn_on_time);
		turnOnTimeView.setListener(this, turnOnTimeView.getId());
		endTimeView = findViewById(R.id.eye_end_time);
		endTimeView.setListener(this, endTimeView.getId());

		colorSeekBar = findViewById(R.id.eye_protection_seekBar);
		brightnessSeekBar = findViewById(R.id.eye_protection_brightness_seekBar);

		// The Xiaomi controller is chosen only on MIUI 8 below API 25; every other device uses the
		// overlay helper.
		if (TextUtils.equals("Xiaomi", Build.BRAND) && MiuiUtil.getMiuiVersion() == 8 && Build.VERSION.SDK_INT < 25) {
			xiaomiController = com.welrovan.sidebar.view.XiaomiEyeProtectionController.getInstance(this);
			useXiaomiController = true;
			overlayHelper = null;
		}
		else {
			overlayHelper = com.welrovan.sidebar.view.EyeProtectionOverlay.getInstance(this);
			xiaomiController = null;
			useXiaomiController = false;
		}
		
		turnOnTimeView.hideDivider();
		
		// Color is stored as 0 to 255 with a default of 64, and the bar runs 0 to 100, so
		// 64*100/255 shows as 25. Moving the bar back writes 25/100*255, which is 63.
		int value = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_eye_protection_color", 64);
		colorSeekBar.setProgress(value * 100 / 255);
		
		float value2 = PreferenceManager.getDefaultSharedPreferences(this)
				.getFloat("pref_eye_protection_brightness", 0.0f);
		// Brightness is stored as a dim amount, and the bar shows its inverse. The default 0.0
		// shows as 100, but progress 100 writes back max(0.09, 0.0), which is 0.09.
		brightnessSeekBar.setProgress((int) ((1.0f - value2) * 100));
		// Listening starts after the stored values are shown, so opening saves no round-trip value.
		colorSeekBar.setOnSeekBarChangeListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(this);

		// The switch listener is already attached, so a stored true fires onCheckedChanged here.
		// That re-runs the permission checks, shows the backend and broadcasts.
		boolean enabled = EyeProtectionPrefs.isEnabled(this);
		eyeProtectionSwitch.setChecked(enabled);
		eyeProtectionEnabled = enabled;

		enabled = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("pref_protection_timing", false);
		// Likewise a stored true here runs the timing branch of onCheckedChanged, which may also
		// check the main switch if now is inside the window.
		timingSwitch.setChecked(enabled);
		
		String turontime = EyeProtectionPrefs.getStartTime(this);
		turnOnTimeView.setTimeText(turontime);
		String endtime = EyeProtectionPrefs.getEndTime(this);
		endTimeView.setTimeText(endtime);
		
		// can chinh lai actionbar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getResources().getString(R.string.eye_protection_mode));
			actionBar.setHomeButtonEnabled(true); // Cho phep icon home button (onOptionsItemSelected) de dong activity nay
			actionBar.setDisplayHomeAsUpEnabled(true); // Thay doi icon home button bang dau mui ten quay lai
			actionBar.setDisplayShowHomeEnabled(false);

			//--- Thay doi icon home button bang dau mui ten quay lai ------------------ /
			int resId = Resources.getSystem().getIdentifier("up", "id", "android");
			if (resId > 0) {
				try {
					ImageView imageView = (ImageView) getWindow().findViewById(resId);
					imageView.setImageResource(R.drawable.back);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					imageView.setPadding(
							(int) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f, dm)), 0,
							(int) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f, getResources().getDisplayMetrics())), 0);
				}
				catch (Exception e){}
			}

			//---- Bo bong? cua actionbar ----------------------------------------- /
			actionBar.setElevation(0);
		}
		
		//----- doi mau nen actionbar va mau chu statusbar, navigationbar------------ /
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			//--- Doi mau statusBar ---------------------------------------- /
			Window window = EyeProtectionActivity.this.getWindow();
			int statusBarColor = ContextCompat.getColor(this, R.color.eye_protection_bg_color);
			int actionBarHeight = actionBar.getHeight();
			// From API 21 on, translucent bar flags are cleared so the status and navigation bars
			// can be painted in the screen's background color; errors from missing methods are
			// ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// set status bar color
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.setStatusBarColor(statusBarColor);
						window.setNavigationBarColor(statusBarColor);
					}
				}
				catch (Exception | NoSuchMethodError ignored) { }
				
			}
			//--- Neu phien ban Android nho hon API 21 (Lolipop) -----/
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Tuong duong voi android:windowTranslucentStatus in the manifest.
				ViewGroup winContent = (ViewGroup) window.findViewById(android.R.id.content);
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				final int statusBarHeight = utils.DisplayUtils.getStatusBarHeight(((Activity) window.getContext()));
				View androidContentView = winContent.getChildAt(0);
				if (androidContentView != null) {
					FrameLayout.LayoutParams fLP = (FrameLayout.LayoutParams) androidContentView.getLayoutParams();
					// Chi add them margin khi gia tri cua no nho hon statusBarHeight
					if (fLP != null && fLP.topMargin < statusBarHeight && fLP.height != statusBarHeight) {
						ViewCompat.setFitsSystemWindows(androidContentView, false);
						// tao khoang trong ben duoi statusBar
						fLP.topMargin = statusBarHeight + actionBarHeight;
						androidContentView.setLayoutParams(fLP);
					}
				}
				
				View mTintView;
				View toolBarView = winContent.getChildAt(0);
				// neu toolbarView.layout co height dung bang statusbarheight,
				// tuc la toolbarView dung lam tintView
				if (toolBarView == null || toolBarView.getLayoutParams() == null || toolBarView.getLayoutParams().height != statusBarHeight) {
					mTintView = new View(window.getContext());
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							statusBarHeight);
					mTintView.setBackgroundColor(statusBarColor);
					winContent.addView(mTintView, 0, params);
				}
				else {
					mTintView = toolBarView;
					mTintView.setBackgroundColor(statusBarColor);
				}
			}
			
			//--- Cuoi cung, chi' doi ' mau background ActionBar  ----------------------------- /
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(EyeProtectionActivity.this,  R.color.eye_protection_bg_color)));
		}
	}
	
	@Override
	protected final void onResume() {
		super.onResume();
	}

	public final void onStartTrackingTouch(SeekBar s) {
	}

	public final void onStopTrackingTouch(SeekBar s) {
	}

	/**
	 * fromUser is not checked, so any progress change, including a programmatic one, is saved and
	 * applied. Color: 50 percent gives 127.5, truncated to 127. Brightness: 30 percent gives 0.7
	 * dim, and 95 percent gives 0.05, which is raised to the 0.09 floor.
	 */
	public final void onProgressChanged(SeekBar s, int percent, boolean fromUser) {
		if (s == colorSeekBar) {
			int sensor = (int) (percent / 100.0f * 255.0f);
			// protection --> sharePref
			PreferenceStore.getInstance(this).putIntAndReset(sensor, PreferenceStore.getDefaultPrefsName(this), "pref_eye_protection_color");
			if (useXiaomiController)
				xiaomiController.setColor(sensor);
			else
				overlayHelper.setColorLevel(sensor);
			return;
		}
		
		if (s == brightnessSeekBar) {
			float mb = Math.max(0.09f, (100 - percent) * 1.0f / 100);
			PreferenceStore.getInstance(this).putFloatAndReset(PreferenceStore.getDefaultPrefsName(this), "pref_eye_protection_brightness", mb);
			if (useXiaomiController)
				xiaomiController.setBrightness(mb);
			else
				overlayHelper.setDimAmount(mb);
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
		// A failed permission check shows a dialog and unchecks the switch. Because unchecking
		// fires this listener again with false, that second pass persists the disabled state,
		// hides the backend and broadcasts.
		if (btnView == eyeProtectionSwitch) {
			eyeProtectionEnabled = eyeProtectionSwitch.isChecked();
			// On Xiaomi, popup permission is required when MIUI is above 8 or Android is 6 or
			// later; overlay permission is checked separately below for Android 6 or later.
			if (eyeProtectionEnabled && TextUtils.equals("Xiaomi", Build.BRAND)
				&& (MiuiUtil.getMiuiVersion() > 8 || SystemUiUtils.isAndroid6OrLater)) {
				if (!MiuiUtil.hasPopupPermission(this)) {
					showXiaomiPermissionDialog();
					eyeProtectionSwitch.setChecked(false);
					return;
				}
			}
			if (eyeProtectionEnabled && SystemUiUtils.isAndroid6OrLater) {
				if (!SystemUiUtils.hasOverlayPermission(this)) {
					showOverlayPermissionDialog();
					eyeProtectionSwitch.setChecked(false);
					return;
				}
			}
			
			EyeProtectionPrefs.setEnabled(this, eyeProtectionEnabled);

			if (eyeProtectionEnabled) {
				if (useXiaomiController) {
					xiaomiController.show();
				}
				else
					overlayHelper.show();
			}
			else {
				if (useXiaomiController) {
					xiaomiController.hide();
				}
				else
					overlayHelper.hide();
			}

			//--- Cho cac side khac update theo neu can ---
			final Intent i = new Intent();
			i.setAction("action_update_tools_view_eye_protection");
			i.putExtra("eyeProtection", eyeProtectionEnabled);
			i.setPackage(getPackageName());
			sendBroadcast(i);
		}
		else if (btnView == timingSwitch) {
			
			// Uses the same permission gates as the main switch. The flag is committed
			// synchronously before the backend is started.
			boolean enabled = timingSwitch.isChecked();
			if (enabled && TextUtils.equals("Xiaomi", Build.BRAND)
					&& (MiuiUtil.getMiuiVersion() > 8 || SystemUiUtils.isAndroid6OrLater)) {
				if (!MiuiUtil.hasPopupPermission(this)) {
					showXiaomiPermissionDialog();
					timingSwitch.setChecked(false);
					return;
				}
			}
			if (enabled && SystemUiUtils.isAndroid6OrLater) {
				if (!SystemUiUtils.hasOverlayPermission(this)) {
					showOverlayPermissionDialog();
					timingSwitch.setChecked(false);
					return;
				}
			}
			
			PreferenceManager.getDefaultSharedPreferences(EyeProtectionActivity.this)
					.edit().putBoolean("pref_protection_timing", enabled).commit();

			// On the overlay path, enabling sets suppressed and asks the helper to re-evaluate its
			// schedule. Turning timing off only stores the flag.
			if (enabled) {
				if (useXiaomiController)
					xiaomiController.show();
				else {
					overlayHelper.suppressed = true;
					overlayHelper.updateSchedule();
				}
			}

			/* Tu dong bat EyeProtection khi vao gio bat dau
			 * */
			if (enabled && isInProtectionTimeRange()) {
				eyeProtectionSwitch.setChecked(true);
			}
		}
	}

	/**
	 * Ids of the two switches are ignored. Each time row repeats the Xiaomi popup and overlay
	 * permission gates, then opens a 24-hour picker at the stored time; the chosen time is handled
	 * by the matching set-listener.
	 */
	public final void showTimePicker(int id) {
		if (id == R.id.eye_protection_switch || id == R.id.eye_protection_timing_switch)
			return;
		
		if (id == R.id.eye_turn_on_time) {
			if (TextUtils.equals("Xiaomi", Build.BRAND)
				&& (MiuiUtil.getMiuiVersion() > 8 || SystemUiUtils.isAndroid6OrLater)) {
				if (!MiuiUtil.hasPopupPermission(this)) {
					showXiaomiPermissionDialog();
					return;
				}
			}
			if (SystemUiUtils.isAndroid6OrLater) {
				if (!SystemUiUtils.hasOverlayPermission(this)) {
					showOverlayPermissionDialog();
					return;
				}
			}
			
			String showStringTime = EyeProtectionPrefs.getStartTime(EyeProtectionActivity.this);
			String[] arr = showStringTime.split(":");
			int h = Integer.valueOf(arr[0]);
			int m = Integer.valueOf(arr[1]);
			new TimePickerDialog(EyeProtectionActivity.this, new StartTimeSetListener(EyeProtectionActivity.this), h, m, true).show();
		}
		else if (id == R.id.eye_end_time) {
			if (TextUtils.equals("Xiaomi", Build.BRAND)
				&& (MiuiUtil.getMiuiVersion() > 8 || SystemUiUtils.isAndroid6OrLater)) {
				if (!MiuiUtil.hasPopupPermission(this)) {
					showXiaomiPermissionDialog();
					return;
				}
			}
			if (SystemUiUtils.isAndroid6OrLater) {
				if (!SystemUiUtils.hasOverlayPermission(this)) {
					showOverlayPermissionDialog();
					return;
				}
			}
			
			String showStringTime = EyeProtectionPrefs.getEndTime(EyeProtectionActivity.this);
			String[] arr = showStringTime.split(":");
			int h = Integer.valueOf(arr[0]);
			int m = Integer.valueOf(arr[1]);
			new TimePickerDialog(EyeProtectionActivity.this, new EndTimeSetListener(EyeProtectionActivity.this), h, m, true).show();
		}
	}

	/**
	 * The dialog theme comes from the first attribute of AppUtils.alertDialogTextAttrs, falling
	 * back to the MaterialComponents alert theme when unresolved. The click listener receives a
	 * fresh flag array that nothing here reads afterwards.
	 */
	private void showOverlayPermissionDialog() {
		final MaterialAlertDialogBuilder builder;
		TypedArray themeArray = EyeProtectionActivity.this.getTheme().obtainStyledAttributes(AppUtils.alertDialogTextAttrs);
		int styleId = themeArray.getResourceId(0, -1);
		if (styleId == -1) styleId = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
		themeArray.recycle();
		builder = new MaterialAlertDialogBuilder(EyeProtectionActivity.this, styleId);

		builder.setTitle(R.string.notice).setMessage(R.string.request_draw_over_app);
		builder.setPositiveButton(R.string.got_it, new OverlayPermissionClickListener(this, new boolean[1]));

		// Rounds the dialog corners to the app's card radius when the background is a Material
		// shape.
		Drawable d = builder.getBackground();
		if (d instanceof MaterialShapeDrawable) {
			((MaterialShapeDrawable) d).setCornerSize(getResources().getDimension(R.dimen.card_radius_bg));
		}
		builder.show();
	}
	
	private void showXiaomiPermissionDialog() {
		final MaterialAlertDialogBuilder builder;
		// Shared with the click listener; onDismiss does nothing once it holds true.
		final boolean[] mClickedFlag = new boolean[] { false };
		TypedArray themeArray = EyeProtectionActivity.this.getTheme().obtainStyledAttributes(AppUtils.alertDialogTextAttrs);
		int styleId = themeArray.getResourceId(0, -1);
		if (styleId == -1) styleId = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
		themeArray.recycle();
		builder = new MaterialAlertDialogBuilder(EyeProtectionActivity.this, styleId);
		
		builder.setTitle(R.string.notice).setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
		builder.setPositiveButton(R.string.got_it, new OverlayPermissionClickListener(this, mClickedFlag));
		
		// Dialog dong ma khong nhan nut: tat che do bao ve mat
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mClickedFlag[0] == true) return;

				// Reached when the dialog closes with the flag still false. If the main switch is
				// still on, it is turned off, persisted, its dependent controls are disabled and
				// the backend is hidden. The setChecked call also re-enters onCheckedChanged.
				eyeProtectionEnabled = eyeProtectionSwitch.isChecked();
				if (eyeProtectionEnabled) {
					eyeProtectionEnabled = false;
					eyeProtectionSwitch.setChecked(eyeProtectionEnabled);
					EyeProtectionPrefs.setEnabled(EyeProtectionActivity.this, eyeProtectionEnabled);
					setControlsEnabled(EyeProtectionActivity.this, eyeProtectionEnabled);
					disableOverlay(EyeProtectionActivity.this);
				}
			}
		});
		
		Drawable d = builder.getBackground();
		if (d instanceof MaterialShapeDrawable) {
			((MaterialShapeDrawable) d).setCornerSize(getResources().getDimension(R.dimen.card_radius_bg));
		}
		builder.show();
	}

	/**
	 * Enables or disables the timing switch, both time rows and both seek bars together as one
	 * group.
	 */
	static void setControlsEnabled(EyeProtectionActivity e, boolean enabled) {
		e.timingSwitch.setEnabled(enabled);
		e.turnOnTimeView.setActive(enabled);
		e.endTimeView.setActive(enabled);
		e.colorSeekBar.setEnabled(enabled);
		e.brightnessSeekBar.setEnabled(enabled);
	}

	static void disableOverlay(EyeProtectionActivity e) {
		if (e.useXiaomiController)
			e.xiaomiController.hide();
		else
			e.overlayHelper.hide();
	}

	/**
	 * Follows the same steps as enabling the timing switch: show the Xiaomi controller, or mark
	 * the overlay suppressed and recompute its schedule.
	 */
	static void enableOverlay(EyeProtectionActivity e) {
		if (e.useXiaomiController)
			e.xiaomiController.show();
		else {
			e.overlayHelper.suppressed = true;
			e.overlayHelper.updateSchedule();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		final int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// Home closes the screen, and the item is still passed to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
