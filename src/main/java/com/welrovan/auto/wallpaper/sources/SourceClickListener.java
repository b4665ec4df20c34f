package com.welrovan.auto.wallpaper.sources;

import android.view.View;

import com.welrovan.auto.wallpaper.room.Source;

import app.launcher.support.PermissionUtil;

/**
 * A tap on a source's image: without storage permission it asks for it (request code 1 for the
 * first item, 2 for the second; the fragment resumes the click on the result), else it saves the
 * choice.
 */
class SourceClickListener implements View.OnClickListener {
    private final ChooseSourceFragment fragment;
    private final Source source;
    private final ChooseSourceFragment.SourceView sourceView;

    SourceClickListener(ChooseSourceFragment fragment, Source source, ChooseSourceFragment.SourceView sourceView) {
        this.fragment = fragment;
        this.source = source;
        this.sourceView = sourceView;
    }

    @Override
    public void onClick(View view) {
        if (!ChooseSourceFragment.hasPermission(fragment)) {
            PermissionUtil.requestPermission(fragment.getActivity(), fragment.sourceViews.indexOf(sourceView) + 1);
            return;
        }
        ChooseSourceFragment.saveFormChoice(fragment, source, sourceView);
    }
}
