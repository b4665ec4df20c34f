/*
 * Shows a row of icon cells and fills them with bitmaps loaded on a background thread from another
 * package's drawable resources. Each key passed to loadIcons is parsed as a drawable resource id
 * in that package. The resource id is fetched at a density one step above the screen's and
 * rendered to a bitmap. loadIcons puts placeholders in the cells of the inflated container and
 * starts an IconLoadTask. The task reuses or fills bitmapCache under the lifetime of weak
 * references, then sets the bitmaps on the cells on the UI thread. A new requestId cancels the
 * running task, so a newer request wins.
 */
package com.welrovan.editlib.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.welrovan.editlib.ChangeIconSelectActivity;
import com.welrovan.oreo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.support.SystemUiUtils;

public class IconSingleListItemView extends LinearLayout
{
    private LinearLayout container;

    private int layoutResId = R.layout.icon_single_list_item_view;
    private int columns = 5;

    /**
     * Set once in the constructor and passed to getDrawableForDensity, so icons come from a
     * sharper density bucket than the screen uses.
     */
    private int iconDensity;
    private IconLoadTask loadTask;
    private Context context;

    /**
     * Filled by the first IconLoadTask constructor that runs while it is still null, then kept. If
     * the package is not found it stays null, and getBitmapForPackage then returns null for every
     * key.
     */
    private Resources resources;

    private final Object cacheLock = new Object();
    /**
     * An entry whose bitmap was collected or recycled counts as a miss and is loaded again. A
     * failed key is stored as an empty reference, which is also a miss, so it is retried on the
     * next request.
     */
    private HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

    final class IconLoadTask extends AsyncTask {

        int requestId;
        String packageName;
        ArrayList<String> keys;
        ArrayList<WeakReference<ImageView>> imageViews;
        @Override
        protected final Object doInBackground(Object[] p1) {
            HashMap<String,Bitmap> bitmaps = null;
            synchronized (IconSingleListItemView.this.cacheLock) {
                // only waits until no other thread holds the cache lock
            }
            if (keys != null && !isCancelled()) {
                int size = keys.size();
                bitmaps = new HashMap<String,Bitmap>(size);

                for (int i = 0; i < size; i++) {
                    String k = keys.get(i);
                    Bitmap b = null;
                    // A cache hit needs a map entry whose reference still holds a bitmap that is
                    // not recycled; otherwise the key is loaded.
                    if (bitmapCache.get(k) == null || (b = bitmapCache.get(k).get()) == null || b.isRecycled()) {
                        try {
                            b = getBitmapForPackage(k);
                        } catch (Exception e) {
                            b = null;
                        } catch (Error e) {
                            b = null;
                        } 
                        if (b == null || b.isRecycled()) {
                            bitmapCache.put(k, new WeakReference<Bitmap>(null));
                            // One failed key ends the whole batch: the null result makes
                            // onPostExecute skip every cell, so they all keep their placeholder.
                            return null;
                        }
                        else bitmapCache.put(k, new WeakReference<Bitmap>(b));
                    }
                    bitmaps.put(k, b);
                }
            }
            return bitmaps;
        }

        @Override
        protected final void onPostExecute(Object result) {
            HashMap<String,Bitmap> bitmaps = (HashMap<String,Bitmap>)result;

            // A cancelled result is dropped, so a superseded request cannot overwrite cells that a
            // newer request has set up.
            if (isCancelled())
                bitmaps = null;

            if (bitmaps != null && imageViews != null)
                for (int i = 0; i < imageViews.size(); i++) {
                    WeakReference<ImageView> ref = imageViews.get(i);
                    if (ref != null && ref.get() != null) {
                        ImageView im = ref.get();
                        Bitmap bm = null;
                        // imageViews may hold more cells than there are keys; the extra cells get
                        // no bitmap and are cleared and disabled below.
                        if (i < keys.size())
                            bm = bitmaps.get(keys.get(i));
                        if (im == null || bm == null) {
                            im.setEnabled(false);
                            im.setOnClickListener(null);
                            im.setImageBitmap(null);
                        } else {
                            im.setImageBitmap(bm);
                            im.setEnabled(true);
                        }
                    }
                }
            super.onPostExecute(bitmaps);
        }

