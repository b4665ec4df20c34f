/*
 * Keeps the chosen photo URIs in one SQLite table behind a process-wide helper. getInstance
 * creates the helper once from the application context. galleryDao hands out a small accessor that
 * reads all URIs or inserts one, opening the database on demand.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The photos chosen for the my-photos source, one row per image URI. */
public class GalleryDatabase extends SQLiteOpenHelper {
    private static GalleryDatabase instance;

    private GalleryDatabase(Context context) {
        super(context, "gallery.db", null, 1);
    }

    /**
     * The method is synchronized so two threads cannot build two helpers, and using the
     * application context keeps the singleton from holding an activity.
     */
    public static synchronized GalleryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The uri column has no unique constraint, so picking the same photo twice stores two
        // rows.
        db.execSQL("CREATE TABLE chosen_photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public GalleryDao galleryDao() {
        return new GalleryDao();
    }

    public class GalleryDao {
        /** The chosen photos' URIs. */
        public List<String> getAll() {
            List<String> uris = new ArrayList<>();
            // The cursor closes when the block ends; an empty table yields an empty list.
            try (Cursor cursor = getReadableDatabase().rawQuery("SELECT uri FROM chosen_photos", null)) {
                while (cursor.moveToNext()) {
                    uris.add(cursor.getString(0));
                }
            }
            return uris;
        }

        public void insert(String uri) {
            ContentValues values = new ContentValues();
            values.put("uri", uri);
            getWritableDatabase().insert("chosen_photos", null, values);
        }
    }
}
