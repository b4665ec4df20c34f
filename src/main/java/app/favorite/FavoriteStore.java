/*
 * Keeps a launch record per component in a SQLite table and mirrors it in an in-memory list of
 * ItemRank. recordLaunch and recordInstallTimes look up the entry by component, then either insert
 * a new row or update count, installed and lastAccess, both in the database and in memory. reload
 * rebuilds the list from the table, and removePackages deletes rows by package; both then call
 * every registered ChangeListener. The three getters split the list on whether installed equals 1
 * and return sorted copies.
 */
package app.favorite;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.launcher.support.ResultCallback;
import app.launcher.support.ThemeRequest;
import app.store.adapter.ThemeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavoriteStore {

    private static FavoriteStore instance;

    /**
     * Only the first call uses context, and only its application context. That call also hands the
     * new store to a reload run through ThemeRequest.execute with no callback. Later calls
     * return the same instance.
     */
    public static FavoriteStore getInstance(Context context) {

        if (instance == null) {

            instance = new FavoriteStore(context);

            final FavoriteStore store = instance;
            ThemeRequest.execute(() -> reload(store), null);
        }
        return instance;
    }

    /**
     * There is no duplicate check, so a listener added twice gets every notification twice.
     */
    public void addListener(ChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * A first launch inserts a row and adds a new ItemRank with count 1. A repeat launch
     * increments count and rewrites the row by its _id. Both paths set installed to 1, which is
     * what getInstalled selects on. Exceptions are printed and swallowed, and a reload is
     * scheduled afterwards in every case.
     */
    public static void recordLaunch(final FavoriteStore store, final ComponentName component) {
        // under the entries' lock, so that a reload running meanwhile can't hide the entry and make a second one
        synchronized (store.entries) {
        try {
            ItemRank e = store.findEntry(component);
            final ContentValues values = new ContentValues();
            if (e == null) {
                long time = System.currentTimeMillis();
                values.put(COL_COMPONENT, component.flattenToString());
                values.put(COL_PKG, component.getPackageName());
                values.put(COL_INSTALLED, 1);
                values.put(COL_COUNT, 1);
                values.put(COL_ACCESS, time);
                long id = store.dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
                e = new ItemRank(component);
                // insert returns the new row id, or -1 on failure, and update later matches that
                // id against _id.
                e.rowId = (int) id;
                e.packageName = component.getPackageName();
                e.count = 1;
                e.installed = 1;
                e.lastAccess = time;
                store.entries.add(e);
            } else {
                e.installed = 1;
                e.count += 1;
                values.put(COL_INSTALLED, 1);
                values.put(COL_COUNT, e.count);
                values.put(COL_ACCESS, System.currentTimeMillis());
                store.dbHelper.getWritableDatabase().update(TABLE_NAME, values, "_id=?", new String[]{e.rowId + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        ThemeRequest.execute(() -> reload(store), null);
    }

    /**
     * The lists go to recordInstallTimes run through ThemeRequest. When the callback's back
     * method runs, each listener gets onAppInstallChange, and the string it receives is ignored.
     */
    public final void refreshInstalls(ArrayList<ComponentName> installed, ArrayList<Long> time) {
        ThemeRequest.execute(() -> recordInstallTimes(this, installed, time), new ResultCallback() {
            @Override
            public void back(String s) {
                for (ChangeListener l : listeners) {
                    l.onAppInstallChange();
                }
            }
        });
    }

    /**
     * Pairs installed.get(i) with time.get(i), and lists of unequal size return before anything is
     * written. Unlike recordLaunch, this stores the given time in installed, so these entries fall
     * outside getInstalled unless that value is 1. Existing entries also get count incremented,
     * and an exception for one component is printed before the loop moves on.
     */
    public static void recordInstallTimes(FavoriteStore store, ArrayList<ComponentName> installed, ArrayList<Long> time) {

        if (installed.size() != time.size()) {
            return;
        }

        for (int i = 0; i < installed.size(); i++) {
            final ComponentName component = installed.get(i);
            final long n = time.get(i);
            try {
                ItemRank entry = store.findEntry(component);
                ContentValues values = new ContentValues();
                if (entry == null) {
                    long accessTime = System.currentTimeMillis();
                    values.put(COL_COMPONENT, component.flattenToString());
                    values.put(COL_PKG, component.getPackageName());
                    values.put(COL_INSTALLED, n);
                    values.put(COL_COUNT, 1);
                    values.put(COL_ACCESS, accessTime);
                    long id = store.dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
                    entry = new ItemRank(component);
                    entry.rowId = (int) id;
                    entry.packageName = component.getPackageName();
                    entry.count = 1;
                    entry.installed = n;
                    entry.lastAccess = accessTime;
                    store.entries.add(entry);
                } else {
                    entry.count++;
                    values.put(COL_INSTALLED, n);
                    values.put(COL_COUNT, entry.count);
                    values.put(COL_ACCESS, System.currentTimeMillis());
                    store.dbHelper.getWritableDatabase().update(TABLE_NAME, values, "_id=?", new String[]{entry.rowId + ""});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The in-memory mirror of the table; reload and removePackages change it while holding its
     * lock.
     */
    private final ArrayList<ItemRank> entries = new ArrayList<>();
    private final ArrayList<ChangeListener> listeners = new ArrayList<>();
    private final DbHelper dbHelper;

    private FavoriteStore(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * Replaces entries with every row of the table. If the query throws, the cursor stays null and
     * the list is left empty. Rows whose componentname cannot be unflattened are skipped.
     * Listeners get both callbacks afterwards, even when the load failed.
     */
    public static void reload(FavoriteStore store) {

        Cursor c = null;
        try {
            c = store.dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ArrayList<ItemRank> entries2 = store.entries;
        synchronized (entries2) {
            entries2.clear();
            if (c != null && c.moveToFirst()) {
                do {
                    int idIndex = c.getColumnIndex(COL_ID);
                    int compIndex = c.getColumnIndex(COL_COMPONENT);
                    int pkgIndex = c.getColumnIndex(COL_PKG);
                    int installIndex = c.getColumnIndex(COL_INSTALLED);
                    int countIndex = c.getColumnIndex(COL_COUNT);
                    int accessIndex = c.getColumnIndex(COL_ACCESS);

                    String compName = c.getString(compIndex);
                    ComponentName c2 = ComponentName.unflattenFromString(compName);
                    if (c2 != null) {
                        ItemRank entry = new ItemRank(c2);
                        entry.rowId = c.getInt(idIndex);
                        entry.component = ComponentName.unflattenFromString(compName);
                        entry.packageName = c.getString(pkgIndex);
                        entry.count = c.getInt(countIndex);
                        entry.installed = c.getLong(installIndex);
                        entry.lastAccess = c.getLong(accessIndex);
                        entries2.add(entry);
                    }
                } while (c.moveToNext());
            }
            // The cursor is closed inside the lock, and any failure to close is ignored.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        final ArrayList<ChangeListener> snapshot;
        synchronized (store.listeners) {
            snapshot = new ArrayList<>(store.listeners);
        }
        for (ChangeListener listener : snapshot) {
            listener.onRecentChange();
            listener.onAppInstallChange();
        }
    }

    public final void removeListener(ChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * For each package, deletes its rows by the package column, then drops the matching entries
     * from memory. A failed delete is ignored, and the in-memory removal still runs. Listeners
     * hear both callbacks once, after all packages are processed, even when the list is empty.
     */
    public static void removePackages(FavoriteStore store, ArrayList<String> pkgs) {
        for (String pkg : pkgs) {
            try {
                store.dbHelper.getWritableDatabase().delete(TABLE_NAME, "package=?", new String[]{pkg});
            } catch (Exception e) {
            }
            final ArrayList<ItemRank> entries = store.entries;
            synchronized (entries) {
                // Walking backwards means a removal does not shift the elements still to be
                // visited.
                for (int i = entries.size() - 1; i >= 0; --i) {
                    ItemRank entry = entries.get(i);
                    if (TextUtils.equals(pkg, entry.packageName)) {
                        store.entries.remove(entry);
                    }
                }
            }
        }
        for (ChangeListener l : store.listeners) {
            l.onRecentChange();
            l.onAppInstallChange();
        }
    }

    /**
     * Searches from the end of the list and returns the last entry whose component equals the
     * argument, or null when there is none or the argument is null.
     */
    private ItemRank findEntry(ComponentName component) {
        ArrayList<ItemRank> entries = this.entries;
        for (int i = entries.size() - 1; i >= 0; i--) {
            ItemRank entry = entries.get(i);
            if (component != null && entry != null && component.equals(entry.component)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Filters and sorts a new list copied from entries, so the store is untouched. Keeps entries
     * whose installed value is anything but 1 and orders them with CountRecencyComparator.
     */
    public final ArrayList<ItemRank> getUninstalled() {
        ArrayList<ItemRank> r = copyEntries();
        for (int i = r.size() - 1; i >= 0; --i) {
            ItemRank e = r.get(i);
            if (e == null || e.installed == 1) {
                r.remove(i);
            }
        }
        Collections.sort(r, new CountRecencyComparator());
        return r;
    }

    /** A reload clears and refills the entries under their lock, so they are copied under it. */
    private ArrayList<ItemRank> copyEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    public final ArrayList<ItemRank> getInstalled() {
        ArrayList<ItemRank> r = copyEntries();
        for (int i = r.size() - 1; i >= 0; --i) {
            ItemRank e = r.get(i);
            if (e == null || e.installed != 1) {
                r.remove(i);
            }
        }
        Collections.sort(r, new ThemeComparator(1));
        return r;
    }

    /**
     * Uses the same filter as getInstalled but sorts by recentComparator, newest lastAccess first.
     */
    public final List getInstalledByRecent() {
        ArrayList<ItemRank> r = copyEntries();
        for (int i = r.size() - 1; i >= 0; --i) {
            ItemRank e = r.get(i);
            if (e == null || e.installed != 1) {
                r.remove(i);
            }
        }
        Collections.sort(r, recentComparator);
        return r;
    }

    /**
     * Both callbacks are called synchronously by whichever thread runs reload or removePackages.
     */
    public interface ChangeListener {
        @WorkerThread
        void onAppInstallChange();

        @WorkerThread
        void onRecentChange();
    }

    static final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, FileName, null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
            createIndex(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every stored row: the table is dropped and rebuilt empty, so
            // counts and access times restart.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL(CREATE_TABLE);
            createIndex(db);
            createIndex(db);
        }

        /**
         * Fills INDEXES with the table name and the componentname column; IF NOT EXISTS turns a
         * repeat call into a no-op.
         */
        private static void createIndex(SQLiteDatabase db) {
            db.execSQL(String.format(INDEXES, TABLE_NAME, COL_COMPONENT));
        }
    }

    /**
     * A mutable copy of one row, written directly by the store and read by the comparators.
     */
    public static final class ItemRank {

        @NonNull
        public ComponentName component;
        public int rowId;
        /**
         * Holds 1 after a launch, or the time passed to recordInstallTimes.
         */
        public long installed;
        public int count;
        public long lastAccess;
        public String packageName;

        ItemRank(@NonNull ComponentName component) {
            this.component = component;
        }

        /**
         * Equality rests on the component alone, so entries with different counts or rowIds are
         * equal when they name the same component.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ItemRank) {
                ItemRank i = (ItemRank) o;
                return component.equals(i.component);
            }
            return false;
        }
    }

    private static final KindComparator recentComparator = new KindComparator(0);

    private static final String FileName = "sort_favorite.db";
    private static final String COL_ID = "_id";
    private static final String COL_COMPONENT = "componentname";
    private static final String COL_PKG = "package";
    private static final String COL_INSTALLED = "installed";
    private static final String COL_COUNT = "count";
    private static final String COL_ACCESS = "lastAccess";

    private static final String INDEXES = "CREATE INDEX IF NOT EXISTS index_component_name on %s (%s);";
    private static final String TABLE_NAME = "favorite";
    /**
     * Holds one row per component. _id autoincrements and every other column is not null, so each
     * insert must supply all five values, as recordLaunch and recordInstallTimes do.
     */
    private static final String CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + COL_ID + " integer not null primary key autoincrement, "
            + COL_COMPONENT + " text not null, "
            + COL_PKG + " text not null, "
            + COL_INSTALLED + " long not null, "
            + COL_COUNT + " int not null, "
            + COL_ACCESS + " long not null );";
}
