/*
 * Lets the user crop an image and apply it as the device wallpaper. onCreate gets the image in one
 * of two ways: it decodes a local file from the intent's data URI, or it downloads
 * WallpaperData.imageUrl with Glide. It then picks a starting crop type from the image's shape.
 * The radio group fixes the crop frame's aspect ratio to the screen size, to 1.1 times the screen
 * width, or to twice the width. The set button starts SetWallpaperTask, which reads the crop on
 * the UI thread, then scales and applies it on a pool thread. ResultHandler turns the task's
 * outcome into toasts, and ScreenMetrics holds the shared screen size that every ratio depends on.
 */
package com.welrovan.theme.store;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.edmodo.cropper.CropImageView;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import app.wallpaper.AppInitializer;
import app.wallpaper.DimenUtils;
import app.wallpaper.ToastUtils;
import app.wallpaper.UriPathUtils;
import app.wallpaper.WallpaperHelper;
import display.ScreenMetrics;
import com.torrovex.launcher.compat.LauncherAppsCompat;
import model.WallpaperData;

public class WallpaperCropperActivity extends Activity {
    /**
     * Created on the UI thread in onCreate, so messages sent from SetWallpaperTask's background
     * thread are handled on the main thread.
     */
    private ResultHandler resultHandler;
	private WallpaperData wallpaperData;
	private CropImageView cropImageView;
	private WallpaperManager wallpaperManager;
	private String filePath;
	private RadioGroup typeGroup;
	private Bitmap originalBitmap;
	/**
	 * Set only by decoding a local file; stays null for a downloaded image, which goes to
	 * originalBitmap alone.
	 */
	private Bitmap wallpaperBitmap = null;
	private Uri dataUri;
	private RadioButton scrollButton;
	private RadioButton staticScrollButton;
	private boolean isOwnPackage;
	private View wallpaperInfoView;

	private RadioGroup.OnCheckedChangeListener typeChangedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Screen size can still be zero here; one more init is tried, and if it is still zero
            // the change is ignored, so no frame ratio is built from zero values.
            if (ScreenMetrics.screenWidth <= 0 || ScreenMetrics.screenHeight <= 0) {
                ScreenMetrics.init(WallpaperCropperActivity.this);
                if (ScreenMetrics.screenWidth <= 0 || ScreenMetrics.screenHeight <= 0) {
                    return;
                }
            }
            // On a 1080 x 1920 screen: static gives 1080:1920, static scroll gives (int) 1188.0 =
            // 1188:1920, and scroll gives 2160:1920.
            if (checkedId == R.id.static_type) {
                cropImageView.setAspectRatio(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            } else if (checkedId == R.id.static_scroll_type) {
                cropImageView.setAspectRatio((int) (ScreenMetrics.screenWidth * 1.1f), ScreenMetrics.screenHeight);
            } else if (checkedId == R.id.scroll_type) {
                cropImageView.setAspectRatio(2 * ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            }
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_wallpaper_cropper_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ScreenMetrics.init(this);
		if (ScreenMetrics.screenWidth == 0 || ScreenMetrics.screenHeight == 0) {
			// fall back to the size of the default display
			getResources().getDisplayMetrics();
			WindowManager windowManager = getWindowManager();
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				if (metrics.widthPixels > 0) {
					ScreenMetrics.screenWidth = metrics.widthPixels;
				}
				if (metrics.heightPixels > 0) {
					ScreenMetrics.screenHeight = metrics.heightPixels;
				}
			}
		}

        // From API 21 the window draws its own system bar backgrounds, so the translucent flag is
        // cleared before the compat helper sets transparent bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            LauncherAppsCompat.applyTransparentSystemBars(window);
        }
		
