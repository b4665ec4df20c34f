/*
 * Builds a NativeRootView with no attribute set and checks three things: it takes the ad root id,
 * it binds the medium native template with its call-to-action view, and after onAdFilled a click
 * on its image hides the whole view.
 */
package com.da.config.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeRootViewTest {
    @Test
    public void theNativeAdTemplateIsBoundAndItsCloseImageHidesTheContainer() {
        NativeRootView root = new NativeRootView(RuntimeEnvironment.getApplication(), null);
        assertEquals(R.id.ad_root_layout, root.getId());
        assertNotNull(root.binding.mediumTemplate.nativeAdView.findViewById(R.id.cta));
        // The view is marked filled before the close image is clicked.
        root.onAdFilled();
        root.binding.image.performClick();
        assertEquals(View.GONE, root.getVisibility());
    }
}
