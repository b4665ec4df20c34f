/*
 * Handles a tap in the theme picker. It closes the dialog, records the choice, and opens
 * ChangeIconSelectActivity for the chosen pack with the editing activity's component, then waits
 * for a result.
 */
package com.welrovan.editlib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import java.util.ArrayList;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
  ThemeItemClickListener(AlertDialog alertDialog, IconThemeDialog.ThemeSelectListener listener, ArrayList themeItems) {
    super();
    this.alertDialog = alertDialog;
    this.listener = listener;
    this.themeItems = themeItems;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    this.alertDialog.dismiss();
    Object selected = this.themeItems.get(position);
    // The listener must be a PackIconListener, because the activity is reached only through its
    // field.
    EditInfoActivity activity = ((PackIconListener) this.listener).activity;
    IconThemeDialog.ThemeItem item = (IconThemeDialog.ThemeItem) selected;

      String packageName = item.getPackageName();
      String value = item.getLabel();
      // Any exception from this call is dropped, so the selection still goes ahead.
      try {
          AppUtils.trackEvent(activity.getApplicationContext(), "Theme_EditIcon", value + " " + packageName);
      }catch (Exception ignored){

      }

    Intent intent = new Intent(activity.getApplicationContext(), ChangeIconSelectActivity.class);
    intent.putExtra("package_name", item.getPackageName());
    intent.putExtra("app_name", item.getLabel());
    intent.putExtra("component_name", activity.componentName);
    // Request code 17 identifies this result when it returns to the activity.
    activity.startActivityForResult(intent, 17);
  }

  final AlertDialog alertDialog;
  final IconThemeDialog.ThemeSelectListener listener;
  final ArrayList themeItems;
}
