package com.torrovex.launcher.gesture;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;

import java.util.ArrayList;

/**
 * Tabs over a ViewPager whose pages are views already inside it (laid out in XML): one tab button per added
 * page; a tap shows its page and the tab of the page shown is marked.
 */
public final class SimplePagedTabsHelper extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final ViewGroup mTabs;
    private final ViewPager mPager;
    private final ArrayList<Integer> mPageIds = new ArrayList<>();

    public SimplePagedTabsHelper(Context context, ViewGroup tabs, ViewPager pager) {
        mContext = context;
        mTabs = tabs;
        mPager = pager;
        mPager.addOnPageChangeListener(this);
    }

    public void addTab(int titleRes, int pageViewId) {
        final int index = mPageIds.size();
        mPageIds.add(pageViewId);
        TextView tab = new TextView(mContext);
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        tab.setMinHeight((int) (48 * mContext.getResources().getDisplayMetrics().density));
        tab.setOnClickListener(v -> mPager.setCurrentItem(index));
        mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(this);
        } else {
            notifyDataSetChanged(); // a new adapter would take the pages out of the pager
        }
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return mPageIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mPager.findViewById(mPageIds.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the pages stay in the pager
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(ContextCompat.getColor(mContext,
                    i == position ? R.color.colorAccent : R.color.popup_text));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
