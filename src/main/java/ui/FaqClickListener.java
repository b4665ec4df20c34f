/*
 * Starts FeedbackFAQActivity from the feedback screen's MainActivity when the link is clicked,
 * passing no extras.
 */
package ui;

import android.content.Intent;
import android.view.View;

import com.example.feedback_client.FeedbackFAQActivity;
import com.example.feedback_client.MainActivity;

/** The feedback screen's FAQ link: opens the FAQ page. */
public final class FaqClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int index;

    public FaqClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The activity serves as context, so the FAQ page opens in its task.
        activity.startActivity(new Intent(activity, FeedbackFAQActivity.class));
    }
}
