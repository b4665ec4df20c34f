/*
 * Lets the user choose what a launcher gesture does, from three tabbed lists: built-in launcher
 * actions, launchable apps, and activities that create shortcuts. onCreate reads the gesture's
 * preference key and a fling_gesture flag from the intent. Each list's click handler stores the
 * choice in LauncherPrefs under that key, but only while the flag is 0, and then calls end. end
 * updates the static Workspace switch for the gesture's group and finishes. A shortcut pick first
 * opens the chosen activity, and its result arrives in onActivityResult.
 */
package com.torrovex.launcher.gesture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppChooserActivity extends AppCompatActivity {
	public static final int NO_GESTURE = 0;
	private ActivityListAdapter mAppsAdapter;
	private ListView mAppsList;
	/**
	 * Always this activity, assigned at the start of onCreate; the adapter constructors read it,
	 * so it must be set before they are built.
	 */
	private AppChooserActivity mContext;
	/**
	 * Read from the "fling_gesture" extra, defaulting to 0. Only when it is 0 do the handlers
	 * write preferences; otherwise a pick just runs end.
	 */
	private int mFlingGesture;
	private ActivityListAdapter mLOShortcutsAdapter;
	private ListView mLOShortcutsList;
	/**
	 * May be null if the extra is missing; end then changes no Workspace switch and only finishes.
	 */
	private String mPreferenceKey;
	private ActivityListAdapter mShortcutsAdapter;
	private ListView mShortcutsList;

	/**
	 * actionSet true turns on the Workspace switch for the key's group. false means the user
	 * picked the default row, so a paired switch stays on only while the partner gesture's stored
	 * value is nonzero. For example, clearing swipe down while swipe up holds 5 leaves
	 * mSwipeGestureOn true; if swipe up is 0 it becomes false. Keys outside these groups change
	 * nothing.
	 */
	private void end(boolean actionSet) {
		String key = this.mPreferenceKey;
		if(key != null) {
			boolean gestureOn = true;
			if(actionSet) {
				// The negated tests send swipe up or down to the switch at the innermost else,
				// pinch to the next, and two-finger up or down and rotate to their own switches.
				if(!key.equals("pref_gesture_swipe_down") && !this.mPreferenceKey.equals("pref_gesture_swipe_up")) {
					if(!this.mPreferenceKey.equals("pref_gesture_pinch_in") && !this.mPreferenceKey.equals("pref_gesture_pinch_out")) {
						if(this.mPreferenceKey.equals("pref_gesture_desktop_double_tap")) {
							Workspace.mDoubleTapGestureOn = true;
						} else if(!this.mPreferenceKey.equals("pref_gesture_two_fingers_up") && !this.mPreferenceKey.equals("pref_gesture_two_fingers_down")) {
							if(this.mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw") || this.mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")) {
								Workspace.sTwoFingersRotateOn = gestureOn;
							}
						} else {
							Workspace.sTwoFingersUpDownOn = gestureOn;
						}
					} else {
						Workspace.mPinchGestureOn = gestureOn;
					}
				} else {
					Workspace.mSwipeGestureOn = gestureOn;
				}
			} else if(key.equals("pref_gesture_swipe_down")) {
				// the gesture stays on while its counterpart still has an action
				if(SettingData.getGestureSwipeUp(this.mContext) == 0) {
					gestureOn = false;
				}

				Workspace.mSwipeGestureOn = gestureOn;
			} else if(this.mPreferenceKey.equals("pref_gesture_swipe_up")) {
				if(SettingData.getGestureSwipeDown(this.mContext) == 0) {
					gestureOn = false;
				}

				Workspace.mSwipeGestureOn = gestureOn;
			} else if(this.mPreferenceKey.equals("pref_gesture_pinch_in")) {
				if(SettingData.getGesturePinchOut(this.mContext) == 0) {
					gestureOn = false;
				}

				Workspace.mPinchGestureOn = gestureOn;
			} else if(this.mPreferenceKey.equals("pref_gesture_pinch_out")) {
				if(SettingData.getGesturePinchIn(this.mContext) == 0) {
					gestureOn = false;
				}

				Workspace.mPinchGestureOn = gestureOn;
			} else {
				// Double tap has no partner gesture, so clearing it turns its switch off directly.
				if(this.mPreferenceKey.equals("pref_gesture_desktop_double_tap")) {
					Workspace.mDoubleTapGestureOn = false;
				} else if(this.mPreferenceKey.equals("pref_gesture_two_fingers_up")) {
					if(SettingData.getGestureTwoFingersDown(this.mContext) == 0) {
						gestureOn = false;
					}

					Workspace.sTwoFingersUpDownOn = gestureOn;
				} else if(!this.mPreferenceKey.equals("pref_gesture_two_fingers_down")) {
					if(this.mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw")) {
						if(SettingData.getGestureTwoFingersRotateCW(this.mContext) == 0) {
							gestureOn = false;
						}

						Workspace.sTwoFingersRotateOn = gestureOn;
					} else if(this.mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")) {
						if(SettingData.getGestureTwoFingersRotateCCW(this.mContext) == 0) {
							gestureOn = false;
						}

						Workspace.sTwoFingersRotateOn = gestureOn;
					}
				} else {
					if(SettingData.getGestureTwoFingersUp(this.mContext) == 0) {
						gestureOn = false;
					}

					Workspace.sTwoFingersUpDownOn = gestureOn;
				}
			}
		}

		// Runs on every path, including a null key and unknown keys.
		this.finish();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the shortcuts tab passes to startActivityForResult.
		if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				if(data != null) {
					Intent shortcutIntent = (Intent)data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
					if(shortcutIntent == null) {
						return;
					}
					// The shortcut's label is copied into its intent so it is kept in the stored
					// URI.
					shortcutIntent.putExtra("shortcut_extra_name", data.getStringExtra("android.intent.extra.shortcut.NAME"));
					if(this.mFlingGesture == 0) {
						// toUri(0) turns the intent into a string for storage, e.g. under
						// "pref_gesture_swipe_up_shortcut_intent".
						LauncherPrefs.putString(this.mContext, this.mPreferenceKey + "_shortcut_intent", shortcutIntent.toUri(0));
						// Shortcut picks store the tag 8 under the key itself, just as app picks
						// store 7 next to their app string.
						LauncherPrefs.putString(this.mContext, this.mPreferenceKey, "8");
					}
					this.end(true);
				}
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// Defaults to 0 when the caller sends no flag, so choices are saved.
		this.mFlingGesture = this.getIntent().getIntExtra("fling_gesture", 0);
		this.mPreferenceKey = this.getIntent().getStringExtra("preference_key");
		View content = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_app_chooser, null);
		ViewGroup tabs = (ViewGroup)content.findViewById(R.id.dialog_tabs);
		ViewPager pager = (ViewPager)content.findViewById(R.id.pager);
		// This gives a 16dp gap between pages.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
		// Each tab is bound to the list view that forms its page, in the order the tabs are added.
		SimplePagedTabsHelper tabsHelper = new SimplePagedTabsHelper(this.mContext, tabs, pager);
		tabsHelper.addTab(R.string.shortcut_actions, R.id.lo_shortcuts_list);
		tabsHelper.addTab(R.string.group_applications, R.id.apps_list);
		tabsHelper.addTab(R.string.group_shortcuts, R.id.shortcuts_list);
		this.mLOShortcutsList = (ListView)content.findViewById(R.id.lo_shortcuts_list);
		this.mLOShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean actionSet;
				int gestureTag;
				// first row is the "default" entry
				if(id == -1L && position == 0) {
					actionSet = false;
					gestureTag = 0;
				} else {
					// Skips the default row when present: position 3 reads mInfos index 2. A row
					// tagged -1 is ignored, so nothing is stored and the chooser stays open.
					gestureTag = ((AppInfo)AppChooserActivity.this.mLOShortcutsAdapter.mInfos.get(position - (AppChooserActivity.this.mLOShortcutsAdapter.mAllowUseDefault?1:0))).gestureTag;
					if(gestureTag == -1) {
						return;
					}

					actionSet = true;
				}

				if(AppChooserActivity.this.mFlingGesture == 0) {
					// The tag is stored as a decimal string, e.g. "5" for the app drawer row.
					LauncherPrefs.putString(AppChooserActivity.this.mContext, AppChooserActivity.this.mPreferenceKey, gestureTag+"");
				}

				AppChooserActivity.this.end(actionSet);
			}
		});
		this.mAppsList = (ListView)content.findViewById(R.id.apps_list);
		this.mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This adapter has no default row, so the position indexes mInfos directly.
				AppInfo info = (AppInfo)AppChooserActivity.this.mAppsAdapter.mInfos.get(position - (AppChooserActivity.this.mAppsAdapter.mAllowUseDefault?1:0));
				// Builds "package;class;title;", e.g. "com.example;com.example.Main;Example;". A
				// null entry leaves it empty.
				StringBuffer buffer = new StringBuffer();
				if(info != null) {
					buffer.append(info.componentName.getPackageName());
					buffer.append(";");
					buffer.append(info.componentName.getClassName());
					buffer.append(";");
					buffer.append(info.title);
					buffer.append(";");
				}

				String appString = buffer.toString();
				// An empty string means there is no app to save, so the user is told and the
				// chooser stays open.
				if(TextUtils.isEmpty(appString)) {
					Toast.makeText(AppChooserActivity.this.mContext, R.string.pref_gesture_app_unsave, Toast.LENGTH_SHORT).show();
				} else {
					if(AppChooserActivity.this.mFlingGesture == 0) {
						LauncherPrefs.putString(AppChooserActivity.this.mContext, AppChooserActivity.this.mPreferenceKey, "7");
						Context context = AppChooserActivity.this.mContext;
						StringBuilder builder = new StringBuilder();
						builder.append(AppChooserActivity.this.mPreferenceKey);
						builder.append("_string");
						String stringKey = builder.toString();
						// only known gesture keys get the app stored
						switch(stringKey) {
							case "pref_gesture_swipe_down_string":
							case "pref_gesture_swipe_up_string":
							case "pref_gesture_pinch_in_string":
							case "pref_gesture_pinch_out_string":
							case "pref_gesture_desktop_double_tap_string":
							case "pref_gesture_two_fingers_up_string":
							case "pref_gesture_two_fingers_down_string":
							case "pref_gesture_two_fingers_rotate_ccw_string":
							case "pref_gesture_two_fingers_rotate_cw_string":
								LauncherPrefs.putString(context, stringKey, appString);
								break;
						}

						Toast.makeText(AppChooserActivity.this.mContext, R.string.pref_gesture_app_save, Toast.LENGTH_SHORT).show();
					}

					// Reached even when the flag is nonzero and nothing was stored.
					AppChooserActivity.this.end(true);
				}

			}
		});
		this.mShortcutsList = (ListView)content.findViewById(R.id.shortcuts_list);
		this.mShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shortcuts adapter has no default row, so getIntent always returns an intent
				// aimed at the tapped activity.
				AppChooserActivity.this.startActivityForResult(AppChooserActivity.this.mShortcutsAdapter.getIntent(position), 1);
			}
		});
		// All three adapters are built together, and only when none exists yet.
		if(this.mLOShortcutsAdapter == null && this.mAppsAdapter == null && this.mShortcutsAdapter == null) {
			// With no query intent, the action list holds the default row plus the fixed actions.
			this.mLOShortcutsAdapter = new ActivityListAdapter(null, true, false);
			// A MAIN/LAUNCHER intent, but this adapter ignores it for loading and copies the
			// launcher's all-apps list.
			this.mAppsAdapter = new ActivityListAdapter((new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.LAUNCHER"), false, true);
			// Lists every activity that answers CREATE_SHORTCUT.
			this.mShortcutsAdapter = new ActivityListAdapter((new Intent("android.intent.action.CREATE_SHORTCUT")).addCategory("android.intent.category.DEFAULT"), false, false);
		}

		if(this.mLOShortcutsAdapter != null && this.mLOShortcutsList != null && this.mAppsAdapter != null && this.mAppsList != null && this.mShortcutsAdapter != null && this.mShortcutsList != null) {
			this.mLOShortcutsList.setAdapter(this.mLOShortcutsAdapter);
			this.mAppsList.setAdapter(this.mAppsAdapter);
			this.mShortcutsList.setAdapter(this.mShortcutsAdapter);
		}

		// Must come before findViewById for the toolbar, which searches the activity's content.
		this.setContentView(content);
		this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
		// Older releases lack setStatusBarColor, so a helper tints the status bar instead.
		if(Build.VERSION.SDK_INT < 21) {
			Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.theme_color_primary));
		}

		if(Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			// setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS in order to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.theme_color_primary_dark));
		}

	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button acts like back: it finishes without calling end, so no
		// Workspace switch changes.
		if(item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onPause() {
		super.onPause();
		// Umeng analytics needs onPause paired with the onResume call below to track the session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	/**
	 * Backs all three lists. With mAllowUseDefault set, position 0 is a synthetic default row and
	 * every accessor shifts positions down by one into mInfos.
	 */
	final class ActivityListAdapter extends BaseAdapter {
		private boolean mAllowUseDefault;
		private ArrayList<AppInfo> mInfos;
		private Intent mQueryIntent;
		private PackageManager mPackageManager;

		/**
		 * With allowUseDefault, the list is the fixed actions; with useAllApps, the launcher's app
		 * list; otherwise, activities resolved from queryIntent.
		 */
		ActivityListAdapter(Intent queryIntent, boolean allowUseDefault, boolean useAllApps) {
			this.mQueryIntent = queryIntent;
			this.mPackageManager = mContext.getPackageManager();
			this.mAllowUseDefault = allowUseDefault;
			this.mInfos = new ArrayList<>();
			if(!this.mAllowUseDefault) {
				ArrayList infos;
				Comparator comparator;
				if(useAllApps) {
					// ArrayList.clone makes a shallow copy, so the filtering and sorting below do
					// not reorder the model's own list.
					this.mInfos = (ArrayList)LauncherAppState.getInstance(mContext).getModel().mBgAllAppsList.data.clone();
					Launcher.hideAndPfolderAppIfNeeds(mContext, this.mInfos);
					infos = this.mInfos;
					comparator = LauncherModel.getAppNameComparator();
				} else {
					// Each resolved activity becomes an AppInfo with its icon, label and
					// component.
					for (ResolveInfo info : this.mPackageManager.queryIntentActivities(queryIntent, 0)) {
						AppInfo app = new AppInfo();
						app.iconBitmap = Utilities.createIconBitmap(info.loadIcon(this.mPackageManager), mContext);
						app.title = info.loadLabel(this.mPackageManager);
						app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
						this.mInfos.add(app);
					}

					infos = this.mInfos;
					comparator = new Comparator<AppInfo>() {
						@Override
						public final int compare(AppInfo first, AppInfo second) {
							// String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
							return first.title.toString().compareTo(second.title.toString());
						}
					};
				}

				Collections.sort(infos, comparator);
			} else {
				// The third argument is the tag stored when the row is picked, e.g. 5 for the app
				// drawer. Row order is set by these calls, not by tag value.
				this.add(R.drawable.lo_action_allapps, R.string.shortcut_appdrawer, 5);
				this.add(R.drawable.lo_action_hide_app, R.string.shortcut_hide_app, 1);
				this.add(R.drawable.lo_action_system_setting, R.string.shortcut_system_settings, 3);
				this.add(R.drawable.lo_action_system_setting, R.string.shortcut_gestures_settings, 13);
				this.add(R.drawable.lo_action_edit_mode, R.string.shortcut_edit_mode, 9);
				this.add(R.drawable.lo_action_expand_notification_bar, R.string.shortcut_expand_notificationbar, 2);
				this.add(R.drawable.lo_action_recent_apps, R.string.shortcut_recent_apps, 10);
				this.add(R.drawable.lo_action_default_screen, R.string.shortcut_default_page, 6);
				this.add(R.drawable.lo_action_search, R.string.shortcut_search, 11);
				this.add(R.drawable.lo_action_voice, R.string.shortcut_voice, 12);
			}

		}

		/**
		 * Adds one action row. No component is set here, so these rows are told apart only by
		 * gestureTag.
		 */
		private void add(int iconRes, int titleRes, int gestureTag) {
			AppInfo info = new AppInfo();
			info.iconBitmap = Utilities.createIconBitmap(mContext.getResources().getDrawable(iconRes), mContext);
			info.title = mContext.getResources().getString(titleRes);
			info.gestureTag = gestureTag;
			this.mInfos.add(info);
		}

		@Override
		public final int getCount() {
			byte offset;
			if(this.mAllowUseDefault) {
				offset = 1;
			} else {
				offset = 0;
			}

			return this.mInfos.size() + offset;
		}

		/**
		 * Returns null for the default row; other rows get a copy of the query intent targeted at
		 * that row's component.
		 */
		public final Intent getIntent(int position) {
			byte offset;
			if(this.mAllowUseDefault) {
				offset = 1;
			} else {
				offset = 0;
			}

			if(offset != 0 && position == 0) {
				return null;
			} else {
				return (new Intent(this.mQueryIntent)).setComponent((this.mInfos.get(position - (this.mAllowUseDefault ? 1 : 0))).componentName);
			}
		}

		@Override
		public final Object getItem(int position) {
			byte offset;
			if(this.mAllowUseDefault) {
				offset = 1;
			} else {
				offset = 0;
			}

			if(offset != 0 && position == 0) {
				return null;
			} else {
				return this.mInfos.get(position - offset);
			}
		}

		@Override
		public final long getItemId(int position) {
			byte offset;
			if(this.mAllowUseDefault) {
				offset = 1;
			} else {
				offset = 0;
			}

			if(offset != 0 && position == 0) {
				return -1L;
			} else {
				try {
					return ((long)(this.mInfos.get(position - offset)).componentName.hashCode());
				} catch (Exception e) {
					return (long)position;
				}
			}
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_intent, parent, false);
			}

			byte offset;
			if(this.mAllowUseDefault) {
				offset = 1;
			} else {
				offset = 0;
			}

			if(offset != 0 && position == 0) {
				((TextView)convertView.findViewById(android.R.id.text1)).setText(AppChooserActivity.this.getString(R.string.pref_gesture_action_default));
				((ImageView)convertView.findViewById(android.R.id.icon)).setImageResource(R.drawable.lo_action_do_nothing);
			} else {
				AppInfo info = this.mInfos.get(position - offset);
				((TextView)convertView.findViewById(android.R.id.text1)).setText(info.title);
				((ImageView)convertView.findViewById(android.R.id.icon)).setImageDrawable(new BitmapDrawable(info.iconBitmap));
			}

			return convertView;
		}
	}
}
