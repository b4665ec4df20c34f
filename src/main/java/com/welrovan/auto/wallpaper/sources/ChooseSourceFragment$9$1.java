/*
 * Delayed UI reset that ChooseSourceFragment$9 posts after starting a refresh: it hides the
 * fragment's refresh progress indicator and shows its refresh button again.
 */
package com.welrovan.auto.wallpaper.sources;

import android.view.View;

class ChooseSourceFragment$9$1 implements Runnable {
    final /* synthetic */ ChooseSourceFragment$9 task;


    ChooseSourceFragment$9$1 ( final ChooseSourceFragment$9 task ) {
        this.task = task;
    }


    @Override
    public final void run() {
        task.fragment.refreshProgress.setVisibility( View.INVISIBLE );
        task.fragment.refreshButton.setVisibility( View.VISIBLE );
    }
}
