/*
 * Shows one wallpaper image full screen and applies it as the device wallpaper. The image comes
 * from one of two sources in the launch intent. A Uri is decoded locally with downsampling. A
 * serialized WallpaperData is loaded from its URLs while download progress is reported. The slide
 * button drives the preview's horizontal offset. The set button runs WallpaperSetTask, which
 * scales the shown bitmap, applies it, posts a result message to MessageHandler on the UI thread,
 * and then keeps a copy under AppInitializer.wallpaperDir. The edit button hands exactly one of
 * the two sources to WallpaperCropperActivity.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrovex.launcher.compat.LauncherAppsCompat;

import app.launcher.support.SystemUiUtils;
import app.media.MediaUtils;
import display.ScreenMetrics;
import download.DownloadProgressListener;
import download.DownloadProgressManager;
import model.WallpaperData;
import app.wallpaper.AppInitializer;
import app.wallpaper.DimenUtils;
import app.wallpaper.ToastUtils;
import app.wallpaper.UriPathUtils;
import app.wallpaper.WallpaperHelper;
import wallpaper.WallpaperManagerHelper;

import com.welrovan.theme.store.progress.MyProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WallpaperSetActivity extends Activity implements SlideButton.OnSlideListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, TransformSetImageView.OnTransformListener {
    public static final int DEFAULT_INDEX = 0;
    private TransformSetImageView imageView;
    private SlideButton slideButton;
    private MessageHandler handler;
    private String imagePath;
    /**
     * dataUri and wallpaperData are the two possible image sources, both read from the launch
     * intent; the edit action clears whichever one it does not pass on, which also decides what a
     * later set task caches.
     */
    private Uri dataUri;
    private WallpaperData wallpaperData;
    MyProgressBar progressBar;

    private FrameLayout contentLayout;

    /**
     * target holds the value mapped from the dialog choice in onClick, or 1 when no choice is
     * offered.
     */
    final class WallpaperSetTask extends AsyncTask<Void, Void, Boolean> {
        public Context context;
        public int target;
        /**
         * Read from the preview on the UI thread in onPreExecute, so doInBackground never touches
         * the view itself.
         */
        Bitmap sourceBitmap = null;

        @Override // android.os.AsyncTask
        protected final void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
        }

        public WallpaperSetTask(Context context, int i) {
            this.context = context;
            target = i;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Sets the watting view's visibility before the background work; the result branches of
            // MessageHandler are the only other places in this class that change it.
            WallpaperSetActivity.this.findViewById(com.welrovan.oreo.R.id.watting).setVisibility(0);
            try {
                // The cast throws if the drawable is not a BitmapDrawable, and getBitmap throws on
                // a missing drawable; either way the catch leaves sourceBitmap null.
                this.sourceBitmap = ((BitmapDrawable) WallpaperSetActivity.this.imageView.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override // android.os.AsyncTask
        protected final Boolean doInBackground(Void[] voids) {
            boolean applied = false;
            try {
                // Target size is two screen widths by one screen height, e.g. a 1080x1920 screen
                // gives 2160x1920; onCreate downsamples against the same bound.
                PointF size = new PointF(ScreenMetrics.screenWidth * 2, ScreenMetrics.screenHeight);
                Bitmap scaledBitmap = WallpaperHelper.scaleBitmapToFill(this.sourceBitmap, size);
                WallpaperHelper.prepareWallpaper(WallpaperSetActivity.this);
                WallpaperManagerHelper.getInstance(WallpaperSetActivity.this).updateWallpaper(scaledBitmap);
                // target 3 applies the wallpaper to both targets 1 and 2
                if (this.target == 3) {
                    WallpaperHelper.setWallpaperForTarget(WallpaperSetActivity.this, scaledBitmap, size, 1);
                    WallpaperHelper.setWallpaperForTarget(WallpaperSetActivity.this, scaledBitmap, size, 2);
                } else {
                    WallpaperHelper.setWallpaperForTarget(WallpaperSetActivity.this, scaledBitmap, size, this.target);
                }
                // The success message is posted as soon as the wallpaper is applied, before
                // caching, so the toast does not wait for the file copy.
                if (WallpaperSetActivity.this.handler != null) {
                    WallpaperSetActivity.this.handler.sendEmptyMessage(1002);
                }
                applied = true;
                // Keeps a local copy of whichever source is set: a Uri source is copied by
                // cacheImageFromUri, while a downloaded wallpaper has its scaled bitmap written
                // under its name by saveBitmap.
                if (WallpaperSetActivity.this.dataUri != null) {
                    WallpaperSetActivity.cacheImageFromUri(WallpaperSetActivity.this, WallpaperSetActivity.this.dataUri);
                } else if (WallpaperSetActivity.this.wallpaperData != null) {
                    WallpaperSetActivity.saveBitmap(scaledBitmap, WallpaperSetActivity.this.wallpaperData.name);
                }
                return true;
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                if (!applied) WallpaperSetActivity.this.handler.sendEmptyMessage(1001);
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                if (!applied) WallpaperSetActivity.this.handler.sendEmptyMessage(1001);
                return false;
            } catch (Exception e3) {
                e3.printStackTrace();
                if (!applied) WallpaperSetActivity.this.handler.sendEmptyMessage(1001);
                return false;
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so the no-argument Handler binds to the main looper
     * and messages sent from the background task are handled on the UI thread.
     */
    final class MessageHandler extends Handler {
        MessageHandler() {
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            // 1001 is the failure code from doInBackground and resets the watting view before the
            // failure toast; 1002 is the success code and resets it before the success toast.
            if (message.what == 1001) {
                WallpaperSetActivity.this.findViewById(com.welrovan.oreo.R.id.watting).setVisibility(4);
                ToastUtils.makeText(WallpaperSetActivity.this.getApplicationContext(), com.welrovan.oreo.R.string.error_set_wallpaper_fail, 0).show();
            }
            if (message.what == 1002) {
                WallpaperSetActivity.this.findViewById(com.welrovan.oreo.R.id.watting).setVisibility(4);
                ToastUtils.makeText(WallpaperSetActivity.this.getApplicationContext(), com.welrovan.oreo.R.string.set_wallpaper_success, 1).show();
            }
            super.handleMessage(message);
        }
    }

    /** Hands download progress of the full image to the progress bar on the main thread. */
    static final class WallpaperSetActivityHost implements DownloadProgressListener {
        final WallpaperSetActivity outer;

        WallpaperSetActivityHost(WallpaperSetActivity outer) {
            this.outer = outer;
        }

        @Override
        public final void onProgress(int progress) {
            // Posted through runOnUiThread so the UI update runs on the main thread, whatever
            // thread reports progress.
            outer.runOnUiThread(new ProgressUpdateRunnable(this, progress));
        }
    }

    @Override
    public final void onSlideProgress(float f) {
        slideButton.setProgress(f);
    }

    @Override
    public final void updateImageOffset(int i) {
        TransformSetImageView transformSetImageView = imageView;
        if (transformSetImageView != null) {
            // The 1.0f factor forces float division, e.g. position 30 with maxProgress 120 gives
            // 0.25 instead of integer 0.
            transformSetImageView.setOffsetRatio((i * 1.0f) / slideButton.maxProgress);
        }
    }

    /**
     * Writes the bitmap as name.jpg at JPEG quality 100 into AppInitializer.wallpaperDir, then
     * decodes that file again and stores it as name.png through AppInitializer.saveImage with the
     * flag true. mkdir creates only the last directory level. Exceptions from opening the file or
     * compressing are printed and swallowed, but a failing flush or close propagates as
     * IOException to the caller.
     */
    public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
        File wallpaperDir = new File(AppInitializer.wallpaperDir);
        if (!wallpaperDir.exists()) {
            wallpaperDir.mkdir();
        }
        File jpgFile = new File(wallpaperDir, name + ".jpg");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(jpgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
        AppInitializer.saveImage(AppInitializer.decodeBitmap(jpgFile.getPath()), name + ".png", true);
    }

    /**
     * Copies the image behind uri into AppInitializer.wallpaperDir under its original file name,
     * unless a file of that name is already there, then saves a decoded copy as baseName.png. The
     * path helper is chosen by Build.BRAND, and a null path ends the call. The byte stream is
     * opened by scheme: content through the ContentResolver, file from assets or the file system,
     * http through HttpURLConnection; any other scheme leaves the stream null.
     */
    public static void cacheImageFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        String path = TextUtils.equals("Xiaomi", Build.BRAND) ? UriPathUtils.getPath(activity, uri) : UriPathUtils.getPath(activity, uri);
        if (path == null) {
            return;
        }
        // For /storage/Pictures/sea.jpg, baseName is sea and fileName is /sea.jpg; fileName keeps
        // its leading slash because it is appended directly to wallpaperDir.
        int lastIndexOf = path.lastIndexOf("/");
        int dotIndex = path.lastIndexOf(".");
        String baseName = dotIndex > lastIndexOf ? path.substring(lastIndexOf + 1, dotIndex) : path.substring(lastIndexOf + 1);
        String fileName = path.substring(lastIndexOf);
        if (new File(AppInitializer.wallpaperDir + fileName).exists()) {
            return;
        }
        // Decoded from the resolved path up front; this bitmap, not the copied bytes, becomes the
        // .png at the end.
        Bitmap bitmap = AppInitializer.decodeBitmap(path);
        // first holds the InputStream and second the HttpURLConnection, if any, so the connection
        // can be disconnected after the copy.
        Pair pair = new Pair(null, null);
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            try {
                pair = new Pair(activity.getContentResolver().openInputStream(uri), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ("file".equals(scheme)) {
                List<String> pathSegments = uri.getPathSegments();
                // A file Uri whose first segment is android_asset and that has at least one more
                // segment is read from the app's assets; anything else is opened as a plain file.
                if (pathSegments == null || pathSegments.size() <= 1 || !"android_asset".equals(pathSegments.get(0))) {
                    try {
                        pair = new Pair(new FileInputStream(new File(uri.getPath())), null);
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    AssetManager assets = activity.getAssets();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 1; i < pathSegments.size(); i++) {
                        if (i > 1) {
                            sb.append("/");
                        }
                        sb.append(pathSegments.get(i));
                    }
                    try {
                        pair = new Pair(assets.open(sb.toString()), null);
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } else if ("http".equals(scheme)) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setDoInput(true);
                    // Connect timeout is 6000 ms.
                    connection.setConnectTimeout(6000);
                    connection.connect();
                    pair = new Pair(connection.getInputStream(), connection);
                } catch (Exception e4) {
                    e4.printStackTrace();
                    // On failure the connection is still kept in the pair so it is disconnected
                    // below, while the stream stays null.
                    pair = new Pair(null, connection);
                }
            }
        }
        InputStream inputStream = (InputStream) pair.first;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(AppInitializer.wallpaperDir + fileName);
            // Checked again just before writing; together with the early return above, an existing
            // file is never overwritten.
            if (inputStream != null && !file.exists()) {
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                // Copies in 2048-byte chunks until read returns 0 or -1 at end of stream.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        } finally {
            MediaUtils.INSTANCE.closeQuietly(fileOutputStream);
            MediaUtils.INSTANCE.closeQuietly(inputStream);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) pair.second;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // Saved with the flag false, where saveBitmap passes true.
        AppInitializer.saveImage(bitmap, baseName + ".png", false);
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
    }

    @Override // android.app.Activity
    protected final void onPause() {
        super.onPause();
        // Analytics agent pause and resume calls are kept paired with onResume below.
        MobclickAgent.onPause(this);
    }

    @Override // android.app.Activity
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code other than -1 goes to super; a -1 result with no data intent is dropped,
        // and one with data also goes to super, so nothing is handled here.
        if (resultCode != -1) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (intent == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.welrovan.oreo.R.id.wallpaperset) {
            // When the helper reports that a target can be chosen, a dialog lists the options;
            // otherwise the task runs at once with target 1.
            if (DimenUtils.canChooseWallpaperTarget()) {
                new AlertDialog.Builder(this, 5).setTitle(com.welrovan.oreo.R.string.wallpaper_instructions).setItems(com.welrovan.oreo.R.array.which_wallpaper_options, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // List position 0 maps to target 1, position 1 to target 2, and any other
                        // position to 3.
                        int target = i != 0 ? i == 1 ? 2 : 3 : 1;
                        // The thread pool executor lets the task run alongside other AsyncTasks
                        // instead of queueing on the serial executor.
                        new WallpaperSetTask(WallpaperSetActivity.this, target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }).show();
                return;
            } else {
                new WallpaperSetTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            }
        }
        if (id == com.welrovan.oreo.R.id.back) {
            finish();
        } else if (id == com.welrovan.oreo.R.id.edit) {
            Intent intent = new Intent(this, WallpaperCropperActivity.class);
            // Only one source is handed to the cropper: with wallpaperData set, it goes as an
            // extra and dataUri is cleared, so the Uri branch below is skipped; a Uri is passed
            // only when no wallpaperData exists, and then wallpaperData is cleared.
            WallpaperData wallpaperData = this.wallpaperData;
            if (wallpaperData != null) {
                intent.putExtra("wallpaper_data", wallpaperData);
                dataUri = null;
            }
            Uri uri = dataUri;
            if (uri != null) {
                intent.setData(uri);
                this.wallpaperData = null;
            }
            // Request code 1; onActivityResult in this class passes results to super without
            // acting on them.
            startActivityForResult(intent, 1);
        }
    }

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int i = Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (DimenUtils.adjustWindowLayout) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        getWindow().getDecorView().setSystemUiVisibility(1792);
        if (i >= 21) {
            Window window2 = getWindow();
            window2.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window2.getDecorView().setSystemUiVisibility(1792);
            window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            LauncherAppsCompat.applyTransparentSystemBars(window2);
        }
        // For one device model matched by Build.MODEL, the same flag value that the block above
        // clears is added back.
        if (TextUtils.equals("HUAWEI TAG-AL00", Build.MODEL)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The sizes below divide by the screen size, which the store's host fills; fill it when started alone.
        if (ScreenMetrics.screenWidth == 0 || ScreenMetrics.screenHeight == 0) {
            ScreenMetrics.init(this);
        }
        setContentView(com.welrovan.oreo.R.layout.set_wallpaper_activity);
        setRequestedOrientation(1);
        WallpaperManager.getInstance(this);
        imageView = (TransformSetImageView) findViewById(com.welrovan.oreo.R.id.set_wallpaper_largeImageview);
        View backView = (ImageView) findViewById(com.welrovan.oreo.R.id.back);
        View editView = (ImageView) findViewById(com.welrovan.oreo.R.id.edit);
        progressBar = (MyProgressBar) findViewById(com.welrovan.oreo.R.id.progressBar1);
        slideButton = (SlideButton) findViewById(com.welrovan.oreo.R.id.slide_button);
        ((ViewGroup.MarginLayoutParams) findViewById(com.welrovan.oreo.R.id.action_bar).getLayoutParams()).topMargin = DimenUtils.getStatusBarHeight(this);
        // The handler exists before the click listeners are attached below, so any set task can
        // send it messages.
        handler = new MessageHandler();
        dataUri = getIntent().getData();
        wallpaperData = (WallpaperData) getIntent().getSerializableExtra("wallpaper_data");
        // A Uri source is decoded locally here; if a WallpaperData extra is also present, both
        // branches run.
        if (dataUri != null) {
            try {
                // A local image has no download progress, so the bar is hidden.
                if (progressBar.getVisibility() == 0) {
                    progressBar.setVisibility(8);
                }
                // Same Build.BRAND choice of path helper that cacheImageFromUri makes later.
                if (TextUtils.equals("Xiaomi", Build.BRAND)) {
                    imagePath = UriPathUtils.getPath(this, dataUri);
                } else {
                    imagePath = UriPathUtils.getPath(this, dataUri);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                // With a 1080x1920 screen, a 4320x3840 image gives max(4320/2160, 3840/1920) = 2.
                // Because of integer division, a 3000x1000 image, though wider than 2160, gives
                // max(1, 0) = 1, so no downsampling.
                options.inSampleSize = (outWidth > ScreenMetrics.screenWidth * 2 || outHeight > ScreenMetrics.screenHeight) ? Math.max(outWidth / (ScreenMetrics.screenWidth * 2), outHeight / ScreenMetrics.screenHeight) : 1;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                // When the path decode yields null, e.g. for an unresolved path, the Uri is
                // decoded through a file descriptor from the ContentResolver without sampling
                // options, and errors are ignored.
                if (bitmap == null) {
                    try {
                        ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(dataUri, "r");
                        try {
                            bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, null);
                        } finally {
                            pfd.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                finish();
            } catch (Exception e2) {
                e2.printStackTrace();
                finish();
            }
        }
        // Downloaded wallpaper: the progress bar is shown, and a progress listener is registered
        // under imageUrl, which onDestroy removes with the same key.
        if (wallpaperData != null) {
            if (progressBar.getVisibility() == 8) {
                progressBar.setVisibility(0);
            }
            if (!TextUtils.isEmpty(wallpaperData.url)) {
                Glide.with(this).load(wallpaperData.url).into(imageView);
            }
            DownloadProgressManager.addListener(wallpaperData.imageUrl, new WallpaperSetActivityHost(this));
            Glide.with(this).load(wallpaperData.imageUrl).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(@NonNull Drawable drawable, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(8);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                    // The thumbnail stays; the screen says that the full image did not come.
                    progressBar.setVisibility(8);
                    ToastUtils.makeText(getApplicationContext(), com.welrovan.oreo.R.string.wallpaper_download_failed, 0).show();
                    return false;
                }
            }).into(imageView);
        }
        ((Button) findViewById(com.welrovan.oreo.R.id.wallpaperset)).setOnClickListener(this);
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        imageView.setOnTransformListener(this);
        slideButton.setOnSlideListener(this);
        this.contentLayout = (FrameLayout) findViewById(android.R.id.content);
        this.contentLayout.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
            }
        });
        // Registers this activity as the global layout listener; onDestroy removes it from the
        // same content view.
        this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(WallpaperSetActivity.this);
    }

    @Override // android.app.Activity
    protected final void onDestroy() {
        super.onDestroy();
        this.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        WallpaperData wallpaperData = this.wallpaperData;
        if (wallpaperData != null) {
            // Removes the progress listener registered under the same imageUrl key in onCreate.
            DownloadProgressManager.removeListener(wallpaperData.imageUrl);
        }
        SystemUiUtils.fixInputMethodLeak(this);
        System.gc();
    }
}
