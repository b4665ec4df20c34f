/*
 * Seeds a count under yesterday's key in unlock_preferences and sends two ACTION_USER_PRESENT
 * broadcasts to the application. It then checks that today's key counts 2 and that yesterday's key
 * is removed. The keys come from ChoiceItemClickListener.getKeys, with element 0 read as yesterday
 * and element 1 as today.
 */
package com.example.application.usetime.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ChoiceItemClickListener;

@RunWith(RobolectricTestRunner.class)
public class StartReceiverTest {
    @Test
    public void unlocksAreCountedForTodayAndYesterdayIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        String yesterday = (String) ChoiceItemClickListener.getKeys()[0];
        String today = (String) ChoiceItemClickListener.getKeys()[1];
        // commit writes at once, so the seeded count is stored before the broadcasts arrive.
        app.getSharedPreferences("unlock_preferences", Context.MODE_PRIVATE).edit().putInt(yesterday, 5).commit();
        // the application registers the receiver when it starts
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Broadcasts are delivered through the main looper, so the receiver runs only when the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        // Two unlocks give 2, whatever yesterday held.
        assertEquals(2, app.getSharedPreferences("unlock_preferences", Context.MODE_PRIVATE).getInt(today, 0));
        assertEquals(false, app.getSharedPreferences("unlock_preferences", Context.MODE_PRIVATE).contains(yesterday));
    }
}
