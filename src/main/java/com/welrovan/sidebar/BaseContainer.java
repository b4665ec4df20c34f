/*
 * A plain LinearLayout subclass with only the inflation constructor; it adds no behaviour of its
 * own.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseContainer extends LinearLayout {
    public BaseContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
