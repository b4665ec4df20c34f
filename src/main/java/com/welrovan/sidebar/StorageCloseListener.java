/*
 * Closes the storage management screen when the bound view is clicked, by finishing that activity.
 */
package com.welrovan.sidebar;

import android.view.View;

final class StorageCloseListener implements View.OnClickListener {

    final StorageManageActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    StorageCloseListener(StorageManageActivity activity) {
        this.activity = activity;
    }
}
