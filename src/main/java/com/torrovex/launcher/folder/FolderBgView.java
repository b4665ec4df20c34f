/*
 * Full-screen background shown behind an open folder, holding a help-text container. The
 * controller fades that container in and out while an item is dragged over the folder, and sizes
 * it so it ends just above the folder content.
 */
package com.torrovex.launcher.folder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Insettable;

public class FolderBgView extends FrameLayout implements Insettable {
    private LinearLayout mHelpContainer;
    private TextView mHelpText;

    public FolderBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Both views are looked up only here, so the other methods need the layout to have been
        // inflated before they run.
        this.mHelpContainer = (LinearLayout) findViewById(R.id.folder_bg_help_container);
        this.mHelpText = (TextView) findViewById(R.id.folder_bg_help_text);
    }

    /**
     * The height becomes the given limit minus the help text's measured height, so the text must
     * already be measured; a negative limit leaves the height unchanged. Example: a limit of 480
     * and a text height of 60 give 420. 80 is Gravity.BOTTOM, and it is applied in either case.
     */
    public final void setHelpTextContainerHeightAndGravity(int maxHeight) {
        LayoutParams layoutParams = (LayoutParams) this.mHelpContainer.getLayoutParams();
        if (layoutParams != null && maxHeight >= 0) {
            layoutParams.height = maxHeight - this.mHelpText.getMeasuredHeight();
        }
        this.mHelpContainer.setGravity(80);
    }

    public final void showHelpForEdit(int duration, boolean visible, boolean animate) {
        float f = 1.0f;
        if (!visible) {
            f = 0.0f;
        }
        // A zero or negative duration falls back to 300 ms, though the value is only used when
        // animating.
        if (duration <= 0) {
            duration = 300;
        }
        if (animate) {
            this.mHelpContainer.animate().alpha(f).setDuration(duration).start();
        } else {
            this.mHelpContainer.setAlpha(f);
        }
    }

    /**
     * Insets are ignored, so the view keeps its own layout regardless of system bars.
     */
    @Override
    public final void setInsets(Rect insets) {
    }
}
