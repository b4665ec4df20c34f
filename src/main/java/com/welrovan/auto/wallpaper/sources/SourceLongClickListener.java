/*
 * Shows a short toast naming the source when its image is long-pressed.
 */
package com.welrovan.auto.wallpaper.sources;

import android.view.View;
import android.widget.Toast;

import com.welrovan.auto.wallpaper.room.Source;

/** A long press on a source's image tells what the source is. */
class SourceLongClickListener implements View.OnLongClickListener {
    private final Source source;

    SourceLongClickListener(Source source) {
        this.source = source;
    }

    @Override
    public boolean onLongClick(View view) {
        // Falls back from the source's own description to the service's default description, then
        // to its label. Returning true consumes the press, so no click follows.
        String text = source.description != null ? source.description
                : source.defaultDescription != null ? source.defaultDescription : source.label;
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
        return true;
    }
}
