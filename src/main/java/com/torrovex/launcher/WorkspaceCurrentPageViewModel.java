package com.torrovex.launcher;

import androidx.lifecycle.MutableLiveData;

/** The page the home screen shows, for views that react when their page comes up. */
public class WorkspaceCurrentPageViewModel {
    public final MutableLiveData<Integer> currentPage = new MutableLiveData<>();
}
