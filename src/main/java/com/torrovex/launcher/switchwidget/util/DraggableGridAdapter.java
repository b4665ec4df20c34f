/*
 * Contract for a grid adapter whose items can be reordered by swapping two positions.
 */
package com.torrovex.launcher.switchwidget.util;

import android.view.View;

public interface DraggableGridAdapter {

    public int getCount();

    public Integer getItem(int position);

    public View getView(int position);

    public void swapItems(int positionOne, int positionTwo);
}
