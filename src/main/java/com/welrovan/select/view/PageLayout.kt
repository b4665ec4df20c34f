/*
 * Places children on a fixed grid of equal cells, four columns wide, where each child's cell comes
 * from the column and row in its LayoutParams. setGrid stores the row count and cell size and
 * requests a new layout. onMeasure has each child's LayoutParams compute a pixel box from the cell
 * size and padding, measures the child to exactly that box, and sizes the view. onLayout then
 * places every visible child at its box, shifted so the grid is centered horizontally.
 */
package com.welrovan.select.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

@SuppressLint("WrongCall")
class PageLayout : ViewGroup {
    /**
     * Only setGrid changes this, and it always sets it to 4; until then it is 0, so an AT_MOST
     * measure gives a width of just the padding.
     */
    private var columns = 0
    private var rows = 0
    /**
     * Default cell size in pixels, kept when setGrid passes zero or a negative value.
     */
    private var cellWidth = 200
    private var cellHeight = 250

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setGrid(rows: Int, cellWidth: Int, cellHeight: Int) {
        this.columns = 4
        this.rows = rows
        if (cellWidth > 0) this.cellWidth = cellWidth
        if (cellHeight > 0) this.cellHeight = cellHeight
        requestLayout()
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val widthSpacerSize = 0
        val count = childCount
        val xGap = widthSpacerSize
        val horizontalPadding = paddingLeft + paddingRight
        // With 4 columns of 200 px and no padding the grid is 800 wide; in a 1000 px view offsetX
        // is 100, which centers it, and the offset turns negative when the grid is wider than the
        // view.
        val realWidth = (cellWidth + xGap) * columns - xGap + horizontalPadding
        val offsetX = (measuredWidth - realWidth) / 2
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                // lp.x, lp.y, lp.width and lp.height are set by computeBounds during onMeasure, so
                // placement relies on a measure pass having run first.
                val lp = child.layoutParams as LayoutParams
                val childLeft = offsetX + lp.x
                val childTop = lp.y
                val childRight = childLeft + lp.width
                val childBottom = childTop + lp.height
                child.layout(childLeft, childTop, childRight, childBottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec)
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions")
        }


        //设置控件宽高
        val widthSpacerSize = 0
        val heightSpacerSize = 0
        val widthMeasureSize2: Int
        val maxHeightMeasure: Int
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // Under AT_MOST the view wraps the grid: 4 columns of 200 and 3 rows of 250 with no
        // padding give 800 by 750. Otherwise the parent's sizes are used as given.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthMeasureSize2 =
                (widthSpacerSize * (columns - 1)) + (cellWidth * columns) + paddingLeft + paddingRight
            maxHeightMeasure = ((heightSpacerSize * (rows - 1)) + (cellHeight * rows)
                    + paddingTop + paddingBottom)
        } else {
            widthMeasureSize2 = widthMeasureSize
            maxHeightMeasure = heightMeasureSize
        }
        //测量子view
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            // Boxes are recomputed on every measure, so new cell sizes or margins take effect
            // without touching the params.
            lp.computeBounds(cellWidth, cellHeight, paddingLeft, paddingTop)
            child.measure(
                MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(widthMeasureSize2, maxHeightMeasure)
    }

    class LayoutParams : MarginLayoutParams {
        private var column = 0
        private var row = 0
        var x = 0
            private set
        var y = 0
            private set

        constructor() : super(FILL_PARENT, FILL_PARENT)
        constructor(column: Int, row: Int) : super(FILL_PARENT, FILL_PARENT) {
            this.column = column
            this.row = row
        }

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        /**
         * Shrinks the cell by the margins and offsets it by cell index, padding and the leading
         * margin: with a 200 by 250 cell, column 2, row 1, margins of 10 and no padding, this
         * gives width 180, height 230, x 410 and y 260.
         */
        fun computeBounds(
            cellWidth: Int, cellHeight: Int, paddingLeft: Int,
            paddingTop: Int
        ) {
            val widthSpacerSize = 0
            val heightSpacerSize = 0
            val column = column
            val row = row
            val leftMargin = leftMargin
            width = (cellWidth - leftMargin - rightMargin)
            val topMargin = this.topMargin
            height = (cellHeight - topMargin - bottomMargin)
            x = (cellWidth + widthSpacerSize) * column + paddingLeft + leftMargin
            y = (cellHeight + heightSpacerSize) * row + paddingTop + topMargin
        }

        override fun toString(): String {
            return "($column, $row)"
        }
    }
}
