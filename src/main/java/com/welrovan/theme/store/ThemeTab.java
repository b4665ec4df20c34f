/*
 * A horizontal tab strip that draws a rounded underline under the current tab and slides it while
 * a ViewPager scrolls. addTab appends ThemeTabItem children, and bindPager registers the strip as
 * a page listener and turns on drawing. The indicator's vertical extent is set in onMeasure. Its
 * horizontal extent is set in updateIndicator or, during a drag, in onPageScrolled, inset by the
 * text padding of the last added tab. Text colors are set separately by setSelectedTab.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;

public class ThemeTab extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * The indicator is drawn only after bindPager has set this.
     */
    private boolean indicatorEnabled = false;
    private Context context;
    private int currentPage = 0;

    private Paint indicatorPaint;
    private RectF indicatorRect;
    /**
     * Taken from the most recently added tab's text view and applied to every tab.
     */
    private int paddingLeft;
    private int paddingRight;

    private int measuredWidth;

    /**
     * The corner radius and indicatorHeight are raw pixels, not dp.
     */
    private int cornerRadius = 3;
    private int indicatorColor = 0xFF000000;
    private int selectedTextColor = 0xFF000000;
    private int unselectedTextColor = 0xFF888888;
    private int indicatorHeight = 6;

    public ThemeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // LinearLayout skips onDraw by default, and this call makes it run so the indicator is
        // painted.
        setWillNotDraw(false);
        // 初始化指示器
        indicatorColor = getResources().getColor(R.color.theme_text_color);
        // Under one specific package name, the indicator and selected text use a different color
        // resource.
        if ("com.winner.launcher".equals(getContext().getPackageName())){
            indicatorColor = getResources().getColor(R.color.winner_theme_primary_color);
        }
        selectedTextColor = indicatorColor;
        unselectedTextColor = getResources().getColor(R.color.theme_text_unselected_color);
        indicatorRect = new RectF();
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
    }

    /**
     * Does nothing when there is no child at currentPage yet, for example before any tab is added.
     */
    private void updateIndicator(View currentView) {
        if (currentView == null) {
            return;
        }
        indicatorRect.left = currentView.getLeft() + paddingLeft;
        indicatorRect.right = currentView.getRight() - paddingRight;
        invalidate();
    }

    public final void addTab(int id, String title, RippleView.RippleClickListener clickListener) {
        View itemView = new ThemeTabItem(context, id, title);
        RippleView rippleView = itemView.findViewById(R.id.theme_tab_rv);
        TextView text = itemView.findViewById(R.id.textview);
        paddingLeft = text.getPaddingLeft();
        paddingRight = text.getPaddingRight();
        rippleView.setRippleClickListener(clickListener);
        addView(itemView, new LinearLayout.LayoutParams(-2, -2));
        //更新指示器位置
        updateIndicator(getChildAt(currentPage));
    }

    /**
     * Changes text color only; an index outside the child range leaves every tab in the unselected
     * color.
     */
    public final void setSelectedTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i).findViewById(R.id.textview);
            if (textView != null) {
                textView.setTextColor(i == index ? selectedTextColor : unselectedTextColor);
            }
        }
    }

    public final void bindPager(@NonNull ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        indicatorEnabled = true;
        //更新指示器位置
        updateIndicator(getChildAt(currentPage));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorEnabled) {
            canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (measuredWidth > 0 && measuredHeight > 0) {
            // The indicator hugs the bottom padding edge: a height of 120 px with no bottom
            // padding gives bottom 120 and top 114.
            indicatorRect.bottom = measuredHeight - getPaddingBottom();
            indicatorRect.top = indicatorRect.bottom - indicatorHeight;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // When scrolling settles, the indicator snaps to the tab of the last selected page.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateIndicator(getChildAt(currentPage));
        }
    }

    @Override
    public final void onPageScrolled(int position, float v, int v1) {
        View prevView = getChildAt(position);
        View nextView = getChildAt(position + 1);
        if (nextView != null) {
            float distanceLeft = nextView.getLeft() - prevView.getLeft();
            float distanceRight = nextView.getRight() - prevView.getRight();
            float left = prevView.getLeft() + paddingLeft + (v * distanceLeft);
            float right = prevView.getRight() - paddingRight + (v * distanceRight);
            indicatorRect.left = left;
            indicatorRect.right = right;
            invalidate();
        }
    }

    @Override
    public final void onPageSelected(int i) {
        // Read when scrolling goes idle and when the indicator is first placed.
        currentPage = i;
    }
}
