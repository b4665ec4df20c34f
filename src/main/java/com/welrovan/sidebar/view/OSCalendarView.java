/*
 * Shows a square calendar tile with today's weekday, day of month and up to two of today's events
 * read from the system calendar provider, and opens a calendar app when tapped. The constructor
 * inflates the layout, resolves the tap intent and wires a RecyclerView to the inner adapter. Each
 * time the window becomes visible, the date labels are refreshed, the read-calendar permission is
 * checked, and scheduleItems is refilled from a provider query before the adapter is told to
 * redraw. onMeasure forces a square size and derives the row height that the adapter applies when
 * binding rows.
 */
package com.welrovan.sidebar.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.support.SystemUiUtils;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OSCalendarView extends BaseContainer {
    ViewGroup calendarParent;
    TextView weekText;
    TextView dayText;
    TextView permissionText;
    RecyclerView scheduleList;

    ScheduleAdapter adapter;
    Typeface typeface;
    /**
     * Shared between the visibility refresh, which clears and refills it, and the adapter, which
     * reads it by position. It holds at most two provider events or one placeholder.
     */
    private ArrayList<ScheduleEvent> scheduleItems = new ArrayList<>();

    public OSCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_ios_calendar_layout, this);

        calendarParent = findViewById(R.id.calendar_parent);
        weekText = findViewById(R.id.calendar_week);
        dayText = findViewById(R.id.calendar_day);
        permissionText = findViewById(R.id.schedule_permission);
        // Loaded once here and reused for the day number and every bound event title.
        typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Aileron-Bold.ttf");
        dayText.setTypeface(typeface);
        scheduleList = findViewById(R.id.calendar_schedule);

        PackageManager pm = getContext().getPackageManager();
        ComponentName cn[] = new ComponentName[1];
        cn[0] = new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity");
        boolean shouldShowDefaultApp = false;
        ActivityInfo ai = null;

        // Tries the fixed calendar activity first. If that lookup fails, the package name is
        // mapped through currentToCanonicalPackageNames and the same activity class is retried.
        // shouldShowDefaultApp becomes true only when one of the two lookups succeeds.
        try {
            ai = pm.getActivityInfo(cn[0], 0);
            shouldShowDefaultApp = true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                String flattenName = pm.currentToCanonicalPackageNames
                        (new String[]{cn[0].getPackageName()})[0];
                ai = pm.getActivityInfo(new ComponentName(flattenName, cn[0].getClassName()), 0);
                shouldShowDefaultApp = true;
            } catch (PackageManager.NameNotFoundException ex) { }
        }

        // Intent that opens the calendar app when the widget is tapped.
        Intent guideIntent = null;
        // When neither lookup succeeded, the tap falls back to a generic intent for any app in the
        // calendar category. Otherwise it launches the found activity by its resolved package and
        // class in a new task.
        if (!shouldShowDefaultApp) {
            guideIntent = new Intent(Intent.ACTION_MAIN);
            guideIntent.addCategory(Intent.CATEGORY_APP_CALENDAR);
        } else if (ai != null) {
            String cls = ai.name;
            String pkg = ai.packageName;

            guideIntent = new Intent(Intent.ACTION_MAIN);
            guideIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            guideIntent.setComponent(new ComponentName(pkg, cls));
        }

        calendarParent.setOnClickListener(new CalendarClickListener(this, guideIntent));

        adapter = new ScheduleAdapter();
        scheduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        scheduleList.setAdapter(adapter);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            Calendar calendar = Calendar.getInstance();
            int cur_day = calendar.get(Calendar.DAY_OF_MONTH);
            int cur_week = calendar.get(Calendar.DAY_OF_WEEK);
            // day of month and weekday
            if (dayText != null) {
                dayText.setText("" + cur_day);
            }
            // Index 0 is blank because Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY).
            // For a Wednesday, cur_week is 4 and the label reads WEDNESDAY.
            String[] weeks = {"","SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY","FRIDAY","SATURDAY"};
            if (cur_week < weeks.length) {
                weekText.setText(weeks[cur_week]);
            }
            // view permission
            boolean canReadCalendar = true;
            // When the SystemUiUtils flag is false, no runtime check is made and the query always
            // runs.
            if (SystemUiUtils.isAndroid6OrLater) {
                int check = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CALENDAR);
                if(check != PackageManager.PERMISSION_GRANTED){
                    if (permissionText != null) {
                        permissionText.setVisibility(VISIBLE);
                    }
                    canReadCalendar = false;
                } else {
                    // Once the permission is granted, the hint is detached from its parent and the
                    // field is nulled, so later refreshes skip it. It is not recreated if the
                    // permission is revoked afterwards.
                    if (permissionText != null) {
                        ViewGroup parent = (ViewGroup) permissionText.getParent();
                        if (parent != null) {
                            parent.removeView(permissionText);
                            permissionText = null;
                        }
                    }
                }
            }
            if (canReadCalendar) {
                try {
                    // schedule list
                    Calendar lastCalendar = Calendar.getInstance();
                    // The window runs from local midnight today to 86,400,000 ms later. Both
                    // bounds are passed as decimal strings for the two ? placeholders.
                    lastCalendar.setTime(new Date());
                    lastCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    lastCalendar.set(Calendar.MINUTE, 0);
                    lastCalendar.set(Calendar.SECOND, 0);
                    lastCalendar.set(Calendar.MILLISECOND, 0);
                    String start_time = lastCalendar.getTimeInMillis() +"";
                    String end_time = (lastCalendar.getTimeInMillis() + 24 * 60 * 60 * 1000) +"";
                    // Only events starting at or after the start bound and ending at or before the
                    // end bound match, so an event that began yesterday or runs past the end bound
                    // is not listed. Results come sorted by DTSTART.
                    String selection = CalendarContract.Events.DTSTART + " >= ? and " +
                            CalendarContract.Events.DTEND + " <= ?" + " ";
                    String[] selection_values = new String[]{start_time, end_time};
                    String [] PROJECTION_ID = new String[]{CalendarContract.Events.TITLE,
                            CalendarContract.Events.CALENDAR_COLOR, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
                    // 　최근날에 ２개 내와야 한다.
                    Cursor mCursor = getContext().getContentResolver().query(
                            CalendarContract.Events.CONTENT_URI,
                            PROJECTION_ID,
                            selection,
                            selection_values,
                            CalendarContract.Events.DTSTART);

                    // Cleared before reading so a refresh replaces the list rather than appending
                    // to it. If the query throws, the list keeps whatever was added before the
                    // failure.
                    scheduleItems.clear();
                    if (null != mCursor) {
                        // Times are formatted in 12-hour form with the English locale; for
                        // example, a start of 14:05 shows as 2:05 PM.
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                        while (mCursor.moveToNext()) {
                            // Column indexes follow PROJECTION_ID: title, color, start, end.
                            String title = mCursor.getString(0);
                            String color = mCursor.getString(1);
                            String timeTxt = null;
                            long startMs = mCursor.getLong(2);
                            long endMs = mCursor.getLong(3);
                            // No time range is shown for zero-length events or ones lasting
                            // exactly 24 hours. For example, 09:00 to 10:30 yields "9:00 AM -
                            // 10:30 AM", while a midnight-to-midnight entry leaves timeTxt null
                            // and the row hides its duration.
                            if (startMs != endMs && (endMs - startMs != 24 * 60 * 60 * 1000L)) {
                                timeTxt = sdf.format(new Date(startMs)) + " - " + sdf.format(new Date(endMs));
                            }
                            scheduleItems.add(new ScheduleEvent(title, timeTxt, color));
                            // Stops after the second event, which is as many as the list keeps.
                            if (scheduleItems.size() >= 2) {
                                break;
                            }
                        }
                        mCursor.close();
                    }

                    // An empty day shows a single placeholder row with an empty time text, so its
                    // duration view is hidden.
                    if (scheduleItems.size() == 0) {
                        scheduleItems.add(
                                new ScheduleEvent(getResources().getString(R.string.calendar_no_events_today), "", "FF0000")
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter is notified even when the query is skipped or fails, redrawing whatever
            // scheduleItems holds.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Row height computed in onMeasure and read by onBindViewHolder. A value of 0 means not yet
     * measured, in which case the inflated row height is kept.
     */
    int itemHeight = 0;
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The side length ignores the incoming specs: it is half of the shorter screen edge after
        // three paddings. For example, a 1080 px short edge with 24 px padding gives (1080 - 72) /
        // 2 = 504 px.
        int measuredHeight = (Math.min(dm.widthPixels, dm.heightPixels) - getResources().getDimensionPixelSize(R.dimen.sidebar_container_padding) * 3) / 2;
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        // calendarParent is measured before itemHeight is derived so that weekText and dayText
        // report their heights at this size.
        calendarParent.measure(
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));

        int preItemHeight = itemHeight;
        // The rows share 88% of the side minus both date labels, split in two. With a 504 px side
        // and labels of 40 and 120 px, (int)(443.52 - 160) = 283, and 283 / 2 = 141 px.
        itemHeight = (int) ((double) measuredHeight * 0.88 - weekText.getMeasuredHeight() - dayText.getMeasuredHeight()) / 2;
        // Rebinding only when the value changes avoids a redraw on every measure pass.
        if (itemHeight != preItemHeight && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private final class ScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView durationView;
        ImageView colorView;

        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.schedule_title);
            durationView = itemView.findViewById(R.id.schedule_duration);
            colorView = itemView.findViewById(R.id.schedule_color);
        }
    }

    /**
     * One display row; color is held as an int so it can be passed straight to setColorFilter.
     */
    private class ScheduleEvent {
        String title;
        String timeText;
        int color;

        ScheduleEvent(String title, String timeText, String color) {
            this.title = title;
            this.timeText = timeText;

            // Integer.parseInt reads the provider's color string as a decimal int. When that
            // fails, as it does for the placeholder's "FF0000" or a null string, the fallback
            // constant is kept and the stack trace is printed.
            int colorVal = -56798;
            try {
                colorVal = Integer.parseInt(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.color = colorVal;
        }
    }

    /**
     * Adapter over the outer scheduleItems list. It holds no copy, so each notifyDataSetChanged
     * shows the list as it stands.
     */
    private final class ScheduleAdapter extends RecyclerView.Adapter{

        @Override
        public final int getItemCount() {
            return scheduleItems.size();
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ScheduleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_ios_calendar_schedule_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;
            // The row was inflated against the parent, so it carries layout params. Their height
            // is overridden only once onMeasure has set itemHeight.
            ViewGroup.LayoutParams params = scheduleViewHolder.itemView.getLayoutParams();
            if (itemHeight != 0) {
                params.height = itemHeight;
            }
            scheduleViewHolder.itemView.setLayoutParams(params);

            ScheduleEvent event = scheduleItems.get(position);
            scheduleViewHolder.titleView.setText(event.title);
            scheduleViewHolder.titleView.setTypeface(typeface);
            // Null or empty time text hides the duration view. VISIBLE is set explicitly in the
            // other branch because holders are recycled between rows.
            if (TextUtils.isEmpty(event.timeText)) {
                scheduleViewHolder.durationView.setVisibility(GONE);
            } else {
                scheduleViewHolder.durationView.setVisibility(VISIBLE);
                scheduleViewHolder.durationView.setText(event.timeText);
            }
            scheduleViewHolder.colorView.setColorFilter(event.color);
        }
    }
}
