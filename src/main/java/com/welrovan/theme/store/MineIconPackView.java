/*
 * Lists the icon packs installed on the device as a grid tab and lets the user apply one.
 * loadThemes queries the package manager with five theme intents, and collectThemes merges the
 * results into themeEntries, keeping one entry per package and recording each package's list
 * position in indexByPackage. Each entry's applied flag comes from comparing its package with
 * applyPackage, so setApply has to run before onCreate or update for the right pack to be marked.
 * Tapping a pack opens an apply or uninstall dialog. Applying stores the choice, broadcasts it
 * within the app, and reloads the list after a short delay.
 */
package com.welrovan.theme.store;

import app.prefs.CommonUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.welrovan.oreo.R;

import app.store.adapter.ListDialog;
import app.store.adapter.StringListAdapter;
import app.store.adapter.ThemeListAdapter;
import model.ThemeInfo;
import app.icon.theme.IconThemeLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineIconPackView extends TabView implements AdapterView.OnItemClickListener {
    private ProgressDialog progressDialog;
    /**
     * Package of the pack treated as applied; every entry whose package equals it gets its applied
     * flag set.
     */
    String applyPackage;
    Context context;
    private GridView gridView;
    private ArrayList<ThemeInfo> themeEntries;
    private ThemeListAdapter adapter;

    /**
     * Maps a package name to its position in themeEntries, so the previously applied entry can be
     * found without scanning the list.
     */
    private HashMap<String, Integer> indexByPackage;

    public MineIconPackView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this,
                true);
    }

    public MineIconPackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this,
                true);
    }

    public MineIconPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this,
                true);
    }

    @Override
    public final void setApply(String pkg) {
        // A null package falls back to this app's own package name, so applied flags are then
        // matched against that name.
        applyPackage = pkg;
        if (null == pkg) {
            applyPackage = context.getPackageName();
        }
    }

    /**
     * Rebuilds themeEntries and indexByPackage in place, keeping the same list object that was
     * handed to the adapter.
     */
    private void loadThemes() {
        if (themeEntries != null) {
            themeEntries.clear();
        } else {
            themeEntries = new ArrayList<>();
        }
        if (indexByPackage == null) {
            indexByPackage = new HashMap<String, Integer>();
        } else {
            indexByPackage.clear();
        }

        // The queries run in a fixed order, and a package found by an earlier query keeps that
        // entry, so later queries only add packages not yet seen.
        try {
            PackageManager packageManager = context.getPackageManager();
            // /GO
            Intent mainIntent = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
            collectThemes(packageManager, pkgAppsList);
            // /ADW
            mainIntent = new Intent("org.adw.launcher.THEMES");
            pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
            collectThemes(packageManager, pkgAppsList);
            //OPLUS
            mainIntent = new Intent("com.oplus.launcher.themes");
            pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
            collectThemes(packageManager, pkgAppsList);
            // /Fede
            mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
            collectThemes(packageManager, pkgAppsList);
            // /Apex
            mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory("com.anddoes.launcher.THEME");
            pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
            collectThemes(packageManager, pkgAppsList);
        } catch (Exception e) {
            CommonUtils.onEvent(context, "ThemeStore", "ex_initThemeData");
        } catch (OutOfMemoryError e) {
            CommonUtils.onEvent(context, "ThemeStore", "oom_initThemeData");
        }
    }

    private void collectThemes(PackageManager manager, List<ResolveInfo> elements) {
        // Entries from this batch are numbered from the list size before the batch plus their
        // position in the resolve results, so a skipped duplicate still uses up a number. For
        // example, with 3 entries already present and a batch whose first result is a duplicate,
        // the second result gets index 4 while indexByPackage stores 3.
        int index = themeEntries.size();
        for (int i = 0; i < elements.size(); i++) {
            ResolveInfo info = elements.get(i);
            ThemeInfo theme = new ThemeInfo();
            theme.packageName = info.activityInfo.packageName;
            theme.name = info.activityInfo.loadLabel(manager).toString();
            theme.applied = TextUtils.equals(theme.packageName, applyPackage);
            theme.index = index + i;
            // skip packages that were already found through another theme intent
            boolean forAdd = true;
            // A linear scan over every entry collected so far, including those from earlier
            // queries.
            for (ThemeInfo themeInfo : themeEntries) {
                if (TextUtils.equals(themeInfo.packageName, theme.packageName)) {
                    forAdd = false;
                    break;
                }
            }
            if (forAdd) {
                themeEntries.add(theme);
                indexByPackage.put(theme.packageName, themeEntries.size() - 1);
            }
        }
    }

    @Override
    protected final void onCreate() {
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        indexByPackage = new HashMap<String, Integer>();
        loadThemes();
        // An adapter left from an earlier onCreate is released before a new one may be created.
        if (null != adapter) {
            adapter.release();
        }
        // With no packs found the empty layout is added on top and no adapter is set until an
        // update finds some.
        if(themeEntries.size() == 0){
            LayoutInflater.from(context).inflate(R.layout.layout_theme_empty, this,
                    true);
        } else {
            adapter = new ThemeListAdapter(context, themeEntries);
            gridView.setAdapter(adapter);
        }

    }

    public final void applyTheme(int position) {
        // Choosing the pack that is already applied does nothing: no progress dialog, no broadcast
        // and no reload.
        if (themeEntries.get(position).applied) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.applying_theme));
        progressDialog.show();

        // The work runs 100 ms later on the view's handler, after the progress dialog is showing.
        // The position is read again at that time, so it indexes whatever themeEntries holds then.
        postDelayed(new Runnable() {
            public void run() {
                ThemeInfo themeInfo = themeEntries.get(position);
                try {
                    if(applyPackage == null){
                        CommonUtils.onEvent(context, "ThemeStore", "applyTheme_mApplyThemePkg_is_null");
                    }
                    if (applyPackage != null) {
                        // Storing the choice and broadcasting happen only when the pack differs
                        // from applyPackage; the applied flags below are updated either way.
                        if(!applyPackage.equals(themeInfo.packageName)) {
                            IconThemeLoader.setThemePackageName(getContext(), themeInfo.packageName);
                            IconThemeLoader.setPrefHadChangeTheme(getContext());
                            String fileName = themeInfo.name;
                            // The broadcast is limited to this app's own package by setPackage,
                            // and its action is prefixed with that package name. The file-name
                            // extra carries the pack's label, the same value as the name extra.
                            Intent intent = new Intent(context.getPackageName() + ".ACTION_APPLY_THEME");
                            intent.putExtra("EXTRA_THEME_FILE_NAME", fileName);
                            intent.putExtra("EXTRA_THEME_PKG", themeInfo.packageName);
                            intent.putExtra("EXTRA_THEME_NAME", themeInfo.name);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }

                        // The map is checked for null first because unboxing a missing value would
                        // throw; a previously applied package that loadThemes did not find has no
                        // entry.
                        if (null != indexByPackage.get(applyPackage)) {
                            int index = indexByPackage.get(applyPackage);
                            themeEntries.get(index).applied = false;
                        }
                        applyPackage = themeInfo.packageName;
                        themeInfo.applied = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.onEvent(context, "ThemeStore", "applyTheme_run_ex");
                }
                // Runs even after an exception, so the progress dialog is always dismissed and the
                // list reloaded.
                dismissAndRefresh(MineIconPackView.this);
            }
        }, 100);
    }

    /**
     * update reloads every entry from the package manager, so all applied flags are recomputed
     * from applyPackage rather than kept from the run above.
     */
    static void dismissAndRefresh(MineIconPackView mipv) {
        if (null != mipv.progressDialog)
            mipv.progressDialog.dismiss();
        mipv.update();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, final int position,
            long id) {
        // Offers apply and uninstall for the tapped pack; ChoiceItemClickListener receives this
        // view, the position, the package and the dialog to act on the choice.
        final ListDialog dialog = new ListDialog(context);
        final String themePackage = themeEntries.get(position).packageName;
        final String label = themeEntries.get(position).name;
        final ListView listView = new ListView(context);
        ArrayList chooses = new ArrayList();
        chooses.add(context.getString(R.string.theme_apply));
        chooses.add(context.getString(R.string.theme_uninstall));
        listView.setAdapter(new StringListAdapter(context, chooses));
        dialog.setListView(listView);
        ((View) listView).getLayoutParams().width = (int) getResources()
                .getDimension(R.dimen.theme_install_choose_list_wigth);
        listView.setOnItemClickListener(new ChoiceItemClickListener(this, position, themePackage,
                dialog));
        dialog.show();
        if (null != adapter)
            adapter.notifyDataSetChanged();

    }

    @Override
    protected final void onDestroy() {
        // Releases the adapter and empties both collections, so the grid's data is gone after
        // this.
        if (null != adapter)
            adapter.release();
        themeEntries.clear();
        indexByPackage.clear();
    }

    @Override
    public final void update() {
        // Reloads first, then either refreshes the existing adapter or, when packs now exist but
        // onCreate found none, replaces the empty layout with the grid. If the list is still empty
        // and there is no adapter, nothing changes.
        loadThemes();
        if (null != adapter)
            adapter.notifyDataSetChanged();
        else if (themeEntries.size() != 0) {
            // the empty layout, added last by onCreate, gives way to the grid
            removeViewAt(getChildCount() - 1);
            adapter = new ThemeListAdapter(context, themeEntries);
            gridView.setAdapter(adapter);
        }
    }
}
