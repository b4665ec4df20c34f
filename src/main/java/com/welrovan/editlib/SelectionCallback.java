package com.welrovan.editlib;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** Text selection in the editor's name field: the system's copy and paste menu, nothing added. */
final class SelectionCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
