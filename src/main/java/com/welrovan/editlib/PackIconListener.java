/*
 * Carries the EditInfoActivity that ThemeItemClickListener reaches by casting back to this class.
 */
package com.welrovan.editlib;

final class PackIconListener implements IconThemeDialog.ThemeSelectListener {
  PackIconListener(EditInfoActivity activity) {
    super();
    this.activity = activity;
  }

  final EditInfoActivity activity;
}
