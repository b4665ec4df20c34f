package com.midelor.launcherguide;

import android.app.Activity;
import android.os.Bundle;

/** Started in a new task to bring this app's task to the front; it closes at once. */
public class BringToFrontActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
