/*
 * Stores Source objects as rows of the SQLite table sources through a RoomDatabase and rebuilds
 * them on the way back, with rows matched by the component_name column. Writes go through three
 * statement adapters built once in the constructor, and each call runs in its own transaction.
 * Reads take a pooled RoomSQLiteQuery, walk the cursor and fill a Source field by field, using
 * ComponentNameTypeConverter for component names and UserCommandTypeConverter for commands. The
 * three LiveData methods re-run their query on the database's query executor whenever the
 * invalidation tracker reports a change to sources, so every write made through this class
 * refreshes them. All write statements bind the twelve columns in the same fixed order, and the
 * readers rely on the same column names.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.room.converter.ComponentNameTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.UserCommandTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements SourceDao on top of one RoomDatabase. Apart from the adapters created in the
 * constructor, no state is kept between calls, so the methods can be called in any order once
 * construction has finished.
 */
public final class SourceDao_Impl implements SourceDao {
  /**
   * Database that every statement runs against. It also supplies the query executor and the
   * invalidation tracker that the LiveData methods depend on.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement holder. The Room adapter keeps one compiled statement and rebinds all twelve
   * columns for each insert, instead of compiling new SQL each time.
   */
  private final EntityInsertionAdapter<Source> __insertionAdapterOfSource;

  /**
   * Deletes a row using only the entity's component_name. Every other field of the Source that is
   * passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Source> __deletionAdapterOfSource;

  /**
   * Rewrites every column of the row whose component_name equals the component_name of the passed
   * Source.
   */
  private final EntityDeletionOrUpdateAdapter<Source> __updateAdapterOfSource;

