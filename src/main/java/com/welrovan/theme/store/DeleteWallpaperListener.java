/*
 * Deletes a wallpaper's files once the user confirms the delete dialog, then rebuilds the owning
 * wallpaper grid. The tag of the pressed view supplies the base path for images and thumbnails.
 * The item's type decides which extra files under the app's external files folder are removed.
 * Whichever branch runs, the owner's paths and items are reloaded from AppInitializer and its
 * adapter is notified, so the grid is redrawn even when nothing was found on disk.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import app.wallpaper.AppInitializer;

final class DeleteWallpaperListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the MineWallpaperView whose paths, items and adapter are refreshed after the
     * files are removed.
     */
    final WallpaperLongClickListener listener;
    final MineWallpaperView.WallpaperItem item;
    /**
     * The view that was long-pressed; its tag holds the base path the deleted files are built
     * from.
     */
    final View anchor;

    DeleteWallpaperListener(WallpaperLongClickListener listener, MineWallpaperView.WallpaperItem item, View anchor) {
        this.listener = listener;
        this.item = item;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MineWallpaperView.WallpaperItem self = this.item;
        View anchor = this.anchor;
        // A plain wallpaper may be stored under any of three image extensions, so all three are
        // tried, while its thumbnail is looked up under .png only.
        if (self.type.equals("normal")) {
            String basePath = anchor.getTag().toString();
            AppInitializer.deleteFile(basePath + ".jpg");
            AppInitializer.deleteFile(basePath + ".png");
            AppInitializer.deleteFile(basePath + ".jpeg");
            AppInitializer.deleteThumbnail(basePath + ".png");
        } else {
            String basePath = anchor.getTag().toString();
            AppInitializer.deleteThumbnail(basePath + ".png");
            Context ctx = this.listener.owner.getContext();
            String type = self.type;
            String wallpaperName = self.name;
            File filesDir = ctx.getExternalFilesDir(null);
            // When getExternalFilesDir returns null, only the thumbnail is deleted, but the list
            // is still refreshed below.
            if (filesDir != null) {
                if (type.equals("type_video_wallpaper")) {
                    StringBuilder path = new StringBuilder();
                    path.append(filesDir.getPath());
                    String separator = File.separator;
                    path.append(separator).append("VideoWallpaper").append(separator).append(wallpaperName);
                    // Example: for a video named sea, the preview is
                    // <files>/VideoWallpaper/sea.jpg and the clip is
                    // <files>/VideoWallpaper/sea.mp4.
                    String videoThumbPath = path.append(".jpg").toString();

                    String videoFullPath = new StringBuilder()
                             .append(filesDir.getPath())
                             .append(separator)
                             .append("VideoWallpaper")
                             .append(separator).append(wallpaperName).append(".mp4").toString();

                    File thumbFile = new File(videoThumbPath);
                    File videoFile = new File(videoFullPath);
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                } else {
                    // Any type other than video is treated as a live wallpaper: an unpacked folder
                    // named after the wallpaper plus a sibling .zip with the same base name.
                    String livePath = filesDir.getPath() +
                                      File.separator + ".ThemePlay/wallpaper/" + "LiveWallpaper" +
                                      File.separator + wallpaperName;
                    File liveDir = new File(livePath);
                    if (liveDir.exists()) {
                        // The files inside are deleted first because File.delete removes a
                        // directory only once it is empty.
                        for (File child : liveDir.listFiles()) {
                            child.delete();
                        }
                        liveDir.delete();
                    }
                    File zipFile = new File(livePath + ".zip");
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                }
            }
        }
        // Paths are re-read before items are rebuilt, because createItems builds the list from the
        // fresh paths and the adapter then redraws from items.
        MineWallpaperView mine = this.listener.owner;
        mine.paths = AppInitializer.getWallpaperPaths();
        MineWallpaperView mine2 = this.listener.owner;
        mine2.items = MineWallpaperView.createItems(mine2.paths);
        mine2.adapter.notifyDataSetChanged();
    }
}
