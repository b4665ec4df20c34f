/*
 * Toggles whether one component key is in ChoseAppsActivity's selection set when a list row is
 * tapped. An addition is refused at maxSelect with a toast showing the current count. The adapter
 * then rebinds that row so its checkbox shows the set's state.
 */
package com.welrovan.select.activities;

import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.midelor.compat.ComponentKey;

final class ChoseAppItemClickListener implements View.OnClickListener {
    final ChoseAppsActivity.AppListAdapter adapter;
    final ChoseAppsActivity.AppViewHolder holder;
    final ComponentKey key;

    ChoseAppItemClickListener(ChoseAppsActivity.AppListAdapter adapter, ChoseAppsActivity.AppViewHolder holder, ComponentKey key) {
        this.adapter = adapter;
        this.holder = holder;
        this.key = key;
    }

    @Override
    public final void onClick(final View v) {
        // The checkbox is read as the current state, not the set, so add and remove match the set
        // only while the row is bound from mSelectedApps.
        boolean isChecked = holder.binding.checkBox.isChecked();
        if(isChecked) {
            adapter.activity.mSelectedApps.remove(key);
        } else {
            if(adapter.activity.mSelectedApps.size() >= adapter.activity.maxSelect) {
                Toast.makeText(adapter.activity, adapter.activity.getResources().getString(
                        R.string.lib_select_app_limit, adapter.activity.mSelectedApps.size()), Toast.LENGTH_LONG).show();
                return;
            }
            adapter.activity.mSelectedApps.add(key);
        }
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
