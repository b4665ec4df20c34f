/*
 * Holds the target view and the state sets; pressed and focused each also require state_enabled,
 * while STATE_NONE lists no state.
 */
package app.animation;

import android.view.View;

public abstract class ViewStateBase {
	static final int[] STATE_PRESSED = { android.R.attr.state_pressed, android.R.attr.state_enabled };
	static final int[] STATE_FOCUSED = { android.R.attr.state_focused, android.R.attr.state_enabled };
	static final int[] STATE_NONE = {};
	final View view;
	ViewStateBase(View view) {
		super();
		this.view = view;
	}
}
