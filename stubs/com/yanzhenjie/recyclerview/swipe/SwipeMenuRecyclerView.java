/*
 * Stand-in for the swipe-menu RecyclerView of a list library (com.yanzhenjie recyclerview-swipe, built on the old
 * support library, so it can't run beside androidx): a RecyclerView whose items are reordered by a long-press drag
 * through the project's own dragsort helper, which hands moves and swipe removals to one listener.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import dragsort.DragListener;
import dragsort.DragTouchHelper;

public class SwipeMenuRecyclerView extends RecyclerView {
    private final DragTouchHelper mTouchHelper = new DragTouchHelper();
    private boolean mAttached;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Items can be dragged to a new place after a long press. */
    public void setupItemTouch() {
        attachHelper();
        mTouchHelper.enableLongPressDrag();
    }

    /** Items can be swiped away (the helper starts swipes that the code asks for). */
    public void setupItemSwipe() {
        attachHelper();
    }

    public void setOnItemTouchCallback(DragListener listener) {
        mTouchHelper.setItemTouchListener(listener);
    }

    private void attachHelper() {
        if (!mAttached) {
            mTouchHelper.attachToRecyclerView(this);
            mAttached = true;
        }
    }
}
