package com.torrovex.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** An open folder. */
public class Folder extends FrameLayout {
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that takes the folder's touches. */
    public View getRealTouchView() {
        return this;
    }
}
