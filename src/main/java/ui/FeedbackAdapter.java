/*
 * Adapts a list of FeedbackRecord items to feedback_item rows, reusing recycled views and setting
 * every varying property on each bind.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;

import java.util.ArrayList;

import model.FeedbackRecord;

/**
 * The feedback history: the user's messages on the right, replies on the left; a collapsed row
 * shows two lines of its text.
 */
public class FeedbackAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list; each element is cast to FeedbackRecord in getView, so any other type fails there.
     */
    private final ArrayList records;

    public FeedbackAdapter(Context context, ArrayList records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous record's state, which is why lines, gravity
        // and background are all set below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.feedback_item, parent, false);
        FeedbackRecord record = (FeedbackRecord) records.get(position);
        TextView time = view.findViewById(R.id.feedback_item_time);
        TextView content = view.findViewById(R.id.feedback_item_content);
        time.setText(record.time);
        content.setText(record.content);
        // Collapsed rows show at most two lines; expanded ones are unlimited.
        content.setMaxLines(record.expanded ? Integer.MAX_VALUE : 2);
        // Only type 0 is the user's; every other type is laid out as a reply. Setting gravity
        // needs feedback_item's root to be a LinearLayout.
        boolean mine = record.type == 0;
        ((LinearLayout) view).setGravity(mine ? Gravity.END : Gravity.START);
        content.setBackgroundResource(mine ? R.color.feedback_mine_bg : R.color.feedback_reply_bg);
        return view;
    }
}