		wallpaperManager = WallpaperManager.getInstance(this);
		
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		ImageView finishButton = (ImageView) findViewById(R.id.back);
		ImageView refreshButton = (ImageView) findViewById(R.id.fresh);
		TextView backTextButton = (TextView) findViewById(R.id.tv_set_wallpager_back);
		wallpaperInfoView = findViewById(R.id.wallpaper_info);
		wallpaperInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int width;
				int height;
				if (wallpaperBitmap != null) {
					width = wallpaperBitmap.getWidth();
					height = wallpaperBitmap.getHeight();
				} else if (originalBitmap != null) {
					width = originalBitmap.getWidth();
					height = originalBitmap.getHeight();
				} else {
					return;
				}
				ToastUtils.makeText(WallpaperCropperActivity.this, Toast.LENGTH_SHORT, "Wallpaper resolution: " + width + " x " + height).show();
			}
		});

		resultHandler = new ResultHandler();

		dataUri = getIntent().getData();
		wallpaperData = (WallpaperData) getIntent().getSerializableExtra("wallpaper_data");
		// Only a data URI leads to local decoding; the URI is resolved to a file path for
		// BitmapFactory.
		if (dataUri != null) {
			try {
				if (TextUtils.equals("Xiaomi", Build.BRAND)) {
					filePath = UriPathUtils.getPath(this, dataUri);
				} else {
					filePath = UriPathUtils.getPath(this, dataUri);
				}

				// Below the totalMemory threshold, the file is first read for bounds only, then
				// decoded subsampled so it is not much larger than the screen.
				if (ScreenMetrics.totalMemory < 1000000L) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);

					int outWidth = options.outWidth;
					int outHeight = options.outHeight;
					if (outWidth > ScreenMetrics.screenWidth || outHeight > ScreenMetrics.screenHeight) {
						// Integer division, e.g. 4000 x 3000 on 1080 x 1920 gives max(3, 1) = 3;
						// an image already within the screen keeps a sample size of 1.
						options.inSampleSize = Math.max(outWidth / ScreenMetrics.screenWidth, outHeight / ScreenMetrics.screenHeight);
					} else {
						options.inSampleSize = 1;
					}
					options.inJustDecodeBounds = false;
					wallpaperBitmap = BitmapFactory.decodeFile(filePath, options);
				} else {
					wallpaperBitmap = BitmapFactory.decodeFile(filePath);
				}
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
				System.gc();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			if (wallpaperBitmap == null) ToastUtils.makeText(getApplicationContext(), R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
			// For a local image both fields point to the same bitmap; the refresh button and the
			// info toast read either one.
			originalBitmap = wallpaperBitmap;
			cropImageView.setImageBitmap(wallpaperBitmap);
		}

		// True only when running under one fixed package name; it enables the Glide preload below
		// and the brand check in scaleBitmap.
		isOwnPackage = "com.winner.launcher".equals(getPackageName());

		cropImageView.setFixedAspectRatio(true);

		// Each aspect ratio and scaleBitmap's division by screenHeight need non-zero sizes, so the
		// screen stays open only once the fallback has found them.
		if (ScreenMetrics.screenWidth == 0 || ScreenMetrics.screenHeight == 0) {
			MobclickAgent.reportError(this, "WallpaperCropper_width_height == 0 " + ScreenMetrics.screenWidth + " " + ScreenMetrics.screenHeight);
			finish();
			ToastUtils.makeText(getApplicationContext(), R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
			return;
		}

		// Default frame for the scroll type; it is replaced at once for a local image, or when a
		// downloaded image arrives.
		cropImageView.setAspectRatio(2 * ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

		typeGroup = (RadioGroup) findViewById(R.id.croppertype);
		RadioButton presetTypeButton = (RadioButton) findViewById(R.id.static_type);
		scrollButton = (RadioButton) findViewById(R.id.scroll_type);
		staticScrollButton = (RadioButton) findViewById(R.id.static_scroll_type);

		if (wallpaperBitmap != null) {
			// Images narrower than about 2:3 use static scroll: 1080 x 1920 gives 0.5625 and
			// static scroll, while 1920 x 1080 gives 1.78 and scroll.
			if (((float) wallpaperBitmap.getWidth() / wallpaperBitmap.getHeight()) < 0.667f) {
				staticScrollButton.setChecked(true);
				// The button is checked before the listener is attached, so the frame ratio has to
				// be set here by hand.
				cropImageView.setAspectRatio((int) (1.1f * ScreenMetrics.screenWidth), ScreenMetrics.screenHeight);
			} else {
				scrollButton.setChecked(true);
				cropImageView.setAspectRatio(2 * ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
			}
		}

		typeGroup.setOnCheckedChangeListener(typeChangedListener);

		Button setWallpaperButton = (Button) findViewById(R.id.wallpaperset);
		setWallpaperButton.setOnClickListener(setClickListener);
		finishButton.setOnClickListener(finishClickListener);
		backTextButton.setOnClickListener(finishClickListener);
		refreshButton.setOnClickListener(cropClickListener);

		if (wallpaperData != null) {
			if (isOwnPackage) {
				// The image is loaded a second time into a CustomTarget; the progress bar stays up
				// until that load finishes or fails.
				Glide.with(this).load(wallpaperData.imageUrl).preload();
			}
			findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			// Integer.MIN_VALUE for both sides is Glide's original-size marker, so the bitmap is
			// not scaled down to the view.
			Glide.with(this).load(wallpaperData.imageUrl).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(new CustomTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
					if (resource instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
						if (bitmap != null) {
							RadioButton selectedButton;
							float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
							if (ratio < 0.667f) {
								selectedButton = staticScrollButton;
							} else {
								selectedButton = scrollButton;
							}
							// The listener is attached by now, so checking the button also sets
							// the crop frame's ratio.
							selectedButton.setChecked(true);

							originalBitmap = bitmap;
							cropImageView.setImageBitmap(originalBitmap);

							hideProgress(WallpaperCropperActivity.this);
						} else {
							finish();
							ToastUtils.makeText(WallpaperCropperActivity.this, Toast.LENGTH_LONG, "Ooops! Time Out,try agian please!").show();
						}
					}
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					hideProgress(WallpaperCropperActivity.this);
					ToastUtils.makeText(getApplicationContext(), R.string.wallpaper_download_failed, Toast.LENGTH_SHORT).show();
				}
			});
		}
    }

	private View.OnClickListener setClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With a target choice, dialog item 0 maps to FLAG_SYSTEM, item 1 to FLAG_LOCK, and
			// any other item to both flags; without one, only the system wallpaper is set.
			if (DimenUtils.canChooseWallpaperTarget()) {
				new AlertDialog.Builder(WallpaperCropperActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.wallpaper_instructions)
	                    .setItems(R.array.which_wallpaper_options, new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
								int target = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
								if (which == 0) target = WallpaperManager.FLAG_SYSTEM;
								else if (which == 1) target = WallpaperManager.FLAG_LOCK;
								new SetWallpaperTask(WallpaperCropperActivity.this, target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                        }
	                    }).show();
			} else {
				new SetWallpaperTask(WallpaperCropperActivity.this, WallpaperManager.FLAG_SYSTEM).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	};

	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener cropClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets the crop to the decoded local bitmap, or to the downloaded one for a remote image.
			cropImageView.setImageBitmap(wallpaperBitmap != null ? wallpaperBitmap : originalBitmap);
		}
	};

	/**
	 * Scales the crop so its height equals the screen height, keeping its shape: a 2000 x 1500
	 * crop on a 1920-pixel-tall screen has ratio 0.78125 and becomes 2560 x 1920. A null input
	 * gives null.
	 */
	public Bitmap scaleBitmap(Bitmap sourceBitmap) {
		if (sourceBitmap != null) {
			float sourceRatio = sourceBitmap.getHeight() * 1.0f / ScreenMetrics.screenHeight;
			String model = Build.BRAND;
			if (isOwnPackage && (model.equalsIgnoreCase("huawei") || model.equalsIgnoreCase("honor"))) {
				Bitmap.createScaledBitmap(sourceBitmap, ScreenMetrics.screenWidth, (int) (sourceBitmap.getHeight() / sourceRatio), false);
			}
			return Bitmap.createScaledBitmap(sourceBitmap, Math.round(sourceBitmap.getWidth() / sourceRatio), (int) (sourceBitmap.getHeight() / sourceRatio), false);
		} else {
			return null;
		}
	}

	/**
	 * Used from Glide callbacks to hide the spinner once a download ends.
	 */
	static void hideProgress(WallpaperCropperActivity activity) {
		((ProgressBar) activity.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getActionBar() != null) {
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the locally decoded bitmap is recycled; a downloaded originalBitmap is left alone
		// here.
		if (wallpaperBitmap != null&&!wallpaperBitmap.isRecycled()) {
			wallpaperBitmap.recycle();
			wallpaperBitmap = null;
		}
		
		System.gc();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Applies the current crop in three steps: onPreExecute on the UI thread reads views,
	 * doInBackground sets the wallpaper, and onPostExecute hides the spinner.
	 */
	class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
		public Context context;
		/**
		 * One of FLAG_SYSTEM, FLAG_LOCK, or both OR-ed together, as chosen in setClickListener.
		 */
		public int target;
		ProgressBar progressBar;

		Bitmap croppedBitmap = null;

		/**
		 * Stays -1 if nothing is checked or the read fails; then no size hint is sent and point
		 * stays null.
		 */
		int checkedId = -1;

		public SetWallpaperTask(WallpaperCropperActivity context, int target) {
			this.context = context;
			this.target = target;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.VISIBLE);
			try {
				// The crop and the checked type are read here because views must be used on the UI
				// thread; a failure leaves croppedBitmap null.
				croppedBitmap = cropImageView.getCroppedImage();
				checkedId = typeGroup.getCheckedRadioButtonId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean applied = false;
			try {
				PointF point = null;
				// Each type hints the launcher with the same size its crop frame used, then sends
				// the size broadcast.
				if (checkedId == R.id.static_type) {
					point = new PointF(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
					wallpaperManager.suggestDesiredDimensions(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
					WallpaperHelper.sendWallpaperSizeBroadcast(getApplicationContext());
				} else if (checkedId == R.id.static_scroll_type) {
					point = new PointF(1.1f * ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
					wallpaperManager.suggestDesiredDimensions((int) (1.1f * ScreenMetrics.screenWidth), ScreenMetrics.screenHeight);
					WallpaperHelper.sendWallpaperSizeBroadcast(getApplicationContext());
				} else if (checkedId == R.id.scroll_type) {
					point = new PointF(2 * ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
					wallpaperManager.suggestDesiredDimensions(2 * ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
					WallpaperHelper.sendWallpaperSizeBroadcast(getApplicationContext());
				}
				croppedBitmap = scaleBitmap(croppedBitmap);
				// For both screens, setBitmap applies the image, and the helper then also sets the
				// lock screen with the size hint.
				if (target == (WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM)) {
					wallpaperManager.setBitmap(croppedBitmap);
					WallpaperHelper.setWallpaperForTarget(WallpaperCropperActivity.this, croppedBitmap, point, WallpaperManager.FLAG_LOCK);
				} else if (target == WallpaperManager.FLAG_SYSTEM && DimenUtils.canChooseWallpaperTarget()) {
					// With target choice available, only the home screen is set: no crop hint,
					// backup allowed.
					wallpaperManager.setBitmap(croppedBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
				} else if (target == WallpaperManager.FLAG_SYSTEM) {
					wallpaperManager.setBitmap(croppedBitmap);
				} else {
					WallpaperHelper.setWallpaperForTarget(WallpaperCropperActivity.this, croppedBitmap, point, target);
				}
				// Success is posted before the source image is cached, so a caching error still
				// leaves the success toast.
				if (resultHandler != null) {
					resultHandler.sendEmptyMessage(1002);
				}
				applied = true;

				// Keeps a copy of the source: a local image through its URI, a downloaded one
				// saved under the wallpaper's name.
				if (dataUri != null) {
					WallpaperSetActivity.cacheImageFromUri(WallpaperCropperActivity.this, dataUri);
				} else if (wallpaperData != null) {
					WallpaperSetActivity.saveBitmap(originalBitmap, wallpaperData.name);
				}
			} catch (OutOfMemoryError e1) {
				System.gc();
				e1.printStackTrace();
				// The failure toast is sent only if the wallpaper was not yet applied; the task
				// still returns false.
				if (!applied) resultHandler.sendEmptyMessage(1001);
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				if (!applied) resultHandler.sendEmptyMessage(1001);
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				if (!applied) resultHandler.sendEmptyMessage(1001);
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every outcome, success or failure.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps message codes to UI feedback: 1001 hides the spinner and shows the failure toast, 1002
	 * shows the success toast.
	 */
	final class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
				ToastUtils.makeText(getApplicationContext(), R.string.error_set_wallpaper_fail, Toast.LENGTH_SHORT).show();
			}
			
			if (msg.what == 1002) {
				ToastUtils.makeText(getApplicationContext(), R.string.set_wallpaper_success, Toast.LENGTH_LONG).show();
			}

			super.handleMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
