/*
 * Shows the sidebar settings screen: a master switch bound to the pref_desktop_enable_side_bar
 * preference, and a list of the five card names handed to the SideBarController adapter. onCreate
 * reads the stored setting once into both enabled fields, colours the status bar, navigation bar
 * and toolbar, and wires the switch to SideBarEnableListener. Leaving by back or by the toolbar's
 * home arrow broadcasts action_update_sidebar to this app's own package, which the sidebar
 * container's receiver filters for.
 */
package com.welrovan.sidebar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SiderBarConfigActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    private boolean savedEnabled;
    Toolbar toolbar;

    RecyclerView recyclerView;
    boolean enabled;
    SiderBarConfigActivity self = this;
    private final ArrayList<String> cardNames = new ArrayList<>();
    adapter.SideBarController adapter;
    private SwitchCompat enableSwitch;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siderbar_config);
        // The default comes from a boolean resource, so a fresh install follows the configured
        // value; savedEnabled then seeds both the switch and the adapter.
        enabled = savedEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_desktop_enable_side_bar", getResources().getBoolean(R.bool.pref_desktop_enable_side_bar_default));
        int type = ContextCompat.getColor(this, R.color.setting_primary_color);
        // A primary colour of -1 sends the status bar to the search status colour instead, and the
        // toolbar below keeps its layout background in that case.
        utils.DisplayUtils.applyStatusBarColor(this, (type == -1) ? ContextCompat.getColor(this, R.color.search_status_color) : type);
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.virtual_navigation_bar_color));
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.siderbar_recyclerview);
        this.toolbar = (Toolbar) findViewById(R.id.siderbar_toolbar);
        if (type != -1) {
            toolbar.setBackgroundColor(type);
        }
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        this.enableSwitch = (SwitchCompat) findViewById(R.id.sidebar_switch);
        this.enableSwitch.setChecked(savedEnabled);
        this.enableSwitch.setOnCheckedChangeListener(new SideBarEnableListener(this));
        // The order of these names is the order of the rows the adapter shows.
        ArrayList<String> arrayList = this.cardNames;
        arrayList.add(self.getResources().getString(R.string.favorites_app_text));
        arrayList.add(self.getResources().getString(R.string.memory_card_text));
        arrayList.add(self.getResources().getString(R.string.battery_card_text));
        arrayList.add(self.getResources().getString(R.string.storage_card_text));
        arrayList.add(self.getResources().getString(R.string.news_card_text));
        this.adapter = new adapter.SideBarController(arrayList, recyclerView);
        // The adapter gets the current state so its rows start in step with the switch.
        this.adapter.setSidebarEnabled(savedEnabled);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        // setPackage restricts delivery to this app, matching the not-exported receiver that
        // rebuilds the sidebar on this action.
        intent.setAction("action_update_sidebar");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow reuses onBackPressed, so both ways out send the update broadcast.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        this.toolbar.setTitle(R.string.siderbar_config_title);
        this.toolbar.setTitleTextColor(-1);
        MobclickAgent.onResume(this);
    }
}
