/*
 * Counts gallery artworks off the main thread, then either starts a refresh of the second source
 * view's source or shows a tip. With a nonzero count it hides the tapped view, shows progress, and
 * posts ChooseSourceFragment$9$1 to restore the button two seconds later. It also records the
 * chosen source as pending, selects it, and sends action 1001.
 */
package com.welrovan.auto.wallpaper.sources;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.oreo.R;

import java.util.List;

class ChooseSourceFragment$9 extends AsyncTask<Void, Void, Integer> {
    final /* synthetic */ ChooseSourceFragment fragment;
    private final /* synthetic */ View val$selectedView;


    ChooseSourceFragment$9 ( final ChooseSourceFragment fragment, final View val ) {
        super();
        this.fragment = fragment;
        this.val$selectedView = val;
    }


    @Override
    protected final Integer doInBackground( final Void... params ) {
        // Falls back to the activity when the fragment's context is null.
        final Context localContext = fragment.getContext() != null ? fragment.getContext() : fragment.getActivity();
        final List<?> localArtworks = GalleryDatabase.getInstance( localContext ).galleryDao().getAll();
        // A null list counts as zero, which leads to the tip toast.
        return localArtworks != null ? localArtworks.size() : 0;
    }


    @Override
    protected final void onPostExecute( final Integer result ) {
        Context currentContext = fragment.getContext() != null ? fragment.getContext() : fragment.getActivity();
        // Stops here if the fragment has lost both its context and its activity while the query
        // ran.
        if ( currentContext == null ) {
            return;
        }
        if ( result > 0 ) {
            val$selectedView.setVisibility( View.INVISIBLE );
            fragment.refreshProgress.setVisibility( View.VISIBLE );
            // 2000 ms is how long the progress indicator stays up before the button returns.
            fragment.uiHandler.postDelayed( new ChooseSourceFragment$9$1( this ), 2000 );
            // Always takes sourceViews index 1, so that list needs at least two entries.
            ChooseSourceFragment.pendingSource = ( (ChooseSourceFragment.SourceView) fragment.sourceViews.get( 1 ) ).source;
            SourceManager.selectSource( ChooseSourceFragment.pendingSource );
            SourceManager.sendAction( 1001, currentContext );
            return;
        }
        Toast.makeText( fragment.getActivity(), currentContext.getResources().getString( R.string.refresh_local_tip ), Toast.LENGTH_SHORT ).show();
    }
}
