/*
 * Ties a connectivity broadcast receiver to a lifecycle owner. onStart registers the receiver and,
 * when a pending-tasks intent exists and the active network is connected, starts that service
 * right away. onStop unregisters the receiver, so each start must be matched by a stop. The other
 * lifecycle callbacks do nothing.
 */
package com.welrovan.auto.wallpaper.sources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welrovan.auto.wallpaper.sync.TaskQueueService;

public class NetworkChangeObserver implements DefaultLifecycleObserver {
    private final Context context;
    /**
     * One receiver instance is kept, so the same object is registered in onStart and unregistered
     * in onStop.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeObserver$1();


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
}