  /**
   * Builds the three write adapters against the given database. The SQL text reaches each adapter
   * only through createQuery, which the adapter calls when it compiles its statement.
   */
  public SourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSource = new EntityInsertionAdapter<Source>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT means that if the new row breaks a table constraint, SQLite aborts this
        // statement and raises an error instead of replacing or skipping the existing row.
        return "INSERT OR ABORT INTO `sources`(`component_name`,`selected`,`label`,`defaultDescription`,`description`,`color`,`targetSdkVersion`,`settingsActivity`,`setupActivity`,`wantsNetworkAvailable`,`supportsNextArtwork`,`commands`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Source value) {
        // Placeholders are bound in the column order of the INSERT text. Placeholder n must match
        // the nth column name, or values silently land in the wrong columns.
        final String _tmp;
        _tmp = ComponentNameTypeConverter.componentNameToString(value.componentName);
        // When the converter returns null, the column gets SQL NULL rather than some placeholder
        // text.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as the integers 1 and 0. The readers turn any nonzero value back
        // into true.
        _tmp_1 = value.selected ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        if (value.label == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.label);
        }
        if (value.defaultDescription == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.defaultDescription);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        // color and targetSdkVersion are bound directly as integers, with no null branch, unlike
        // the string and component columns.
        stmt.bindLong(6, value.color);
        stmt.bindLong(7, value.targetSdkVersion);
        final String _tmp_2;
        _tmp_2 = ComponentNameTypeConverter.componentNameToString(value.settingsActivity);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = ComponentNameTypeConverter.componentNameToString(value.setupActivity);
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.wantsNetworkAvailable ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.supportsNextArtwork ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final String _tmp_6;
        // commands is flattened to a single string here and read back with stringToCommands. The
        // two converter methods must agree on the format, or data read back will not match what
        // was written.
        _tmp_6 = UserCommandTypeConverter.commandsToString(value.commands);
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfSource = new EntityDeletionOrUpdateAdapter<Source>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on component_name alone. If the converter yields null, the placeholder
        // is NULL, and because NULL = NULL is not true in SQL, nothing is deleted.
        return "DELETE FROM `sources` WHERE `component_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Source value) {
        final String _tmp;
        _tmp = ComponentNameTypeConverter.componentNameToString(value.componentName);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    this.__updateAdapterOfSource = new EntityDeletionOrUpdateAdapter<Source>(__db) {
      @Override
      public String createQuery() {
        // component_name appears both in the SET list and in the WHERE clause, so placeholders 1
        // and 13 receive the same value and the row keeps its key. UPDATE OR ABORT aborts the
        // statement on a constraint violation.
        return "UPDATE OR ABORT `sources` SET `component_name` = ?,`selected` = ?,`label` = ?,`defaultDescription` = ?,`description` = ?,`color` = ?,`targetSdkVersion` = ?,`settingsActivity` = ?,`setupActivity` = ?,`wantsNetworkAvailable` = ?,`supportsNextArtwork` = ?,`commands` = ? WHERE `component_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Source value) {
        // Placeholders 1 to 12 follow the same column order as the insert binder, so a column
        // added or reordered in one binder must be changed the same way in the other.
        final String _tmp;
        _tmp = ComponentNameTypeConverter.componentNameToString(value.componentName);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.selected ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        if (value.label == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.label);
        }
        if (value.defaultDescription == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.defaultDescription);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        stmt.bindLong(6, value.color);
        stmt.bindLong(7, value.targetSdkVersion);
        final String _tmp_2;
        _tmp_2 = ComponentNameTypeConverter.componentNameToString(value.settingsActivity);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = ComponentNameTypeConverter.componentNameToString(value.setupActivity);
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.wantsNetworkAvailable ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.supportsNextArtwork ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final String _tmp_6;
        _tmp_6 = UserCommandTypeConverter.commandsToString(value.commands);
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_6);
        }
        // Placeholder 13 is the WHERE key, taken from the same componentName field as placeholder
        // 1. If the entity's key has no stored row, the update touches zero rows and raises no
        // error.
        final String _tmp_7;
        _tmp_7 = ComponentNameTypeConverter.componentNameToString(value.componentName);
        if (_tmp_7 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_7);
        }
      }
    };
  }

  /**
   * The insert runs inside a transaction. setTransactionSuccessful is reached only if insert
   * returns normally, so a constraint abort throws out of this method and endTransaction rolls the
   * transaction back.
   */
  @Override
  public void insert(final Source source) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSource.insert(source);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row keyed by source.componentName. The affected-row count from handle is
   * discarded, so deleting a key that does not exist is silent and the caller cannot tell whether
   * a row was removed.
   */
  @Override
  public void delete(final Source source) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSource.handle(source);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the same key with every field of source. As with delete, a
   * missing key changes nothing and raises no error.
   */
  @Override
  public void update(final Source source) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSource.handle(source);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds the IN list at run time because the number of placeholders depends on the array length.
   * For three names the SQL ends in IN (?,?,?), and the names are bound to indexes 1, 2 and 3 in
   * array order.
   */
  @Override
  public void deleteByComponentNames(final ComponentName[] componentNames) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM sources WHERE component_name IN (");
    // A null array throws NullPointerException here, before any SQL is built or run.
    final int _inputSize = componentNames.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled before the transaction opens, so only its execution is inside the
    // transaction.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (ComponentName _item : componentNames) {
      final String _tmp;
      _tmp = ComponentNameTypeConverter.componentNameToString(_item);
      // A null conversion binds NULL, which never matches in an IN test, so that entry removes
      // nothing. A duplicated name only repeats a placeholder, and the row is still deleted once.
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // A single DELETE covers all the names, so either every matching row is removed or, if the
      // statement fails, the transaction is not marked successful and none are.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row whose component_name equals the converted argument, or null when no such row
   * exists. Passing a value that converts to null also returns null, because the comparison with
   * NULL never matches.
   */
  @Override
  public Source findByComponentName(final ComponentName componentName) {
    final String _sql = "SELECT * FROM sources WHERE component_name = ?";
    // acquire takes a query object from Room's shared pool, sized for one argument. The release in
    // the finally block returns it to the pool, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = ComponentNameTypeConverter.componentNameToString(componentName);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The query runs synchronously on the calling thread. The finally block closes the cursor even
    // if a column lookup below throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing from the result.
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
      final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
      final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
      final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
      final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
      final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
      final Source _result;
      // moveToFirst returns false on an empty result, which yields null rather than an exception.
      // Only the first row is ever read.
      if(_cursor.moveToFirst()) {
        final ComponentName _tmpComponentName;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfComponentName);
        _tmpComponentName = ComponentNameTypeConverter.stringToComponentName(_tmp_1);
        // The Source is constructed from its component name first, and the remaining columns are
        // then assigned to its fields one by one.
        _result = new Source(_tmpComponentName);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.selected = _tmpSelected != 0;
        // A NULL text column comes back from getString as null, so a label that was stored as NULL
        // reads back as null.
        _result.label = _cursor.getString(_cursorIndexOfLabel);
        _result.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.color = _cursor.getInt(_cursorIndexOfColor);
        _result.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        final ComponentName _tmpSettingsActivity;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSettingsActivity);
        _tmpSettingsActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_2);
        _result.settingsActivity = _tmpSettingsActivity;
        final ComponentName _tmpSetupActivity;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSetupActivity);
        _tmpSetupActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_3);
        _result.setupActivity = _tmpSetupActivity;
        final boolean _tmpWantsNetworkAvailable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
        _tmpWantsNetworkAvailable = _tmp_4 != 0;
        _result.wantsNetworkAvailable = _tmpWantsNetworkAvailable;
        final boolean _tmpSupportsNextArtwork;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
        _tmpSupportsNextArtwork = _tmp_5 != 0;
        _result.supportsNextArtwork = _tmpSupportsNextArtwork;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfCommands);
        _result.commands = UserCommandTypeConverter.stringToCommands(_tmp_6);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row of sources into a new list. There is no ORDER BY, so the order is whatever
   * SQLite returns. An empty table gives an empty list, never null.
   */
  @Override
  public ArrayList<Source> getAll() {
    final String _sql = "SELECT * FROM sources";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
      final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
      final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
      final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
      final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
      final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
      // The list is sized to the cursor's row count up front, so adding the rows never has to grow
      // its backing array.
      final ArrayList<Source> _result = new ArrayList<Source>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final Source _item;
        final ComponentName _tmpComponentName;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfComponentName);
        _tmpComponentName = ComponentNameTypeConverter.stringToComponentName(_tmp);
        _item = new Source(_tmpComponentName);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.selected = _tmpSelected != 0;
        _item.label = _cursor.getString(_cursorIndexOfLabel);
        _item.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        _item.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        final ComponentName _tmpSettingsActivity;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSettingsActivity);
        _tmpSettingsActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_1);
        _item.settingsActivity = _tmpSettingsActivity;
        final ComponentName _tmpSetupActivity;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSetupActivity);
        _tmpSetupActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_2);
        _item.setupActivity = _tmpSetupActivity;
        final boolean _tmpWantsNetworkAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
        _tmpWantsNetworkAvailable = _tmp_3 != 0;
        _item.wantsNetworkAvailable = _tmpWantsNetworkAvailable;
        final boolean _tmpSupportsNextArtwork;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
        _tmpSupportsNextArtwork = _tmp_4 != 0;
        _item.supportsNextArtwork = _tmpSupportsNextArtwork;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCommands);
        // Each row's commands text, which may be NULL, is handed to the converter, and whatever it
        // returns is stored unchanged on the item.
        _item.commands = UserCommandTypeConverter.stringToCommands(_tmp_5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData whose value is the whole table. The SQL first runs when ComputableLiveData
   * computes on the query executor, not when this method is called.
   */
  @Override
  public LiveData<List<Source>> getAllLiveData() {
    final String _sql = "SELECT * FROM sources";
    // Unlike the one-shot reads, this query object is kept for as long as the LiveData exists,
    // because every refresh runs compute again with it. It is released only from finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Source>>(__db.getQueryExecutor()) {
      // Holds the observer strongly. The tracker keeps only a weak reference, so without this
      // field the observer could be garbage collected and refreshes would silently stop.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Source> compute() {
        // The observer is registered lazily, on the executor thread during the first compute, and
        // only once per LiveData instance.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sources") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the sources table marks the value stale, which makes
              // ComputableLiveData call compute again and post the freshly read list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs synchronously on the executor thread, so the main thread never waits on
        // this read.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
          final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
          final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
          final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
          final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
          final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
          final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
          final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
          final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Source _item;
            final ComponentName _tmpComponentName;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfComponentName);
            _tmpComponentName = ComponentNameTypeConverter.stringToComponentName(_tmp);
            _item = new Source(_tmpComponentName);
            final int _tmpSelected;
            _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
            _item.selected = _tmpSelected != 0;
            _item.label = _cursor.getString(_cursorIndexOfLabel);
            _item.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.color = _cursor.getInt(_cursorIndexOfColor);
            _item.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
            final ComponentName _tmpSettingsActivity;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettingsActivity);
            _tmpSettingsActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_1);
            _item.settingsActivity = _tmpSettingsActivity;
            final ComponentName _tmpSetupActivity;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfSetupActivity);
            _tmpSetupActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_2);
            _item.setupActivity = _tmpSetupActivity;
            final boolean _tmpWantsNetworkAvailable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
            _tmpWantsNetworkAvailable = _tmp_3 != 0;
            _item.wantsNetworkAvailable = _tmpWantsNetworkAvailable;
            final boolean _tmpSupportsNextArtwork;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
            _tmpSupportsNextArtwork = _tmp_4 != 0;
            _item.supportsNextArtwork = _tmpSupportsNextArtwork;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCommands);
            _item.commands = UserCommandTypeConverter.stringToCommands(_tmp_5);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must stay valid for later recomputes.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when this ComputableLiveData is garbage collected. When that
        // happens depends on the collector, not on observers being removed.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Selects only the key column, so its value is always at cursor index 0 and no lookup by name is
   * needed. The result has one entry per row and is empty for an empty table.
   */
  @Override
  public ArrayList<ComponentName> getComponentNames() {
    final String _sql = "SELECT component_name FROM sources";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final ArrayList<ComponentName> _result = new ArrayList<ComponentName>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComponentName _item;
        final String _tmp;
        _tmp = _cursor.getString(0);
        _item = ComponentNameTypeConverter.stringToComponentName(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Source getSelected() {
    // Writers only ever store 1 or 0, which matches this literal filter. If several rows are
    // selected, ORDER BY makes the pick repeatable: with stored names sorting "a" before "b", the
    // "a" row is returned and the rest are ignored.
    final String _sql = "SELECT * FROM sources WHERE selected=1 ORDER BY component_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
      final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
      final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
      final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
      final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
      final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
      final Source _result;
      // With no selected row the cursor is empty and the method returns null, so callers must
      // handle having no current Source.
      if(_cursor.moveToFirst()) {
        final ComponentName _tmpComponentName;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfComponentName);
        _tmpComponentName = ComponentNameTypeConverter.stringToComponentName(_tmp);
        _result = new Source(_tmpComponentName);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.selected = _tmpSelected != 0;
        _result.label = _cursor.getString(_cursorIndexOfLabel);
        _result.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.color = _cursor.getInt(_cursorIndexOfColor);
        _result.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        final ComponentName _tmpSettingsActivity;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSettingsActivity);
        _tmpSettingsActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_1);
        _result.settingsActivity = _tmpSettingsActivity;
        final ComponentName _tmpSetupActivity;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSetupActivity);
        _tmpSetupActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_2);
        _result.setupActivity = _tmpSetupActivity;
        final boolean _tmpWantsNetworkAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
        _tmpWantsNetworkAvailable = _tmp_3 != 0;
        _result.wantsNetworkAvailable = _tmpWantsNetworkAvailable;
        final boolean _tmpSupportsNextArtwork;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
        _tmpSupportsNextArtwork = _tmp_4 != 0;
        _result.supportsNextArtwork = _tmpSupportsNextArtwork;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCommands);
        _result.commands = UserCommandTypeConverter.stringToCommands(_tmp_5);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getSelected. It uses the same query and the same first-row rule, is
   * recomputed whenever sources changes, and emits null while no row is selected.
   */
  @Override
  public LiveData<Source> getSelectedLiveData() {
    final String _sql = "SELECT * FROM sources WHERE selected=1 ORDER BY component_name";
    // Kept across recomputes and released in finalize, exactly as in getAllLiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Source>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Source compute() {
        // Registration happens once, on the first compute. Each later compute only re-reads the
        // rows.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sources") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
          final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
          final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
          final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
          final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
          final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
          final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
          final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
          final Source _result;
          // Only the lowest-sorting selected row becomes the value. Additional selected rows never
          // appear in this LiveData.
          if(_cursor.moveToFirst()) {
            final ComponentName _tmpComponentName;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfComponentName);
            _tmpComponentName = ComponentNameTypeConverter.stringToComponentName(_tmp);
            _result = new Source(_tmpComponentName);
            final int _tmpSelected;
            _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
            _result.selected = _tmpSelected != 0;
            _result.label = _cursor.getString(_cursorIndexOfLabel);
            _result.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
            _result.description = _cursor.getString(_cursorIndexOfDescription);
            _result.color = _cursor.getInt(_cursorIndexOfColor);
            _result.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
            final ComponentName _tmpSettingsActivity;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettingsActivity);
            _tmpSettingsActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_1);
            _result.settingsActivity = _tmpSettingsActivity;
            final ComponentName _tmpSetupActivity;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfSetupActivity);
            _tmpSetupActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_2);
            _result.setupActivity = _tmpSetupActivity;
            final boolean _tmpWantsNetworkAvailable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
            _tmpWantsNetworkAvailable = _tmp_3 != 0;
            _result.wantsNetworkAvailable = _tmpWantsNetworkAvailable;
            final boolean _tmpSupportsNextArtwork;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
            _tmpSupportsNextArtwork = _tmp_4 != 0;
            _result.supportsNextArtwork = _tmpSupportsNextArtwork;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCommands);
            _result.commands = UserCommandTypeConverter.stringToCommands(_tmp_5);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every compute, including when a column lookup throws. The
          // statement is not released here.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns this LiveData's pooled query once the object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Emits every row that has both selected=1 and wantsNetworkAvailable=1. There is no ORDER BY, so
   * list order is not fixed, and an empty list is emitted when no row qualifies.
   */
  @Override
  public LiveData<List<Source>> getSelectedNetworkAvailableLiveData() {
    // Both flags are compared with literal 1, which matches the only true value the binders write.
    final String _sql = "SELECT * FROM sources WHERE selected=1 AND wantsNetworkAvailable=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Source>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Source> compute() {
        if (_observer == null) {
          // The observer watches the whole sources table, so a write that does not change either
          // flag still triggers a recompute and a new list.
          _observer = new InvalidationTracker.Observer("sources") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
          final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
          final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
          final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
          final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
          final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
          final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
          final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
          final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
          // Rows that pass the filter are rebuilt with the same field mapping as getAll, so every
          // item read here has selected and wantsNetworkAvailable set to true.
          while(_cursor.moveToNext()) {
            final Source _item;
            final ComponentName _tmpComponentName;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfComponentName);
            _tmpComponentName = ComponentNameTypeConverter.stringToComponentName(_tmp);
            _item = new Source(_tmpComponentName);
            final int _tmpSelected;
            _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
            _item.selected = _tmpSelected != 0;
            _item.label = _cursor.getString(_cursorIndexOfLabel);
            _item.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.color = _cursor.getInt(_cursorIndexOfColor);
            _item.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
            final ComponentName _tmpSettingsActivity;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettingsActivity);
            _tmpSettingsActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_1);
            _item.settingsActivity = _tmpSettingsActivity;
            final ComponentName _tmpSetupActivity;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfSetupActivity);
            _tmpSetupActivity = ComponentNameTypeConverter.stringToComponentName(_tmp_2);
            _item.setupActivity = _tmpSetupActivity;
            final boolean _tmpWantsNetworkAvailable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
            _tmpWantsNetworkAvailable = _tmp_3 != 0;
            _item.wantsNetworkAvailable = _tmpWantsNetworkAvailable;
            final boolean _tmpSupportsNextArtwork;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
            _tmpSupportsNextArtwork = _tmp_4 != 0;
            _item.supportsNextArtwork = _tmpSupportsNextArtwork;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCommands);
            _item.commands = UserCommandTypeConverter.stringToCommands(_tmp_5);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query once this LiveData object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
