/*
 * Observer that handles only the first source list emitted by the LiveData it is attached to. It
 * detaches itself at once, then tells each source whose service component still resolves that the
 * network is available. Afterwards it finishes the pending broadcast result that
 * NetworkChangeObserver$1 obtained through goAsync.
 */
package com.welrovan.auto.wallpaper.sources;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.welrovan.auto.wallpaper.room.Source;

import java.util.List;
import java.util.Objects;

class NetworkChangeObserver$1$1 implements Observer<List<Source>> {
    private final /* synthetic */ LiveData val$currentSources;
    private final /* synthetic */ Context val$context;
    private final /* synthetic */ BroadcastReceiver.PendingResult val$result;


    NetworkChangeObserver$1$1 ( LiveData current, Context ctx, BroadcastReceiver.PendingResult result ) {
        this.val$currentSources = current;
        this.val$context = ctx;
        this.val$result = result;
    }


    @Override
    public final void onChanged(@Nullable List<Source> sources ) {
        final LiveData<List<Source>> current = this.val$currentSources;
        final Context ctx = this.val$context;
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
                    final Intent networkAvailableIntent = new Intent("com.welrovan.auto.wallpaper.api.action.NETWORK_AVAILABLE")
                            .setComponent(sourceComponent);
                    // Starting the service can throw IllegalStateException or SecurityException;
                    // either one drops only this source and the loop goes on.
                    ctx.startService(networkAvailableIntent);
                } catch (PackageManager.NameNotFoundException |IllegalStateException | SecurityException e) {
                    Objects.toString(sourceComponent);
                }
            }
        }
        // Ends the asynchronous broadcast; this runs even when the list is null.
        this.val$result.finish();
    }
}
