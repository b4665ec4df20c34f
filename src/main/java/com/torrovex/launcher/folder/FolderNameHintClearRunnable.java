/*
 * Runnable that sets the folder name field's hint to an empty string and flags the folder as
 * editing its name.
 */
package com.torrovex.launcher.folder;

final class FolderNameHintClearRunnable implements Runnable {
    final Folder folder;

    FolderNameHintClearRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void run() {
        this.folder.mFolderName.setHint("");
        this.folder.mIsEditingName = true;
    }
}
