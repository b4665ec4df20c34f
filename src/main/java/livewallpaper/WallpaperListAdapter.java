/*
 * Shows wallpaper thumbnails in a RecyclerView grid and turns a tap on one into applying that
 * wallpaper. A tap finds the item through the position stored in the thumbnail's tag, then
 * branches on the item's type. If the files that type needs are already on disk, it stores their
 * path in shared preferences through WallpaperUtils and opens the live wallpaper picker. Otherwise
 * it shows a spinner and builds a Runnable that repeats the same check-and-apply. startDownload
 * runs that Runnable once a DownloadTask reports success. Dismissing the spinner cancels the
 * latest download if it is still running.
 */
package livewallpaper;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import display.ScreenMetrics;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoPreviewActivity;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;

import app.preview.ThemePreviewDrawable;
import app.wallpaper.DimenUtils;
import app.wallpaper.ThemeApplyDialog;

import java.io.File;
import java.util.ArrayList;

import videowallpaper.VideoWallpaperUtils;

public final class WallpaperListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private ArrayList<WallpaperItem2> items;
    private Context context;
    private VideoWallpaperService videoService;
    /**
     * Created lazily on the first download and then reused for every later one, so its dismiss
     * listener is attached only once.
     */
    ThemeApplyDialog progressDialog;
    /**
     * Replaced by each startDownload call; the dialog's dismiss listener always acts on whichever
     * task is stored here at that moment.
     */
    private DownloadTask downloadTask;
    /**
     * Set on every thumbnail tap before any branching, even for types that end up doing nothing.
     */
    private WallpaperItem2 selectedItem;

    /**
     * Only assigned when the video wallpaper service is not already the active wallpaper.
     */
    private String videoPath;
    private int itemWidth, itemHeight;

    public WallpaperListAdapter(@NonNull Context context, @NonNull ArrayList<WallpaperItem2> items) {
        this.context = context;
        this.items = items;
        WallpaperManager.getInstance(this.context);
        this.videoService = new VideoWallpaperService();

        // Each cell gets the screen width minus (cols + 1) gaps of 3 dp, split across cols, minus
        // 12 dp of padding. For example, a 1080 px screen at density 3 with 3 columns gives (1080
        // - 36) / 3 = 348, minus 36 = 312 px.
        int cols = this.context.getResources().getInteger(R.integer.theme_grid_columns_online);
        itemWidth = (int) ((ScreenMetrics.screenWidth - (cols + 1) * 3 * ScreenMetrics.density) / cols)
                - DimenUtils.dpToPx(context, 12.0f);
        // A height-to-width ratio of about 16:9 portrait, so the 312 px width gives 554 px.
        itemHeight = (int) (itemWidth * 1.777f);
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ThemeApplyDialog(context, R.style.ThemeCustomDialog,
                    R.layout.theme_download_dialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.getAttributes().gravity = Gravity.CENTER;
            }
            // Back press can dismiss the spinner, which fires the listener below and cancels the
            // download; taps outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // cancel(true) is only requested while the task is still RUNNING and not
                    // already cancelled, so dismissing after completion does nothing.
                    if (downloadTask != null && !downloadTask.isCancelled()) {
                        if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            downloadTask.cancel(true);
                        }
                    }
                }
            });
        }
        // Shown on every call, including when the dialog already existed from an earlier download.
        progressDialog.show();
    }

    public WallpaperItem2 getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livewallpaper_list_item,
                parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        WallpaperViewHolder viewHolder = (WallpaperViewHolder) vh;
        WallpaperItem2 item = items.get(position);
        // The placeholder drawable fills the cell until the remote thumbnail arrives.
        Glide.with(context).load(item.thumbUrl)
                .placeholder(new ThemePreviewDrawable(context))
                .into(viewHolder.thumbnail);

        // onClick reads this tag back as an Integer to find the tapped item, so it must be
        // refreshed on every bind because holders are recycled.
        viewHolder.thumbnail.setTag(position);
        String name = item.getName();
        // Capitalizes only the first letter, so "SNOW Fall" becomes "Snow fall". The name must be
        // non-empty or substring(0, 1) throws.
        viewHolder.name.setText(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase());

        // The layout may not contain this icon, hence the null check; when present it is always
        // hidden.
        if (viewHolder.primeIcon != null) {
            viewHolder.primeIcon.setVisibility(View.GONE);
        }

        // Only video wallpapers show their view count
        String type = item.getType();
        // Types outside these cases hit the default branch and leave the container's visibility
        // untouched. A recycled holder then keeps whatever the previously bound item set.
        switch (type) {
            case "bezier_clock":
            case "hypnotic_clock":
            case "gradient":
            case "particle":
            case "type_water_ripple_wallpaper":
            case "xperiaz01":
            case "xperiaz02":
            case "xperiaz03":
            case "space":
                viewHolder.container.setVisibility(View.GONE);
                break;
            case "type_video_wallpaper":
                viewHolder.container.setVisibility(View.VISIBLE);
                // Appending an empty string turns the int count into text; setText with a bare int
                // would instead be read as a resource id.
                viewHolder.views.setText(item.viewCount + "");

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the thumbnail registers this adapter as its listener, and its id is the only one
        // handled here.
        if (v.getId() == R.id.iv_preview) {
            int position = (int) v.getTag();
            selectedItem = items.get(position);
            // A final copy lets the Runnables below refer to the tapped item even if selectedItem
            // changes on a later tap.
            final WallpaperItem2 item = selectedItem;
            String downloadUrl = selectedItem.downloadUrl;
            // Every download lands in the shared LiveWallpaper folder as name + ".zip". That is
            // the same file as the item's getZipPath(), e.g. ".../LiveWallpaper/snow.zip".
            String folderPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper";
            String filePath = folderPath;
            String fileName = selectedItem.getName() + ".zip";
            // Stays null on every branch that returns early; only the branches that fall through
            // to startDownload assign it.
            Runnable task = null;
            if (selectedItem.getType().equals("type_water_ripple_wallpaper")) {
                final String backgroundPath = selectedItem.getBackgroundPath();
                final String maskPath = selectedItem.getMaskPath();
                // Water ripple paths are relative, so the storage root is added before checking
                // the files.
                File backgroundImage = new File(KKStoreTabHostActivity.sdCardPath
                        + File.separator + backgroundPath);
                File maskImage = new File(KKStoreTabHostActivity.sdCardPath
                        + File.separator + maskPath);
                // Both the background and the mask must exist; if either is missing, the whole zip
                // is downloaded again.
                if (backgroundImage.exists() && maskImage.exists()) {
                    WallpaperUtils.setWaterRippleWallpaper(context, backgroundPath, maskPath);
                    return;
                } else {
                    showProgressDialog();
                    // Runs after a successful download and checks the files again. If the unpacked
                    // zip lacks either image, nothing is applied and no message is shown.
                    task = new Runnable() {
                        @Override
                        public void run() {
                            File backgroundImage = new File(KKStoreTabHostActivity.sdCardPath
                                    + File.separator + backgroundPath);
                            File maskImage = new File(KKStoreTabHostActivity.sdCardPath
                                    + File.separator + maskPath);
                            if (backgroundImage.exists() && maskImage.exists()) {
                                WallpaperUtils.setWaterRippleWallpaper(context, backgroundPath, maskPath);
                            }
                        }
                    };
                }
            } else if (selectedItem.getType().equals("type_video_wallpaper")) {
                String thumbUrl = selectedItem.thumbUrl;
                String author = selectedItem.authorName;
                String videoName = selectedItem.getName();
                // The local file is applied directly only when the video service is not yet the
                // active wallpaper and the file exists. In every other case the preview screen is
                // opened instead.
                if (!WallpaperUtils.isWallpaperServiceActive(context,
                        VideoWallpaperService.class.getName())) {
                    // For example, the name "waves" gives "<app external files
                    // dir>/VideoWallpaper/waves.mp4".
                    videoPath = context.getExternalFilesDir(null)
                            + File.separator + "VideoWallpaper"
                            + "/" + videoName + ".mp4";
                    boolean isDownloaded = new File(videoPath).exists();
                    if (isDownloaded) {
                        VideoWallpaperUtils.setVideoPath(context, videoPath);
                        VideoWallpaperUtils.setVideoName(context, videoName);
                        videoService.setToWallpaper(context);

                        return;
                    }
                }

                // Receives the adapter position plus the thumbnail URL, author and name; video
                // wallpapers never go through startDownload.
                VideoPreviewActivity.start(context, position, thumbUrl, author, videoName);
                return;

            } else if (selectedItem.getType().equals("gradient")) {
                // Gradient wallpapers need no files, so the picker opens at once.
                WallpaperUtils.openLiveWallpaperPicker(context, GradientWallpaperService.class);
                return;
            } else if (item.getType().equals("bezier_clock")) {
                final String backgroundPath = item.getBackgroundPath();
                // The clock background path already contains the storage root, so it is checked as
                // is.
                boolean isDownloaded = new File(backgroundPath).exists();
                if (isDownloaded) {
                    String fxName = item.getName();
                    // Stores the item name under its own key, separate from the background path
                    // that setBezierClockPath writes next.
                    context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences",
                            Context.MODE_MULTI_PROCESS).edit().putString("bezier_clock_live_wallpaper_name",
                            fxName).commit();
                    WallpaperUtils.setBezierClockPath(context, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, BezierWallpaperService.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String backgroundPath = item.getBackgroundPath();
                            boolean isDownloaded = new File(backgroundPath).exists();
                            if (isDownloaded) {
                                String fxName = item.getName();
                                context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences",
                                        Context.MODE_MULTI_PROCESS).edit().putString("bezier_clock_live_wallpaper_name",
                                        fxName).commit();
                                WallpaperUtils.setBezierClockPath(context, backgroundPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, BezierWallpaperService.class);
                            }
                        }
                    };
                }
            } else if (item.getType().equals("hypnotic_clock")) {
                final String backgroundPath = item.getBackgroundPath();
                // Same absolute-path check as the bezier clock, but only the background path is
                // stored.
                boolean isDownloaded = new File(backgroundPath).exists();
                if (isDownloaded) {
                    WallpaperUtils.setHypnoticClockPath(context, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, Clock2WallpaperService.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String backgroundPath = item.getBackgroundPath();
                            boolean isDownloaded = new File(backgroundPath).exists();
                            if (isDownloaded) {
                                WallpaperUtils.setHypnoticClockPath(context, backgroundPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, Clock2WallpaperService.class);
                            }
                        }
                    };
                }
            } else if (item.getType().equals("particle")) {
                final String backgroundPath = item.getBackgroundPath();
                // Particle paths are relative: the existence check adds the root, but the stored
                // path stays relative.
                boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                if (isDownloaded) {
                    // The name is stored under a particle-specific key, separate from the
                    // background path.
                    String name = item.getName();
                    context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences",
                            Context.MODE_MULTI_PROCESS).edit().putString("particle_wallpaper_name", name).commit();
                    WallpaperUtils.setParticlePath(context, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, ParticleWallpaperServices.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String backgroundPath = item.getBackgroundPath();
                            boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                            if (isDownloaded) {
                                String name = item.getName();
                                context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences",
                                        Context.MODE_MULTI_PROCESS).edit().putString("particle_wallpaper_name", name).commit();
                                WallpaperUtils.setParticlePath(context, backgroundPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, ParticleWallpaperServices.class);
                            }

                        }
                    };
                }
            } else if (item.getType().equals("xperiaz01")) {
                final String backgroundPath = item.getBackgroundPath();
                // The three xperiaz types follow the same pattern. Each checks its relative
                // background and stores it under its own key before opening its own service.
                boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                if (isDownloaded) {
                    WallpaperUtils.setXperiaZ01Path(context, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, XperiaZ01WallpaperServices.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String backgroundPath = item.getBackgroundPath();
                            boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                            if (isDownloaded) {
                                WallpaperUtils.setXperiaZ01Path(context, backgroundPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, XperiaZ01WallpaperServices.class);
                            }

                        }
                    };
                }
            } else if (item.getType().equals("xperiaz02")) {
                final String backgroundPath = item.getBackgroundPath();
                boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                if (isDownloaded) {
                    WallpaperUtils.setXperiaZ02Path(context, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, XperiaZ02WallpaperServices.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String backgroundPath = item.getBackgroundPath();
                            boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                            if (isDownloaded) {
                                WallpaperUtils.setXperiaZ02Path(context, backgroundPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, XperiaZ02WallpaperServices.class);
                            }

                        }
                    };
                }
            } else if (item.getType().equals("xperiaz03")) {
                final String backgroundPath = item.getBackgroundPath();
                boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                if (isDownloaded) {
                    WallpaperUtils.setXperiaZ03Path(context, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, XperiaZ03WallpaperServices.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String backgroundPath = item.getBackgroundPath();
                            boolean isDownloaded = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists();
                            if (isDownloaded) {
                                WallpaperUtils.setXperiaZ03Path(context, backgroundPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, XperiaZ03WallpaperServices.class);
                            }

                        }
                    };
                }
            } else if (item.getType().equals("space")) {
                // Space items have no background path, so the downloaded zip itself counts as the
                // marker. What gets stored is the unpacked folder path.
                final String zipPath = item.getZipPath();
                boolean isDownloaded = new File(zipPath).exists();
                if (isDownloaded) {
                    String resDirPath = item.getResDirPath();
                    WallpaperUtils.setSpacePath(context, resDirPath);
                    WallpaperUtils.openLiveWallpaperPicker(context, SpaceWallpaperServices.class);
                    return;
                } else {
                    showProgressDialog();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            final String zipPath = item.getZipPath();
                            boolean isDownloaded = new File(zipPath).exists();
                            if (isDownloaded) {
                                String resDirPath = item.getResDirPath();
                                WallpaperUtils.setSpacePath(context, resDirPath);
                                WallpaperUtils.openLiveWallpaperPicker(context, SpaceWallpaperServices.class);
                            }

                        }
                    };
                }
            } else {
                // Unrecognised types end here, with no dialog and no download.
                return;
            }
            // Reached only from a download branch, so task is non-null and the spinner is already
            // showing.
            startDownload(downloadUrl, filePath, folderPath, fileName, task);
        }
    }

    /**
     * Each call creates a new DownloadTask and overwrites the field, so the dismiss listener can
     * only cancel the newest download.
     */
    private void startDownload(String url, String filePath, String folderPath,
                               String fileName, final Runnable task) {
        downloadTask = new DownloadTask(url, filePath, folderPath, fileName);
        // Captured now so a later tap, which changes selectedItem, cannot change which item's
        // thumbnail is saved.
        final WallpaperItem2 item = selectedItem;
        // Once the zip is saved and unzipped the task applies the wallpaper and its thumbnail is
        // saved as type plus name plus ".png" for My wallpapers; either way the spinner closes.
        downloadTask.setOnResultListener(new DownloadTask.OnResultListener() {
            @Override
            public void onResult(boolean ok) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A failed or cancelled download only closes the spinner; the Runnable is not run.
                if (ok) {
                    new ThumbnailSaveTask(item.thumbUrl, new File(item.getThumbPath()).getParent(),
                            item.getType() + item.getName() + ".png").execute();
                    task.run();
                }
            }
        });
        downloadTask.execute();
    }

    /**
     * Inner class so it can read the adapter's computed itemWidth and itemHeight and register the
     * adapter itself as the click listener.
     */
    public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, primeIcon;
        TextView views, name;
        LinearLayout container;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_preview);
            container = (LinearLayout) itemView.findViewById(R.id.ll_views);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            name = (TextView) itemView.findViewById(R.id.wallpaper_name);
            primeIcon = (ImageView) itemView.findViewById(R.id.prime_icon);
            // Every thumbnail is forced to the computed cell size, whatever size the layout file
            // gives it.
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            thumbnail.setLayoutParams(params);
            // onClick relies on this view's id being R.id.iv_preview and on the position tag set
            // in onBindViewHolder.
            thumbnail.setOnClickListener(WallpaperListAdapter.this);
        }
    }
}