        /**
         * Runs on the thread that calls loadIcons, before execute, so resources is in place when
         * doInBackground reads it.
         */
        public IconLoadTask(int requestId, ArrayList<String> keys, ArrayList<WeakReference<ImageView>> imageViews, String pkg) {
            super();
            this.requestId = requestId;
            this.imageViews = imageViews;
            this.keys = keys;
            packageName = pkg;
            if (resources == null) { 
                PackageManager packageManager = context.getPackageManager();
                try {
                    resources = packageManager.getResourcesForApplication(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

    }

    public IconSingleListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public IconSingleListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The styleable holds the column count and the cell layout; the defaults apply when the
        // attribute is absent.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.IconSingleListItemView, defStyleAttr, 0);
        layoutResId = arr.getResourceId(R.styleable.IconSingleListItemView_itemLayout, layoutResId);
        this.columns = arr.getInt(R.styleable.IconSingleListItemView_columns, columns);
        arr.recycle();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResId, this);
        this.container = (LinearLayout) getChildAt(0);
        // The switch moves one density bucket up, for example XHIGH (320) becomes XXHIGH (480); TV
        // is treated like HIGH.
        int density = this.context.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                density = DisplayMetrics.DENSITY_MEDIUM;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = DisplayMetrics.DENSITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                density = DisplayMetrics.DENSITY_XHIGH;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = DisplayMetrics.DENSITY_XXHIGH;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = DisplayMetrics.DENSITY_XXXHIGH;
                break;
            default:
                // For densities without a case, such as 400 or 640, the value is scaled by 1.5 and
                // rounded: 400 gives 600.5, cast to 600.
                density = (int) (density * 1.5f + 0.5f);
                break;
        }

        iconDensity = density;
    }

    /**
     * Does nothing while a task with the same requestId exists, so repeated binds of one row do
     * not restart loading. The listener is set on each cell that gets a key.
     */
    public final void loadIcons(int requestId, ArrayList<String> keys, String iconPackPackage, ChangeIconSelectActivity listener) {
        boolean update = false;
        if (loadTask != null) {
            if (requestId != loadTask.requestId) {
                loadTask.cancel(true);
                update = true;
            }
        } else update = true;
        if (update) {
            int numImages = container.getChildCount();
            // Needs at least as many cells as keys; otherwise no cell is touched and no task
            // starts.
            if (numImages < keys.size()) return;
            ArrayList<WeakReference<ImageView>> imageViews = new ArrayList<WeakReference<ImageView>>(numImages);
            for (int i = 0; i < numImages; i++) {
                View v = container.getChildAt(i);
                // Only FrameLayout children are collected, so imageViews index i matches keys
                // index i only when every child of the container is a FrameLayout.
                if (v instanceof FrameLayout) {
                    FrameLayout box = (FrameLayout)v;
                    ImageView im = (ImageView) box.getChildAt(0);
                    if (i < keys.size()) {
                        im.setOnClickListener(listener);
                        im.setImageResource(R.drawable.ic_iconpack_preload);
                    } else {
                        im.setImageBitmap(null);
                    }
                    imageViews.add(new WeakReference<ImageView>(im));
                }
            }
            loadTask = new IconLoadTask(requestId, keys, imageViews, iconPackPackage);
            loadTask.execute(new String[0]);
        }
    }

    protected final Bitmap getBitmapForPackage(String pkg) {
        if (resources != null && pkg != null) {
            context.getResources().getDimension(R.dimen.app_icon_size);
            // A non-numeric key throws NumberFormatException here. doInBackground catches it,
            // which gives a null bitmap for that key.
            int size_custom = Integer.parseInt(pkg);
            // A resource id of 0 yields null without a lookup.
            if (size_custom != 0) {
                Drawable drawable = null;
                try {
                    drawable = ResourcesCompat.getDrawableForDensity(resources, size_custom, iconDensity, null);
                } catch (Resources.NotFoundException e) {
                }
                return SystemUiUtils.renderDrawableToBitmap(context, drawable);
            }
        }
        return null;
    }

    
}
