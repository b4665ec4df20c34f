package com.welrovan.theme.store;

/**
 * Ends the store's own process a moment after it closed for want of the storage permission (the toast saying
 * so stays up meanwhile), so that the next start of the store begins afresh and asks again.
 */
final class RestartRunnable implements Runnable {
    @Override
    public final void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
