package app.backend;

import android.view.View;

/**
 * Aggregates the touch, key and generic motion listeners of a view.
 */
public interface InputHandler extends View.OnTouchListener, View.OnKeyListener, View.OnGenericMotionListener {
}
