/*
 * Lists launcher apps as a checklist with a letter ruler. The caller can preselect apps, hide
 * packages, cap the number of selections and get the chosen list back. onCreate copies the shared
 * AppInfo2 cache, sorts it, drops filtered packages and moves already selected apps to the top. It
 * then records in sectionIndex the first position of each initial letter. The ruler is built from
 * that index; scrollToSection jumps to a letter, and the scroll listener highlights the letters of
 * the visible rows. Rows read their checked state from mSelectedApps, which the done button
 * returns to the caller.
 */
package com.welrovan.select.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.select.view.RulerView;
import com.midelor.compat.ComponentKey;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.launcher.support.SystemUiUtils;
import appdata.AppInfo2;
import pinyin.PinyinHelper;
import databinding.AppListItemBinding;
import com.torrovex.launcher.compat.UserHandleCompat;

public class ChoseAppsActivity extends BaseCompatActivity implements RulerView.RulerListener {

    public final static int DEFAULT_FLAGS = 0X0;

    private RulerView mRulerView;
    private LinearLayout mButtonLayout;
    private RecyclerView mRecyclerView;
    /**
     * A shallow copy of the shared cache: selected apps first, then the rest in comparator order.
     */
    ArrayList<AppInfo2> mAppEntries;

    String mActivityTitle;
    /**
     * Taken from the intent. It decides each row's checkbox through ComponentKey equality and is
     * the list the done button returns.
     */
    ArrayList<ComponentKey> mSelectedApps;

    /**
     * Maps each ruler letter to the adapter position of its first entry; "1" stands for the
     * selected block at position 0.
     */
    private final HashMap<String, Integer> sectionIndex = new HashMap<>();

