/*
 * Sends a tap on the search page's settings button to SearchActivity.openCardManager for the
 * activity given at construction; the tapped view itself is not used.
 */
package apps;

import android.view.View;

import com.example.search.SearchActivity;

/** The search page's settings button: opens the card manager. */
public final class SettingClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final int index;

    public SettingClickListener(SearchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.openCardManager(activity);
    }
}
