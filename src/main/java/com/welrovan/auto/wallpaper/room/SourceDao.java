/*
 * Declares the work on the sources table, keyed by component name. It offers single-row insert,
 * update and delete, a bulk delete, plain lookups for worker threads, and LiveData queries that
 * deliver new results when the table changes.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/** The queries on the sources table; SourceDao_Impl runs them. */
public interface SourceDao {
    void insert(Source source);

    void delete(Source source);

    void update(Source source);

    void deleteByComponentNames(ComponentName[] componentNames);

    Source findByComponentName(ComponentName componentName);

    ArrayList<Source> getAll();

    LiveData<List<Source>> getAllLiveData();

    ArrayList<ComponentName> getComponentNames();

    Source getSelected();

    LiveData<Source> getSelectedLiveData();

    LiveData<List<Source>> getSelectedNetworkAvailableLiveData();
}
