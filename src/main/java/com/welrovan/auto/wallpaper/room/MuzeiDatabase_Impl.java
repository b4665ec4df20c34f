/*
 * Builds Room's database plumbing by hand. An open helper's delegate creates the single sources
 * table at schema version 1 and stores an identity hash in Room's master table. An invalidation
 * tracker watches that table, and a SourceDao_Impl is created on first use. Room calls
 * createOpenHelper and createInvalidationTracker while building the database. When the helper
 * opens a connection, onOpen keeps it and starts the tracker, so the DAO's LiveData queries hear
 * of writes to sources. No migrations or auto-migrations are declared, and clearAllTables empties
 * the one table.
 */
package com.welrovan.auto.wallpaper.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's annotation processor makes for MuzeiDatabase (the first commit keeps SourceDao_Impl, so the
 * processor is not run): the schema of the sources table, its creation and the DAO.
 */
public final class MuzeiDatabase_Impl extends MuzeiDatabase {
    /**
     * Written into Room's master table when the file is created, and given to RoomOpenHelper as
     * both the identity hash and the legacy hash, so opening the file compares the stored value
     * with these.
     */
    private static final String IDENTITY_HASH = "a7c1b1f0d2e34c5f8e9a0b1c2d3e4f50";
    /**
     * Volatile, so the double-checked locking in sourceDao hands other threads a fully built DAO.
     */
    private volatile SourceDao sourceDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 1 passed to the delegate is the schema version; the helper calls createAllTables on
        // a new file and the migration hooks when versions differ.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // Columns follow Source's fields: component names and the command list are TEXT,
                // booleans and ints are INTEGER NOT NULL, and component_name is the primary key,
                // so there is one row per source service.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sources` (`component_name` TEXT NOT NULL, `selected` INTEGER NOT NULL, "
                        + "`label` TEXT, `defaultDescription` TEXT, `description` TEXT, `color` INTEGER NOT NULL, "
                        + "`targetSdkVersion` INTEGER NOT NULL, `settingsActivity` TEXT, `setupActivity` TEXT, "
                        + "`wantsNetworkAvailable` INTEGER NOT NULL, `supportsNextArtwork` INTEGER NOT NULL, `commands` TEXT, "
                        + "PRIMARY KEY(`component_name`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `sources`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the connection in the base class field before starting the invalidation
                // tracker on it, so observers of sources are told about changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views; only writes to sources are tracked, and the DAO's
        // LiveData queries refresh from these notifications.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "sources");
    }

    @Override
    public void clearAllTables() {
        // Room refuses this on the main thread. The delete runs inside a transaction, and the
        // checkpoint and VACUUM follow in finally; VACUUM runs only when no outer transaction is
        // still open, since SQLite rejects it inside one.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `sources`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // SourceDao needs no converter classes from Room's registry, so its list is empty.
        converters.put(SourceDao.class, Collections.emptyList());
        return converters;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return new ArrayList<>();
    }

    @Override
    public SourceDao sourceDao() {
        // The unsynchronised read skips the lock once the DAO exists; the second check under the
        // lock stops two threads from each creating one.
        if (sourceDao == null) {
            synchronized (this) {
                if (sourceDao == null) {
                    sourceDao = new SourceDao_Impl(this);
                }
            }
        }
        return sourceDao;
    }
}
