/*
 * Ties a connectivity broadcast receiver to a lifecycle owner. onStart registers the receiver and,
 * when a pending-tasks intent exists and the active network is connected, starts that service
 * right away. onStop unregisters the receiver, so each start must be matched by a stop. The other
 * lifecycle callbacks do nothing.
 */
package com.welrovan.auto.wallpaper.sources;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.sync.TaskQueueService;

import java.util.List;

public class NetworkChangeObserver implements DefaultLifecycleObserver {
    private final Context context;
    /**
     * One receiver instance is kept, so the same object is registered in onStart and unregistered
     * in onStop.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();


    public NetworkChangeObserver( final Context context ) {
        this.context = context;
    }


    @Override
    public final void onCreate( @NonNull final LifecycleOwner owner ) {
    }


    @Override
    public final void onDestroy( @NonNull final LifecycleOwner owner ) {
    }


    @Override
    public final void onPause( @NonNull final LifecycleOwner owner ) {
    }


    @Override
    public final void onResume( @NonNull final LifecycleOwner owner ) {
    }


    @Override
    public final void onStart( @NonNull final LifecycleOwner owner ) {
        IntentFilter filter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
        context.registerReceiver( connectivityReceiver, filter );
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        Intent intent = TaskQueueService.getPendingTasksIntent( context );
        // Skips the immediate start when there is no pending-tasks intent, no active network, or
        // the active network is not connected.
        if ( null == intent || null == cm.getActiveNetworkInfo() || !cm.getActiveNetworkInfo().isConnected() ) {
            return;
        }
        context.startService( intent );
    }


    @Override
    public final void onStop( @NonNull final LifecycleOwner owner ) {
        // Unregistering a receiver that is not registered throws, so this relies on onStart having
        // run first.
        context.unregisterReceiver( connectivityReceiver );
    }

    /**
     * Reacts to connectivity changes. Broadcasts that report no connectivity are ignored. Below API 21
     * it starts the pending task service while holding a wake lock. It then keeps the broadcast open
     * with goAsync and observes the source list from the database, and NetworkAvailableNotifier
     * notifies each source and finishes the broadcast.
     */
    static class ConnectivityReceiver extends WakefulBroadcastReceiver {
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
            currentSources.observeForever( new NetworkAvailableNotifier( currentSources, context, result ) );
        }
    }


    /**
     * Observer that handles only the first source list emitted by the LiveData it is attached to. It
     * detaches itself at once, then tells each source whose service component still resolves that the
     * network is available. Afterwards it finishes the pending broadcast result that
     * ConnectivityReceiver obtained through goAsync.
     */
    static class NetworkAvailableNotifier implements Observer<List<Source>> {
        private final LiveData currentSources;
        private final Context context;
        private final BroadcastReceiver.PendingResult result;


        NetworkAvailableNotifier ( LiveData current, Context ctx, BroadcastReceiver.PendingResult result ) {
            this.currentSources = current;
            this.context = ctx;
            this.result = result;
        }


        @Override
        public final void onChanged(@Nullable List<Source> sources ) {
            final LiveData<List<Source>> current = this.currentSources;
            final Context ctx = this.context;
            // Removing itself first keeps later emissions of the observed source list from repeating
            // the notifications.
            current.removeObserver(this);
            if (sources != null) {
                // Tell each installed source that the network is available
                // so they have the chance to load artwork
                for (Source source : sources) {
                    ComponentName sourceComponent = source.componentName;
                    try {
                        // Throws NameNotFoundException when the component is not installed, which
                        // skips to the catch so no intent is sent for that source.
                        ctx.getPackageManager().getServiceInfo(sourceComponent, 0);
                        final Intent networkAvailableIntent = new Intent(MuzeiContract.ACTION_NETWORK_AVAILABLE)
                                .setComponent(sourceComponent);
                        // Starting the service can throw IllegalStateException or SecurityException;
                        // either one drops only this source and the loop goes on.
                        ctx.startService(networkAvailableIntent);
                    } catch (PackageManager.NameNotFoundException |IllegalStateException | SecurityException e) {
                    }
                }
            }
            // Ends the asynchronous broadcast; this runs even when the list is null.
            this.result.finish();
        }
    }
}
