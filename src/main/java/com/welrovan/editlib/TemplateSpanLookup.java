/*
 * Grid span rule for EditInfoActivity: position 0 gets span 4, and any other position, such as 7,
 * gets span 1.
 */
package com.welrovan.editlib;

import androidx.recyclerview.widget.GridLayoutManager;

final class TemplateSpanLookup extends GridLayoutManager.SpanSizeLookup {
  final EditInfoActivity activity;

  TemplateSpanLookup(EditInfoActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final int getSpanSize(int position) {
    // the first item takes all four columns, every other item one
    int viewType = (position == 0) ? 1 : 2;
    return (viewType == 1) ? 4 : 1;
  }
}
