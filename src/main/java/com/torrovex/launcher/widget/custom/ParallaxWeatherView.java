/*
 * Hosts one ParallaxBeachWeatherWidgetView child and rebuilds it whenever a new, non-empty type
 * arrives.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ParallaxWeatherView extends BasicWidget {
    ParallaxBeachWeatherWidgetView parallaxBeachWeatherWidgetView;
    private String mType;

    @Override
    public void updateAppWidgetSize() {
        // A size change only requests a redraw; the child is kept.
        invalidate();
    }

    public ParallaxWeatherView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        parallaxBeachWeatherWidgetView = new ParallaxBeachWeatherWidgetView(context);
        this.addView(parallaxBeachWeatherWidgetView);
    }

    @Override
    public void updateType(String type) {
        // Empty or unchanged types do nothing. The old child is removed first, and the static
        // tempType is set before construction so it holds the new type while the replacement is
        // built.
        if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, mType)) {
            mType = type;
            if (parallaxBeachWeatherWidgetView != null) {
                removeView(parallaxBeachWeatherWidgetView);
                parallaxBeachWeatherWidgetView = null;
            }
            ParallaxBeachWeatherWidgetView.tempType = mType;
            parallaxBeachWeatherWidgetView = new ParallaxBeachWeatherWidgetView(getContext());
            this.addView(parallaxBeachWeatherWidgetView);
        }
    }
}
