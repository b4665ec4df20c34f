/*
 * One observer class serves both LiveData streams of the chooser and routes each value to the
 * fragment's static handler chosen by id.
 */
package com.welrovan.auto.wallpaper.sources;

import androidx.lifecycle.Observer;

import com.welrovan.auto.wallpaper.room.Source;

import java.util.List;

/** Hands the fragment its LiveData: 0 is the list of sources, 1 the selected source. */
class SourcesObserver implements Observer<Object> {
    private final ChooseSourceFragment fragment;
    private final int id;

    SourcesObserver(ChooseSourceFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onChanged(Object value) {
        // Any id other than 0 is treated as the selected source; the raw casts rely on each
        // observer being registered on the matching stream.
        if (id == 0) {
            ChooseSourceFragment.loadSources(fragment, (List) value);
        } else {
            ChooseSourceFragment.applySource(fragment, (Source) value);
        }
    }
}
