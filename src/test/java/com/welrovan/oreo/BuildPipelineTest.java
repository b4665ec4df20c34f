/*
 * Checks that the base compat screen puts a Toolbar with R's toolbar id above content given to
 * setContentView, makes it the support action bar, and shifts the content down by the toolbar's
 * height.
 */
package com.welrovan.oreo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.widget.Toolbar;
import com.torrovex.launcher.setting.BaseCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's pipeline: aapt's R, the AARs' classes and themes, and a first-commit screen under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {
    @Test
    public void baseScreenLaysItsToolbarFromRAboveTheContent() {
        BaseCompatActivity activity = Robolectric.buildActivity(BaseCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // The margin starts at zero, so the final check passes only if setContentView itself sets
        // the top margin.
        content.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -1));
        activity.setContentView(content);

        View toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar instanceof Toolbar);
        assertTrue(activity.getSupportActionBar() != null);
        int height = toolbar.getMinimumHeight();
        assertTrue(height > 0);
        // The expected margin is the toolbar's minimum height, not its measured height.
        assertEquals(height, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
    }
}
