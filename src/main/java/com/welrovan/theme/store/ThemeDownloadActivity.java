/*
 * Shows one theme's details, previews and like count, then downloads, unpacks and applies it.
 * onCreate reads the ThemeInfo from the launching intent, loads up to three preview images into a
 * ViewPager, and wires the download button to this activity. handleAction branches on its
 * argument: 0 starts a DownloadTask, which streams the zip to disk with progress and hands it to
 * ZipExtractorTask, and 2 calls applyTheme. applyTheme broadcasts apply requests within the app's
 * own package and blocks back navigation behind a dialog until a finish broadcast reaches
 * themeApplyReceiver. ApplyWallpaperTask sets the theme's wallpaper in the background, but only
 * when the checkbox is ticked.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import model.ThemeInfo;
import prefs.PreferenceStore;
import rating.ExitConfirmDialog;
import rating.RatePromptState;
import app.prefs.CommonUtils;
import app.wallpaper.ThemeApplyDialog;
import app.wallpaper.ToastUtils;
import app.wallpaper.DimenUtils;
import app.wallpaper.AppInitializer;
import app.wallpaper.WallpaperHelper;
import app.wallpaper.ZipExtractorTask;
import app.icon.theme.IconThemeLoader;
import app.theme.preview.ThemePreviewPagerAdapter;
import app.launcher.support.SystemUiUtils;
import app.launcher.support.UrlFetcher;
import com.torrovex.launcher.util.AppUtil;

public class ThemeDownloadActivity extends AppCompatActivity implements View.OnClickListener, DownLoadButton.Callback {

	private TextView titleText;
	private TextView themeNameText;
	private LinearLayout finishButton;
	private DownLoadButton downloadButton;
	private Button iconShapeButton;
	private MaterialCheckBox applyWallpaperCheck;
	/**
	 * Heart icon whose image tracks isLiked: the selected drawable when liked, the plain one
	 * otherwise.
	 */
	ImageView likeIcon;
	boolean isLiked;
	ThemeInfo themeData;
	Handler handler = new Handler();
	ThemeDownloadActivity activity;
	TextView likeCountText;
	/**
	 * Like count shown on screen; onCreate may replace it with the server value when the stored
	 * count has drifted too far.
	 */
	int likeNum;
	private LinearLayout likeLayout;
	/**
	 * Holds at most three preview URLs, taken from themeData.previews after dropping the second
	 * entry when there are three or more.
	 */
	private String[] previewUrls;
	/**
	 * Has one slot per preview URL, filled with null in onCreate so the list length matches
	 * previewUrls before any image has loaded.
	 */
	public ArrayList<Bitmap> bitmaps = new ArrayList<>();
	LinearLayout downloadRoot;
	private BroadcastReceiver themeApplyReceiver;
	/**
	 * While non-null, onBackPressed ignores the back key; it is cleared only in
	 * dismissApplyDialog.
	 */
	private ThemeApplyDialog m_applyDlg;
	/**
	 * True only when running as one particular host package; in that case handleAction skips the
	 * prime check.
	 */
	boolean isMainPackage;

	/**
	 * Called from themeApplyReceiver when the finish broadcast arrives. The toast appears only if
	 * the dialog was still showing, so a second finish broadcast has no visible effect.
	 */
	static void dismissApplyDialog(ThemeDownloadActivity activity) {
		if (activity.m_applyDlg != null && activity.m_applyDlg.isShowing()) {
			try {
				activity.m_applyDlg.dismiss();
				activity.m_applyDlg = null;
			} catch (Exception ignored) {
			}
			ToastUtils.makeText(activity, Toast.LENGTH_SHORT, "Theme applied, go back to desktop to use").show();
		}
	}


	/**
	 * The applied flag makes repeat calls no-ops, so a second tap cannot send the broadcasts twice
	 * or stack dialogs.
	 */
	final void applyTheme() {
		if (themeData.applied) {
			return;
		}
		themeData.applied = true;
		Intent intent = new Intent("action_download_and_apply_theme");
		intent.putExtra("extra_theme_package_name", themeData.packageName);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		// setCancelable is called with true and then with false below, so the dialog ends up
		// non-cancelable and can't be dismissed by touching outside it; only dismissApplyDialog or
		// onDestroy closes it.
		m_applyDlg = new ThemeApplyDialog(activity, R.style.ThemeApplyDialog, R.layout.theme_applying_dialog);
		m_applyDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_applyDlg.setCancelable(true);
		Window window = m_applyDlg.getWindow();
		if (window != null) {
			window.getAttributes().gravity = Gravity.CENTER;
		}
		m_applyDlg.setCancelable(false);
		m_applyDlg.setCanceledOnTouchOutside(false);
		m_applyDlg.show();
		// Both broadcasts are limited to this app's package with setPackage, so only receivers
		// inside the app get the theme name and package.
		Intent applyIntent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
		applyIntent.putExtra("EXTRA_THEME_FILE_NAME", themeData.name);
		applyIntent.putExtra("EXTRA_THEME_PKG", themeData.packageName);
		applyIntent.putExtra("EXTRA_THEME_NAME", themeData.name);
		applyIntent.setPackage(getPackageName());
		sendBroadcast(applyIntent);


		// Looks for the wallpaper in a fixed order: wallpaper.jpg, then wallpaper.png under the
		// theme's unpacked folder, then wallpaper.jpg under a hidden folder on external storage.
		// The first file found wins, and nothing happens if none exists.
		String themeName = themeData.name.trim();
		String wallpaper_jpg = CommonUtils.savePath + themeName + "/wallpaper.jpg";
		String wallpaper_png = CommonUtils.savePath + themeName + "/wallpaper.png";
		if (CommonUtils.fileExists(wallpaper_jpg)) {
			applyWallpaper(wallpaper_jpg);
		} else {
			if (CommonUtils.fileExists(wallpaper_png)) {
				applyWallpaper(wallpaper_png);
			} else {

				try {
					wallpaper_jpg = (Environment.getExternalStorageDirectory().getPath()
							+ "/.ThemePlay/")
							+ themeName + "/wallpaper.jpg";
					if (CommonUtils.fileExists(wallpaper_jpg)) {
						applyWallpaper(wallpaper_jpg);
					}
				} catch (Exception ignored) {
				}
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// While the apply dialog is up, back presses are swallowed so the user stays until the
		// apply finishes.
		if (m_applyDlg != null) {
			return;
		}
		// The exit confirmation shows at most once per visible session: conFirmDialogshow is set
		// after showing it, and isChangeIconshape is cleared. It only appears when the icon shape
		// from the shape screen differs from iconShapeString, which onResume resets to an empty
		// string.
		if (!TextUtils.equals(iconShapeString, iconShape) && !conFirmDialogshow && isChangeIconshape) {
			isChangeIconshape = false;
			ExitConfirmDialog m_confirmDlg = new ExitConfirmDialog(this);
			m_confirmDlg.setListener(new ExitConfirmListener(this, m_confirmDlg));
			m_confirmDlg.show();
			conFirmDialogshow = true;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		if (ID == R.id.finish_icon) {
			// Uses the same confirm-once rule as onBackPressed, so the close icon and the back key
			// behave alike.
			if (!TextUtils.equals(iconShapeString, iconShape) && !conFirmDialogshow && isChangeIconshape) {
				isChangeIconshape = false;
				ExitConfirmDialog m_confirmDlg = new ExitConfirmDialog(this);
				m_confirmDlg.setListener(new ExitConfirmListener(this, m_confirmDlg));
				m_confirmDlg.show();
				conFirmDialogshow = true;
			} else {
				finish();
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate so that whatever it sets up is ready before any view code
		// runs.
		AppInitializer.init();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_download_activity);
		Window window2 = getWindow();
		window2.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The status bar is made transparent and the layout draws behind it; statusBarH is
			// later subtracted from the preview height for this reason.
			window.getDecorView().setSystemUiVisibility(1280);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Without a network the activity still opens and shows cached data; only a toast warns the
		// user.
		if (!DimenUtils.isNetworkAvailable(this.getApplicationContext())) {
			handler.removeCallbacksAndMessages(null);
			ToastUtils.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
		activity = this;
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.wallpaper_each_category_title);
		ImageView m_backImg = (ImageView) findViewById(R.id.wallpaper_each_category_title_icon);
		titleText = (TextView) findViewById(R.id.wallpaper_each_category_title_text);
		LinearLayout themePicContainer = (LinearLayout) findViewById(R.id.theme_pic_container);
		themeNameText = (TextView) findViewById(R.id.theme_name);
		likeIcon = (ImageView) findViewById(R.id.ic_love);
		likeCountText = (TextView) findViewById(R.id.theme_like_num);
		downloadButton = (DownLoadButton) findViewById(R.id.theme_download_button);
		finishButton = (LinearLayout) findViewById(R.id.finish_icon);
		likeLayout = (LinearLayout) findViewById(R.id.theme_like);
		downloadRoot = (LinearLayout) findViewById(R.id.download_root);

		iconShapeButton = (Button) findViewById(R.id.theme_change_iconshape);
		applyWallpaperCheck = (MaterialCheckBox) findViewById(R.id.apply_wallpaper);
		if (iconShapeButton != null) {
			iconShapeButton.setVisibility(View.GONE);
			downloadButton.setTextSize(15);
			iconShapeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The config path uses the package name up to the first underscore or dot,
					// e.g. "foo_bar.v2" gives savePath + "foo/" + the config file name. The shape
					// screen is only opened once that file exists, which means the theme has been
					// unpacked.
					String temp_theme_package = CommonUtils.savePath+themeData.packageName.split("_|\\.")[0] + "/" + Constant.NEW_THEME_CONFIG_FILENAME;
					File configFile = new File(temp_theme_package);
					if (configFile.exists()) {
						String packagename = themeData.packageName;
						startIconShapeActivity(ThemeDownloadActivity.this, temp_theme_package, packagename);
					} else {
						ToastUtils.makeText(activity, 0, activity.getResources().getString(R.string.download_theme_first)).show();
					}
				}
			});
		}
		// Sets the button to two fifths of the screen width after 15dp side margins, using integer
		// division. Example: 1080px wide at density 3 gives (1080 − 90) / 5 * 2 = 396px.
		downloadButton.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels - DimenUtils.dpToPx(this, 15) * 2) / 5 * 2;
		// The "theme_data" extra is required; if it is missing, themeData is null and the next
		// line throws.
		themeData = (ThemeInfo) getIntent().getSerializableExtra("theme_data");
		titleText.setText(themeData.name);
		themeNameText.setText(themeData.name);
		downloadButton.setFileSizeMb(themeData.zipSize);

		if (TextUtils.isEmpty(themeData.zipUrl)) {
			MobclickAgent.reportError(this, "空的主题下载链接 " + themeData.name);
		}

		List<String> previewUrlList = themeData.previews;
		List<String> validPreviewUrls = new ArrayList<>(previewUrlList);
		// Example: [a, b, c, d] becomes [a, c, d] and fills all three slots, while [a, b] is kept
		// whole and an empty list yields a zero-length array and no pages.
		if (validPreviewUrls.size() >= 3) {
			validPreviewUrls.remove(1);//去掉中间的图
		}
		previewUrls = new String[Math.min(3, validPreviewUrls.size())];
		int k = 0;
		for (int u = 0; u < 3 && u < validPreviewUrls.size(); u++, k++) {
			previewUrls[k] = validPreviewUrls.get(u);
		}


		String name = themeData.name;
		int likeNum = IconThemeLoader.getThemeLikeNum(this, themeData.likeNum, name);
		this.likeNum = likeNum;
		isLiked = IconThemeLoader.getThemeIsLike(this, themeData.name);
		// The locally stored count may only be the server count or one above it, since one local
		// like adds one. Example: with 10 from the server, 11 is kept but 12 or 9 resets both the
		// field and the store to 10.
		if (likeNum - themeData.likeNum > 1 || likeNum - themeData.likeNum < 0) {
			this.likeNum = themeData.likeNum;
			IconThemeLoader.setThemeLikeNum(this, likeNum = themeData.likeNum, themeData.name);

		}
		likeCountText.setText(this.likeNum + "");
		themeData.liked = isLiked;
		likeIcon.setImageResource(isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);
		likeLayout.setOnClickListener(new ThemeDownloadLikeClickListener(this));

		final int d170 = DimenUtils.getDimension(getResources());
		int statusBarH = DimenUtils.getStatusBarHeight(this);
		int downLayoutheight = DimenUtils.dpToPx(this, 74f);
		int bottomMarign = DimenUtils.dpToPx(this, 43f);

		final ViewPager mainViewPager = (ViewPager) findViewById(R.id.vp);

		if (UrlFetcher.isNotEmpty(themeData.previews)) {
			String url = themeData.previews.get(0);
			if (!TextUtils.isEmpty(url)) {
				// The first preview is loaded at 100×100 into a separate target from the pager
				// pages, so a small copy of it loads alongside them.
				Glide.with(this).load(url).override(100, 100).into(new ThemeDownloadImageTarget(this));
			}
		}


		final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		final int screenWidth = metrics.widthPixels;
		final int screenHeight = metrics.heightPixels;
		final float screenRatio = (float) screenHeight / (float) screenWidth;
		// Page height is the screen height minus the status bar, the 43dp bottom margin and the
		// 74dp download bar, and it is passed to every page's load callback.
		final int height = screenHeight - statusBarH - bottomMarign - downLayoutheight;
		final ThemePreviewPagerAdapter previewPagerAdapter = new ThemePreviewPagerAdapter(this, bitmaps);
		for (int j = 0; j < previewUrls.length; j++) {
			bitmaps.add(null);
			// Each load gets its index j so that its result belongs to the matching slot in
			// bitmaps and the matching pager page.
			Glide.with(this).load(previewUrls[j]).priority(Priority.HIGH).into(new PagePreviewLoadCallback(this, j, previewPagerAdapter, height, screenWidth, mainViewPager));
		}


		// Taller screens get narrower gaps between pages. Example: 2340/1080 ≈ 2.17 is above 1.8,
		// so the gap is 10dp; a 16:9 screen at about 1.78 gets 13dp.
		if (screenRatio <= 1.8f) {
			mainViewPager.setPageMargin((int) (13 * getResources().getDisplayMetrics().density));
		} else {
			mainViewPager.setPageMargin((int) (10 * getResources().getDisplayMetrics().density));
		}
		mainViewPager.setAdapter(previewPagerAdapter);

		finishButton.setOnClickListener(this);


		downloadButton.setListener(this);
		isMainPackage = (getPackageName().equals("launcher.d3d.launcher"));
		this.themeApplyReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				String pkg = intent.getPackage();
				// Only a finish broadcast whose package is this app's closes the dialog;
				// broadcasts with another or no package are ignored.
				if (android.text.TextUtils.equals(pkg, getPackageName())) {
					ThemeDownloadActivity.dismissApplyDialog(ThemeDownloadActivity.this);
				}
			}
		};
		String finishAction = getPackageName() + "_THEME_APPLY_FINISH_ACTION";
		registerReceiver(themeApplyReceiver, new IntentFilter(finishAction));
		if (getPackageName().equals("com.winner.launcher")) {
			String key = "";
			boolean isAdd = false;
			// A time of −1 means no click was recorded. More than ten seconds after a rate or
			// no-ad click, the elapsed seconds are logged; e.g. 25,000ms gives the key "25".
			if (RatePromptState.rateClickTime != -1 && System.currentTimeMillis() - RatePromptState.rateClickTime > 10000) {
				isAdd = true;
				key = "" + (System.currentTimeMillis() - RatePromptState.rateClickTime) / 1000;
				CommonUtils.onEvent(this, "new_rating_free_prime_click_rate_sec_p", key);
			} else if (RatePromptState.noAdClickTime != -1 && System.currentTimeMillis() - RatePromptState.noAdClickTime > 10000) {
				isAdd = true;
				key = "" + (System.currentTimeMillis() - RatePromptState.noAdClickTime) / 1000;
				CommonUtils.onEvent(this, "new_rating_noad_user_click_rate_sec_p", key);
			}
			// Once logged, the prime rate flag is cleared and an entry named .rate_prime is
			// created under the save path if it is absent.
			if (isAdd) {
				PreferenceStore.getInstance(this).putBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
				String appdir = CommonUtils.savePath;
				String loadPath = appdir + "/" + ".rate_prime/";
				File loadfile = new File(loadPath);
				if (!loadfile.exists()) {
					try {
						loadfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			// Both click times are reset and saved whether or not anything was logged, so each
			// click is counted at most once.
			RatePromptState.rateClickTime = -1;
			RatePromptState.noAdClickTime = -1;
			RatePromptState.save(this);

		}

	}


	/**
	 * The button shows state 1 while running, 2 on success and 0 on failure. handleAction only
	 * starts a download when the state is 0.
	 */
	final class DownloadTask extends AsyncTask<Void, Integer, Long> {
		private ProgressOutputStream outputStream;
		private Context context;
		private URL url;
		private File file;
		private int totalLength;
		private int bytesDownloaded = 0;
		private boolean failed;

		public DownloadTask(String url, String saveDir, Context context) {
			if (context != null) {
				this.context = context;
			}
			if (!new File(saveDir).exists()) {
				new File(saveDir).mkdirs();
			}
			try {
				this.url = new URL(url);
				File file = new File(this.url.getFile());
				String name = file.getName();
				// The local file takes the last segment of the URL path, e.g. ".../themes/foo.zip"
				// is saved as saveDir/foo.zip. If the URL is malformed, url and file stay null and
				// the task later fails.
				this.file = new File(saveDir, name);
				this.url.getFile();
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(context, e);
			}
		}

		protected void onPreExecute() {
			if (downloadButton != null) {
				downloadButton.setState(1);
			}
		}

		protected Long doInBackground(Void... voidArr) {
			long length = 0;
			try {
				URLConnection openConnection = this.url.openConnection();

				if (!(openConnection == null || this.file == null)) {
					this.totalLength = openConnection.getContentLength();
					// A file already on disk counts as complete when available() matches the
					// server's content length; the task then returns 0 without failing, so
					// onPostExecute still unpacks it.
					if (this.file.exists()) {
						File file = this.file;
						long existingLength;
						if (file == null || !file.exists()) {
							existingLength = 0;
						} else {
							FileInputStream fileInputStream = new FileInputStream(file);
							existingLength = (long) fileInputStream.available();
							fileInputStream.close();
						}
						if (existingLength == ((long) this.totalLength)) {
							this.file.getPath();
							return Long.valueOf(0);
						}
					}
					this.outputStream = new ProgressOutputStream(this.file);
					// This two-value update does not move the bar, since onProgressUpdate only
					// acts on single-value updates.
					publishProgress(0, this.totalLength / 1024);
					length = copyStream(openConnection.getInputStream(), this.outputStream);
					// A content length of −1 means the server sent none, and then the byte count
					// is not checked.
					if (length != this.totalLength && this.totalLength != -1) {
						Log.e("DownLoaderTaskUtil", "Download incomplete bytesCopied=" + length + ", length" + this.totalLength);
						failed = true;
					}
					this.outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a null url or a connection error, marks the download
				// failed, and the open output stream is closed so the partial file can be deleted.
				failed = true;
				if (this.outputStream != null) {
					try {
						this.outputStream.close();
					} catch (IOException ignored) {
					}
				}
			}
			return length;
		}

		protected void onProgressUpdate(Integer... numArr) {
			if (downloadButton != null && numArr.length == 1 && this.totalLength > 0) {
				// Multiplying as a long keeps large byte counts from overflowing an int. Example:
				// 512,000 of 2,048,000 bytes gives 25%.
				downloadButton.setProgress((int) (numArr[0] * 100L / this.totalLength));
			}
		}

		protected void onPostExecute(Long length) {
			// On failure the partial file is deleted and the button goes back to 0, so the next
			// tap starts a new download.
			if (failed || this.file == null) {
				if (this.file != null) {
					this.file.delete();
				}
				downloadButton.setState(0);
				ToastUtils.makeText(ThemeDownloadActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			downloadButton.setState(2);

			if (iconShapeButton != null) {
				String[] previewNames = ThemeApplyActivity.PREVIEW_NAMES;
			}
			if (!isCancelled()) {
				String path = this.file.getPath();
				String s = this.file.getName();
				String name = null;
				// Unpacks into savePath plus the file name up to its first dot, e.g. "foo.zip"
				// goes to savePath + "foo/", which matches where applyTheme looks for the
				// wallpaper.
				String[] split = s.split("\\.");
				if (split[0] != null) {
					name = CommonUtils.savePath + split[0] + "/";
				}
				new ZipExtractorTask(this.context, path, name).execute(new Void[0]);
			}
		}

		/**
		 * Returns the bytes copied as an int. A read or write error sets failed and returns the
		 * partial total, and both streams are closed in every case.
		 */
		private int copyStream(InputStream in, OutputStream out) {
			final int IO_BUFFER_SIZE = 8192;
			byte[] data = new byte[IO_BUFFER_SIZE];
			InputStream bis = new BufferedInputStream(in, IO_BUFFER_SIZE);
			OutputStream bos = new BufferedOutputStream(out, IO_BUFFER_SIZE);

			int total = 0;
			try {
				int count;
				while ((count = bis.read(data, 0, IO_BUFFER_SIZE)) != -1) {
					bos.write(data, 0, count);
					total += count;
				}

				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			} finally {
				try {
					bos.close();
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return total;

		}

		/**
		 * Publishes the running byte total after each write, so progress moves in chunks of up to
		 * the 8192-byte buffer that copyStream flushes through it.
		 */
		private final class ProgressOutputStream extends FileOutputStream {
			public ProgressOutputStream(File file) throws FileNotFoundException {
				super(file);
			}

			@SuppressWarnings("NullableProblems")
			public final void write(byte[] buffer, int offset, int count) throws IOException {
				super.write(buffer, offset, count);
				DownloadTask task = DownloadTask.this;
				task.bytesDownloaded += count;
				DownloadTask.this.publishProgress(task.bytesDownloaded);
			}
		}

	}

	/**
	 * Handle click button process
	 */
	public final void handleAction(int info) {
		// The network is checked again here because the connection may have dropped since
		// onCreate.
		if (!DimenUtils.isNetworkAvailable(this.getApplicationContext())) {
			ToastUtils.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();

		} else {
			if (info == 0) {

				// A prime theme sends non-prime users to the purchase screen instead of
				// downloading. If the first action can't be started, a second action name is
				// tried, and errors from both are ignored.
				if (themeData.isPrime && !isMainPackage && !AppUtil.isPrimeUser(this)) {
					Intent intent0 = new Intent("PrimeActivity");
					intent0.setPackage(getPackageName());
					intent0.setFlags(0x10000000);
					try {
						startActivity(intent0);
					} catch (Exception e) {
						intent0 = new Intent("com.welrovan.PrimeActivity");
						intent0.setPackage(getPackageName());
						intent0.setFlags(0x10000000);
						try {
							startActivity(intent0);
						} catch (Exception ignored) {
						}
					}
					return;
				}

				// An empty zip URL is reported with the same network-error toast, since no
				// download can start.
				if (!DimenUtils.isNetworkAvailable(this.getApplicationContext()) || TextUtils.isEmpty(themeData.zipUrl)) {
					//没有网络
					ToastUtils.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
				} else if (downloadButton.getState() == 0) {
					DownloadTask downloadTask = new DownloadTask(themeData.zipUrl, themeData.dirPath, this);
					downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					//开始下载
				}
			} else if (info == 2) {
				applyTheme();
				// Setting this after applying stops the icon-shape exit confirmation from
				// appearing later.
				conFirmDialogshow = true;
			}
		}
	}

	public static void startIconShapeActivity(AppCompatActivity activity, String temp_theme_package, String packagename) {
		Intent intent = new Intent("com.welrovan.theme.Iconshape.ACTION");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("temp_theme_file", temp_theme_package);
		intent.putExtra("temp_theme_pkg", packagename);

		try {
			// Request code 414 is matched in onActivityResult to read the chosen icon shape back.
			activity.startActivityForResult(intent, 414);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 414 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Stores the shape the user picked; onBackPressed compares it with iconShapeString
				// to decide whether to confirm exit.
				iconShape = bundle.getString("EXTRA_THEME_ICONSHAPE", "");
				data.getBooleanExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", false);

			}

		}

	}


	@Override
	protected final void onDestroy() {
		// The dialog is dismissed before the activity goes away so its window does not outlive the
		// activity.
		if (m_applyDlg != null && m_applyDlg.isShowing()) {
			m_applyDlg.dismiss();
		}
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Unregistering a receiver that is not registered throws, so the call is wrapped to keep
		// onDestroy from crashing.
		try {
			unregisterReceiver(themeApplyReceiver);
		} catch (Exception ignored) {
		}
		SystemUiUtils.fixInputMethodLeak(this);
	}


	@Override
	protected final void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected final void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		iconShapeString = "";
	}


	boolean conFirmDialogshow = false;
	boolean isChangeIconshape = false;
	String iconShapeString;

	private String iconShape = "";


	/**
	 * Runs only when the apply-wallpaper box is ticked; otherwise applyTheme's file lookup has no
	 * effect.
	 */
	public final void applyWallpaper(String filePath) {
		if (applyWallpaperCheck != null && applyWallpaperCheck.isChecked()) {
			new ApplyWallpaperTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
		}
	}

	private static final class ApplyWallpaperTask extends AsyncTask<String, Void, Void> {
		/**
		 * A weak reference keeps the background task from holding the activity in memory after it
		 * is destroyed.
		 */
		private WeakReference<ThemeDownloadActivity> activityRef;

		ApplyWallpaperTask(ThemeDownloadActivity activity) {

			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected Void doInBackground(String... params) {

			// Stops early if the activity is gone or finishing, or if no path was given.
			ThemeDownloadActivity activity = activityRef.get();
			String filePath;
			if (activity == null || activity.isFinishing()
					|| (filePath = params[0]) == null) {
				return null;
			}
			Bitmap bitmap = null;
			// OutOfMemoryError is caught along with exceptions, so a large or damaged image leaves
			// the wallpaper unchanged instead of crashing.
			try {
				bitmap = BitmapFactory.decodeFile(filePath);
			} catch (OutOfMemoryError | Exception ignore) {
			}
			if (bitmap == null) {
				return null;
			}
			PointF pointF = WallpaperHelper.getScreenSize((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
			// The bitmap is scaled to fill the screen size first, and that scaled bitmap is used
			// for both the home screen and, on Android N and later, the lock screen.
			bitmap = WallpaperHelper.scaleBitmapToFill(bitmap, pointF);
			WallpaperHelper.setWallpaper(activity, bitmap, pointF);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				WallpaperHelper.setWallpaperForTarget(activity, bitmap, pointF, WallpaperManager.FLAG_LOCK);
			}

			//保存壁纸尺寸
			WallpaperHelper.saveWallpaperDimension(activity, filePath, pointF);
			WallpaperHelper.sendWallpaperSizeBroadcast(activity);


			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			Activity activity = activityRef.get();
			if (!(activity == null || activity.isFinishing())) {
				super.onPostExecute(aVoid);
			}
		}
	}
}
