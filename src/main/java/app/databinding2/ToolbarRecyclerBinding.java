/*
 * Holds a toolbar and a list as public final fields, set once by the protected constructor with no
 * observable fields tracked.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarRecyclerBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final Toolbar toolbar;

	protected ToolbarRecyclerBinding(Object bindingComponent, View view, RecyclerView recyclerView, Toolbar toolbar) {
		super(bindingComponent, view, 0);
		this.recyclerView = recyclerView;
		this.toolbar = toolbar;
	}
}
