package com.torrovex.launcher.qsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A search widget whose content can't be shown gives way to the home screen's own search bar. */
@RunWith(RobolectricTestRunner.class)
public class QsbWidgetHostViewTest {
    @Test
    public void brokenWidgetContentFallsBackToTheDefaultSearchBar() {
        Context ctx = RuntimeEnvironment.getApplication();
        QsbWidgetHostView host = new QsbWidgetHostView(ctx);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(ctx, "com.example.SearchProvider");
        host.setAppWidget(7, info);
        // what the framework shows when the widget's views fail to apply (Robolectric's host view skips that step)
        View shown = host.getErrorView();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.search_content).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.search_g_content).getVisibility());
        TextView hint = shown.findViewById(R.id.search_hint_text);
        assertEquals(ctx.getString(R.string.search_hint), hint.getText().toString());
        assertNull(shown.getParent());
    }
}
