/*
 * Pages a ViewPager through a caller-owned list of prebuilt views. Each page's view doubles as its
 * key object: it is added to the pager on instantiation and removed on destroy. The adapter keeps
 * no state to save or restore.
 */
package app.store.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public final class PreviewPagerAdapter extends PagerAdapter {
    ArrayList views;

    public PreviewPagerAdapter(ArrayList<View> arrayList) {
        this.views = new ArrayList();
        this.views = arrayList;
    }

    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        ((ViewPager) viewGroup).removeView((View) views.get(i));
    }

    public final int getCount() {
        return views.size();
    }

    /**
     * Returns the view itself as the key, which the identity check in isViewFromObject depends on.
     */
    public final Object instantiateItem(View view, int paramInt) {
        ((ViewPager) view).addView((View) this.views.get(paramInt));
        return this.views.get(paramInt);
    }

    /**
     * Identity check that works because each key is the page view itself.
     */
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public final Parcelable saveState() {
        return null;
    }

    public final void startUpdate(View view) {
    }
}
