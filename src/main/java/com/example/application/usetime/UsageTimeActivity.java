package com.example.application.usetime;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.usetime.View.AnnularView;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.recents.RecentAppsAdapter;
import app.usage.RecentUsageTracker;
import app.usage.UsageRecord;

/**
 * Today's use of the apps: the ring shares out the time among them, the list below counts each
 * app's uses and minutes, longest first. Without usage access the system's screen for it opens first.
 */
public class UsageTimeActivity extends AppCompatActivity {
    private final ArrayList<UsageRecord> records = new ArrayList<>();
    private RecentAppsAdapter adapter;
    private AnnularView ring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.use_time_activity);
        ring = findViewById(R.id.use_time_ring);
        adapter = new RecentAppsAdapter(this, records);
        RecyclerView list = findViewById(R.id.use_time_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        if (!AppUtil.hasUsageStatsPermission(this)) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }

    /** Read again on each return, from the usage access screen too. */
    @Override
    protected void onResume() {
        super.onResume();
        records.clear();
        records.addAll(RecentUsageTracker.today());
        adapter.notifyDataSetChanged();
        ArrayList<Long> times = new ArrayList<>();
        ArrayList<String> packages = new ArrayList<>();
        for (UsageRecord record : records) {
            times.add(record.getUseTime());
            packages.add(record.getPackageName());
        }
        ring.setUsageData(times, packages, false);
        ring.expandList();
    }
}
