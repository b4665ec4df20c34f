/*
 * An activity with no behavior beyond what Activity itself provides.
 */
package com.torrovex.launcher.setting;

import android.app.Activity;

public class HomeReset extends Activity {
    public HomeReset() {

    }
}
