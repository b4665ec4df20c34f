/*
 * Pages through a list of preview bitmaps, putting one padded ImageView on each page. Each page's
 * ImageView is remembered by position through a weak reference, so getImageView can return the
 * view while it is still alive without keeping it from being collected. The inflated page view is
 * both added to the container and returned as the page key, and isViewFromObject matches it by
 * identity.
 */
package app.theme.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welrovan.oreo.R;

import app.wallpaper.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemePreviewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Bitmap> bitmaps;
    /**
     * Entries are not removed when a page is destroyed, so a reference can outlive its page until
     * the view is collected.
     */
    private HashMap<Integer, WeakReference<ImageView>> imageViews = new HashMap<Integer, WeakReference<ImageView>>();

    public ThemePreviewPagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public final ImageView getImageView(int position) {
        // Returns null both for a page never created and for one whose view has already been
        // collected.
        WeakReference reference = (WeakReference) this.imageViews.get(position);
        if ((reference != null) && (reference.get() != null))
            return (ImageView) reference.get();
        return null;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final int getCount() {
        return this.bitmaps.size();
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, because the view is added to the container explicitly below.
        View view = View.inflate(this.context, R.layout.item_image_view, null);
        ImageView imageView = view.findViewById(R.id.detail_icon_iv);
        // The padding is 7 dp on the left and right, 41 dp on top and none at the bottom,
        // converted to pixels for this context.
        imageView.setPadding(DimenUtils.dpToPx(this.context, 7.0F), DimenUtils.dpToPx(this.context, 41.0F), DimenUtils.dpToPx(this.context, 7.0F), DimenUtils.dpToPx(this.context, 0.0F));
        imageView.setImageBitmap(bitmaps.get(position));
        this.imageViews.put(position, new WeakReference(imageView));
        container.addView(view);
        return view;
    }

    public final boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity is
        // enough to match them.
        return view == object;
    }
}
