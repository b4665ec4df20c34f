package com.example.feedback_client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The feedback screen binds GetFeedBackService only to keep its poll running; no binder is used. */
final class FeedbackServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
