/*
 * Counts device unlocks: on each user-present broadcast it increments the int stored under the
 * second key from ChoiceItemClickListener.getKeys() in a private preferences file, and removes the
 * first key's entry if that entry is positive.
 */
package com.example.application.usetime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import util.ChoiceItemClickListener;

public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            SharedPreferences preferences = context.getSharedPreferences("unlock_preferences",0);
            SharedPreferences.Editor editor = preferences.edit();
            String key1 = ChoiceItemClickListener.getKeys()[0] + "";
            String key2 = ChoiceItemClickListener.getKeys()[1] + "";
            int value1 = preferences.getInt(key1, 0);
            int value2 = preferences.getInt(key2, 0);
            if (value1 > 0)
                editor.remove(key1);
            // A missing count reads as 0, so the first unlock stores 1; commit writes
            // synchronously before onReceive returns.
            editor.putInt(key2, ++value2);
            editor.commit();
        }
    }
}