    /**
     * Stays Integer.MAX_VALUE when the intent carries no limit.
     */
    int maxSelect = Integer.MAX_VALUE;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This goes through BaseCompatActivity, which installs the toolbar, so getSupportActionBar
        // below can return it.
        setContentView(R.layout.lib_applist_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.select_theme_color_primary));
        }

        Intent intent = getIntent();
        if (intent != null) {
            mSelectedApps = intent.getParcelableArrayListExtra("extra_selected_apps");
            mActivityTitle = intent.getStringExtra("extra_activity_title");
            maxSelect = intent.getIntExtra("extra_max_select", maxSelect);
        }

        mRecyclerView = findViewById(R.id.rv);
        mButtonLayout = findViewById(R.id.button_layout);
        mRulerView = findViewById(R.id.ruler_view);
        mRulerView.setListener(this);

        if (mActivityTitle != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(mActivityTitle);
            }
        }
        mButtonLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("intent_key_apps", mSelectedApps);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        if (mAppEntries == null) {
            ArrayList<AppInfo2> allApps = AppInfo2.cache;
            synchronized (allApps) {
                // Opened before any picker loaded the apps, the list is filled here from the
                // launcher activities, each keeping its ResolveInfo.
                if (allApps.isEmpty()) {
                    PackageManager pm = getPackageManager();
                    for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
                        ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                        AppInfo2 app = new AppInfo2(info.loadLabel(pm).toString(), SystemUiUtils.renderDrawableToBitmap(this, info.loadIcon(pm)),
                                Process.myUserHandle(), new Intent().setComponent(cn).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), cn);
                        app.resolveInfo = info;
                        allApps.add(app);
                    }
                }
                // The copy lets the sorting, removing and onDestroy clear below work without
                // changing the shared cache.
                mAppEntries = (ArrayList<AppInfo2>) allApps.clone();
            }
        }

        // 添加过滤包名
        String filterPkgs = getIntent().getStringExtra("extra_filter_pkgs");
        // Sorting first means both the filtered list and the selected block moved to the top keep
        // comparator order.
        Collections.sort(mAppEntries, new AppComparator());
        if (!TextUtils.isEmpty(filterPkgs)) {
            ArrayList<AppInfo2> filterList = new ArrayList<>();
            for (AppInfo2 info : mAppEntries) {
                // The match is a substring test on the raw extra. For example, a filter of
                // "com.foo.bar" also hides an app whose package is "com.foo".
                if (info.componentName != null && filterPkgs.contains(info.componentName.getPackageName())) {
                    filterList.add(info);
                }
            }
            mAppEntries.removeAll(filterList);
        }

        // 添加选中的应用到列表前面
        ArrayList<AppInfo2> selectedEntries = new ArrayList<>();
        for (AppInfo2 entry : mAppEntries) {
            // Only entries that carry a ResolveInfo can be moved to the top, such as those built
            // from the launcher query above.
            if (entry.resolveInfo != null) {
                ComponentKey key = new ComponentKey(entry.componentName, UserHandleCompat.fromUser(entry.user));
                if (mSelectedApps.contains(key)) {
                    selectedEntries.add(entry);
                }
            }
        }
        mAppEntries.removeAll(selectedEntries);
        // removeAll followed by addAll at index 0 keeps the selected apps in their sorted order at
        // the head of the list.
        mAppEntries.addAll(0, selectedEntries);

        ArrayList<String> letterList = new ArrayList<>();
        sectionIndex.clear();
        sectionIndex.put("1", 0);
        // Starts after the selected block. Example: with 2 selected apps followed by "Alpha",
        // "Beta" and "Bravo", sectionIndex becomes {"1":0, "A":2, "B":3}.
        for (int i = selectedEntries.size(); i < mAppEntries.size(); i++) {
            String c = PinyinHelper.getInstance().toPinyin(mAppEntries.get(i).label).toUpperCase();
            c = c.substring(0, Math.min(1, c.length()));
            // The first character is outside A–Z and a–z, so the entry is filed under "#".
            boolean isJing = !TextUtils.isEmpty(c) && ((int) c.charAt(0) < 65 || (int) c.charAt(0) > 90) && ((int) c.charAt(0) < 97 || (int) c.charAt(0) > 122);
            if (isJing) {
                c = "#";
                // Only the first position of each letter is kept, so a section is correct only
                // while the sort keeps that letter's entries together.
                if (letterList.contains(c)) {
                    continue;
                }
            } else if (letterList.contains(c)) {
                continue;
            }
            letterList.add(c);
            sectionIndex.put(c, i);
        }
        // The ruler text is "1" followed by the letters in first-seen order, for example "1AB" for
        // the case above.
        StringBuilder letters = new StringBuilder("1");
        for (int i = 0; i < letterList.size(); i++) {
            letters.append(letterList.get(i));
        }
        mRulerView.setLetters(letters.toString());
        mRecyclerView.setAdapter(new AppListAdapter());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Children are the visible rows, so the first and last child give the visible
                // range of adapter positions.
                View topView = recyclerView.getChildAt(0);
                int startPos = 0;
                if (topView != null) {
                    startPos = recyclerView.getChildLayoutPosition(topView);
                }
                View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                int endPos = startPos;
                if (lastView != null) {
                    endPos = recyclerView.getChildLayoutPosition(lastView);
                }

                String section = "1";
                // Walks back to the nearest position that starts a section. Example: with {"1":0,
                // "A":2, "B":3, "C":8}, a top row at 5 gives "B".
                while (startPos >= 0) {
                    if (!sectionIndex.containsValue(startPos)) {
                        startPos--;
                        continue;
                    }
                    // sectionIndex maps letter to position, so finding the letter for a position
                    // needs a scan over all keys.
                    for (String k : sectionIndex.keySet()) {
                        if (sectionIndex.get(k) == startPos) {
                            section = k;
                        }
                    }
                    break;
                }

                String section2 = "1";
                while (endPos >= 0) {
                    if (!sectionIndex.containsValue(endPos)) {
                        endPos--;
                        continue;
                    }
                    for (String k : sectionIndex.keySet()) {
                        if (sectionIndex.get(k) == endPos) {
                            section2 = k;
                        }
                    }
                    break;
                }
                mRulerView.setHighlight(section, section2);
            }
        });
    }

    @Override
    public final void scrollToSection(String section) {
        Integer index = sectionIndex.get(section);
        if (index != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Orders apps by the sortFirst flag, then apps without a component, then label, then component
     * name.
     */
    public static final class AppComparator implements Comparator {

        @Override
        public final int compare(Object p1, Object p2) {
            AppInfo2 first = (AppInfo2) p1;
            AppInfo2 second = (AppInfo2) p2;
            // Entries with sortFirst set come before all others.
            if (first.sortFirst != second.sortFirst) {
                return first.sortFirst ? (-1) : 1;
            }
            // Entries without a component come before others; two such entries compare as equal.
            if (first.componentName == null) {
                return second.componentName == null ? 0 : (-1);
            }
            if (second.componentName == null) {
                return 1;
            }
            String key1 = "";
            String key2 = "";
            if (first.label != null) {
                String label = first.label.trim();
                if (label.length() == 0) {
                    key1 = "";
                } else {
                    key1 = label;
                    // A label starting with an ASCII letter is compared as is; any other label is
                    // compared by its pinyin, so non-Latin labels fall among Latin ones.
                    if (!label.substring(0, 1).matches("[a-zA-Z]+")) {
                        key1 = PinyinHelper.getInstance().toPinyin(label);
                    }
                }
            }
            if (second.label != null) {
                String label = second.label.trim();
                if (label.length() == 0) {
                    key2 = "";
                } else {
                    key2 = label;
                    if (!label.substring(0, 1).matches("[a-zA-Z]+")) {
                        key2 = PinyinHelper.getInstance().toPinyin(label);
                    }
                }
            }
            // Collator uses the default locale. Ties fall back to the component name, so apps
            // sharing a label keep a fixed order.
            int order = Collator.getInstance().compare(key1, key2);
            if (order == 0) {
                return first.componentName.compareTo(second.componentName);
            }
            return order;
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Only the copy is cleared; the shared cache keeps its entries.
        mAppEntries.clear();
        mAppEntries = null;
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The analytics calls pair with onResume to mark the screen's visible time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    final class AppListAdapter extends RecyclerView.Adapter {
        final ChoseAppsActivity activity = ChoseAppsActivity.this;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppListItemBinding dataBindong = DataBindingUtil.inflate(LayoutInflater.from(ChoseAppsActivity.this), R.layout.lib_applist_item_layout, parent, false);
            return new AppViewHolder(dataBindong);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final AppViewHolder appHolder = (AppViewHolder) holder;
            AppInfo2 appInfo = mAppEntries.get(position);

            appHolder.binding.appName.setText(appInfo.label);
            appHolder.binding.appIcon.setImageBitmap(appInfo.icon);

            ComponentKey key = new ComponentKey(appInfo.componentName, UserHandleCompat.fromUser(appInfo.user));
            // The checked state is worked out again on each bind, so recycled rows show the
            // current selection.
            appHolder.binding.checkBox.setChecked(mSelectedApps.contains(key));
            appHolder.itemView.setOnClickListener(new ChoseAppItemClickListener(this, appHolder, key));

        }

        @Override
        public int getItemCount() {
            return mAppEntries == null ? 0 : mAppEntries.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {

        AppListItemBinding binding;

        public AppViewHolder(AppListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


}
