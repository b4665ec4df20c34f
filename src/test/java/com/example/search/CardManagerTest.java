/*
 * Opens CardManager with hot_word and recent shown, hides recent, shows hot_site and drags it to
 * the top. It then checks that the result intent and the card preferences both carry only the
 * shown cards, in order.
 */
package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {
    @Test
    public void showHideAndReorderAreSavedAndReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardManager.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("hot_word", "recent")));
        CardManager activity = Robolectric.buildActivity(CardManager.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Idling lets the list create its rows, which are clicked next.
        shadowOf(Looper.getMainLooper()).idle();
        // rows: hot_word, recent (in the given order), then the hidden hot_site
        list.getChildAt(2).findViewById(R.id.search_item_sign).performClick();
        list.getChildAt(1).findViewById(R.id.search_item_sign).performClick();
        // Moves the holder at position 2, hot_site, to position 0.
        activity.touchCallback.onMove(list, list.getChildViewHolder(list.getChildAt(2)), list.getChildViewHolder(list.getChildAt(0)));
        activity.finish();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored string lists the same names, each followed by ';'.
        assertEquals(Arrays.asList("hot_site", "hot_word"), shadowOf(activity).getResultIntent().getStringArrayListExtra("list"));
        assertEquals("hot_site;hot_word;", activity.getSharedPreferences("card", Context.MODE_PRIVATE).getString("search_card_list", null));
    }
}
