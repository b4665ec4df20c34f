/*
 * Holds seven views of the search screen as public final fields; being final, they are set only by
 * this constructor, so a subclass must supply them in the shown parameter order. There is no
 * inflate method here, so an instance comes from a subclass constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SearchFragmentBinding extends ViewDataBinding {
	@NonNull
	public final View bottom;
	@NonNull
	public final View helperView;
	@NonNull
	public final FrameLayout frameContainer;
	@NonNull
	public final RelativeLayout relativeContainer;
	@NonNull
	public final FrameLayout searchDark;
	@NonNull
	public final View searchEngine;
	@NonNull
	public final View searchResult;

	protected SearchFragmentBinding(Object bindingComponent, View view, View bottom, View helperView, FrameLayout frameContainer, RelativeLayout relativeContainer, FrameLayout searchDark, View searchEngine, View searchResult) {
		super(bindingComponent, view, 0);
		this.bottom = bottom;
		this.helperView = helperView;
		this.frameContainer = frameContainer;
		this.relativeContainer = relativeContainer;
		this.searchDark = searchDark;
		this.searchEngine = searchEngine;
		this.searchResult = searchResult;
	}
}
