/*
 * Measures a RecyclerView grid so that its size follows its content rather than the space it is
 * offered, which lets the grid sit inside a scrolling parent. onMeasure measures one child and
 * adds one cell's extent for each row or column. It uses the parent's size only for a dimension
 * given in EXACTLY mode. The shared itemSizes array carries the last measured cell size from one
 * loop pass to the next.
 */
package com.example.search.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: GridLayoutManager可以计算内容高度的类
 */

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Index 0 is the cell width and index 1 the cell height, both including margins. If a
     * measurement throws, the values from the previous pass are reused; before any success they
     * are 0.
     */
    private int[] itemSizes = new int[2];

    public FullyGridLayoutManager(Context context,int spanCount) {
        super(context, spanCount);
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        int itemCount = getItemCount();
        int spanCount = getSpanCount();

        for (int i = 0; i < itemCount; i++) {
            // A spec of size i in UNSPECIFIED mode. Passed through getChildMeasureSpec below, a
            // fixed layout width or height becomes an exact size, while wrap or match leaves the
            // child free to pick its own size.
            int positionWidthSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int positionHeightSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);

            if (i < getItemCount()) {
                try {
                    // every item is measured from the view at position 0
                    View view = recycler.getViewForPosition(0);
                    if (view != null) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

                        int childWidthSpec = ViewGroup.getChildMeasureSpec(positionWidthSpec,
                                getPaddingLeft() + getPaddingRight(), lp.width);
                        int childHeightSpec = ViewGroup.getChildMeasureSpec(positionHeightSpec,
                                getPaddingTop() + getPaddingBottom(), lp.height);
                        view.measure(childWidthSpec, childHeightSpec);

                        itemSizes[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                        itemSizes[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

                        // Hands the view back to the recycler so a later layout pass can reuse it
                        // instead of keeping a detached child.
                        recycler.recycleView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                if (i % spanCount == 0) {
                    width = width + itemSizes[0];
                }
                if (i == 0) {
                    height = itemSizes[1];
                }
            } else {
                // Vertical grids add one cell height at the first item of each row. Example: 7
                // items, spanCount 3, cell height 100: rows begin at i 0, 3 and 6, so height is
                // 300, and width stays the single cell width taken at i 0.
                if (i % spanCount == 0) {
                    height = height + itemSizes[1];
                }
                if (i == 0) {
                    width = itemSizes[0];
                }
            }
        }
        //根据模式最终决定宽高
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        // For either axis, only EXACTLY replaces the summed value; AT_MOST and UNSPECIFIED keep
        // the content size without clamping it to the size offered.
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(width, height);
    }

}
