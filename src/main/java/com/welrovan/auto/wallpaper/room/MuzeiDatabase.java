/*
 * A Room database holding the sources table, built lazily once per process.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The auto wallpaper database (the sources table), one per process. */
public abstract class MuzeiDatabase extends RoomDatabase {
    private static volatile MuzeiDatabase instance;

    public abstract SourceDao sourceDao();

    public static MuzeiDatabase getInstance(Context context) {
        // This is double-checked locking. The volatile field lets later calls skip the lock, and
        // the second check stops two threads from both building the database.
        if (instance == null) {
            synchronized (MuzeiDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MuzeiDatabase.class, "muzei.db").build();
                }
            }
        }
        return instance;
    }
}
