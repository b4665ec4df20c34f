/*
 * Hosts an app widget and guards layout: when laying out the widget's content throws, new
 * RemoteViews from the provider's package replace it on a later frame, and the error view is the
 * inflated qsb_search layout.
 */
package com.torrovex.launcher.qsb;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovan.oreo.R;

public class QsbWidgetHostView extends AppWidgetHostView
{
    public QsbWidgetHostView(Context paramContext)
    {
        super(paramContext);
	}
	  
	public QsbWidgetHostView(@NonNull Context paramContext, @Nullable AttributeSet paramAttributeSet)
	{
		super(paramContext);
	}

	public QsbWidgetHostView(@NonNull Context paramContext, @Nullable AttributeSet paramAttributeSet, @AttrRes int paramInt)
	{
		super(paramContext);
	}

	/**
	 * Passes the parent only so the layout gets matching layout parameters; the view is not
	 * attached, so the caller must add it.
	 */
	public static View getDefaultView(ViewGroup paramViewGroup)
	{
		return LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.qsb_search, paramViewGroup, false);
	}

	/**
	 * Handed to the base class in place of its own error view, so a failed widget shows the search
	 * bar layout.
	 */
	protected final View getErrorView()
	{
		return getDefaultView(this);
	}

	protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		try
		{
			super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		}
		catch (RuntimeException localRuntimeException)
		{
			// Replace the broken widget content with an empty view on the next frame
			post(new Runnable()
			{
				// Posting means the content is swapped only after the failed layout pass has
				// returned; it needs getAppWidgetInfo to be non-null to read the provider package.
				public final void run()
				{
					String packageName = getAppWidgetInfo().provider.getPackageName();
					updateAppWidget(new RemoteViews(packageName, 0));
				}
			});
		}
	}

	public final void updateAppWidget(RemoteViews paramRemoteViews)
	{
		int i = getResources().getConfiguration().orientation;
		super.updateAppWidget(paramRemoteViews);
	}
}
