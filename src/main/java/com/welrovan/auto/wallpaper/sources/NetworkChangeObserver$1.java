/*
 * Reacts to connectivity changes. Broadcasts that report no connectivity are ignored. Below API 21
 * it starts the pending task service while holding a wake lock. It then keeps the broadcast open
 * with goAsync and observes the source list from the database, and NetworkChangeObserver$1$1
 * notifies each source and finishes the broadcast.
 */
package com.welrovan.auto.wallpaper.sources;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.lifecycle.LiveData;

import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.sync.TaskQueueService;

import java.util.List;

class NetworkChangeObserver$1 extends WakefulBroadcastReceiver {
    @Override
    public final void onReceive( Context context, Intent intent ) {
        // A true EXTRA_NO_CONNECTIVITY means the device went offline, so there is nothing to
        // notify.
        if ( intent.getBooleanExtra( ConnectivityManager.EXTRA_NO_CONNECTIVITY, false ) ) {
            return;
        }
        if ( Build.VERSION.SDK_INT < 21 ) {
            final Intent newQueueTasksIntent = TaskQueueService.getPendingTasksIntent( context );
            if ( newQueueTasksIntent != null ) {
                // Start the pending tasks while holding a wake lock
                WakefulBroadcastReceiver.startWakefulService( context, newQueueTasksIntent );
            }
        }
        // Send network available to each source that is already installed
        final PendingResult result = goAsync();
        final LiveData<List<Source>> currentSources = MuzeiDatabase.getInstance( context )
                .sourceDao().getSelectedNetworkAvailableLiveData();
        // observeForever needs no lifecycle owner, and the observer removes itself after the first
        // emission.
        currentSources.observeForever( new NetworkChangeObserver$1$1( currentSources, context, result ) );
    }
}
