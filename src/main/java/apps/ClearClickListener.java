package apps;

import android.view.View;

import com.example.search.SearchActivity;

/** The search page's clear button: empties the input and brings the buttons back. */
public final class ClearClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final int index;

    public ClearClickListener(SearchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.resetSearchView(activity);
    }
}
