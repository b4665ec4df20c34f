/*
 * Follows the search screen's news entry into the news feed activity. The started intent is
 * captured and replayed into a controller that is taken through its lifecycle step by step. This
 * lets the loading view be checked right after create and again after the looper drains. No news
 * is delivered here, so the feed ends with its fail view shown and the feed view invisible, and
 * the up item finishes the activity.
 */
package com.torrovex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.search.SearchActivity;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewsAdActivityTest {
    @Test
    public void theSearchScreensNewsEntryOpensTheFeedWhichEndsInTheFailViewWhenNoNewsComesAndUpReturns() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.news_more).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsAdActivity.class.getName(), open.getComponent().getClassName());
        // Only create runs here, so the loading view is checked before start, resume or any queued
        // work.
        ActivityController<NewsAdActivity> controller = Robolectric.buildActivity(NewsAdActivity.class, open).create();
        NewsAdActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        controller.start().resume().visible();
        // Drains the looper so the load's outcome, here the failure, is applied before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_fail).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.taboola_view).getVisibility());

        // Sends the up item straight to the activity, as a toolbar click would.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
