/*
 * Concrete Room database. createOpenHelper wires a RoomOpenHelper delegate at schema version 1
 * that creates, drops, opens and validates the MediaModelDB and DeviceDetailModel tables, then
 * passes that callback to the configured SQLite helper factory. The invalidation tracker watches
 * the same two tables, and clearAllTables empties both in one transaction. The two DAO accessors
 * build their implementations on first use and cache them in volatile fields under the database's
 * own lock.
 */
package com.zalralin.cast.remote.screenmirror.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage.BaseMediaDao;
import app.storage.MediaModelDao;
import storage.DeviceDetailDao;
import storage.DeviceDetailDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so the unlocked null check in deviceDetailDao sees an instance that another thread
   * finished building under the lock.
   */
  private volatile DeviceDetailDao _deviceDetailDao;

  private volatile BaseMediaDao _mediaModelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper calls createAllTables on a new file and dropAllTables during a destructive
    // migration. It calls onValidateSchema to check tables that already exist.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or validation fails when the database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaModelDB` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_name` TEXT, `media_path` TEXT, `media_mime_type` TEXT, `Media_type` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceDetailModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceName` TEXT, `friendlyName` TEXT, `ipAddress` TEXT, `modelName` TEXT, `modelNumber` TEXT)");
        // room_master_table holds one row with the fixed id 42 and the schema identity hash.
        // INSERT OR REPLACE keeps it at one row if this code runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60097ddafa82a78a911435744669db3c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MediaModelDB`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceDetailModel`");
        // After both tables are dropped, any callbacks registered on the builder are told about
        // the destructive migration, in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database before starting change tracking on it and before the
        // registered callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search content sync triggers before a migration touches the
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. The first mismatch returns a failed result whose message prints both
        // shapes, and Room then refuses to open the database.
        final HashMap<String, TableInfo.Column> _columnsMediaModelDB = new HashMap<String, TableInfo.Column>(6);
        // Arguments are name, type affinity, not-null, primary-key position (1 for uid, 0 for
        // other columns), default value and origin. Media_type and timeStamp are not-null,
        // matching the int and long fields of MediaModelDB.
        _columnsMediaModelDB.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaModelDB.put("media_name", new TableInfo.Column("media_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaModelDB.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaModelDB.put("media_mime_type", new TableInfo.Column("media_mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaModelDB.put("Media_type", new TableInfo.Column("Media_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaModelDB.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaModelDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaModelDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaModelDB = new TableInfo("MediaModelDB", _columnsMediaModelDB, _foreignKeysMediaModelDB, _indicesMediaModelDB);
        final TableInfo _existingMediaModelDB = TableInfo.read(_db, "MediaModelDB");
        if (!_infoMediaModelDB.equals(_existingMediaModelDB)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaModelDB(com.zalralin.cast.remote.screenmirror.model.MediaModelDB).\n"
                  + " Expected:\n" + _infoMediaModelDB + "\n"
                  + " Found:\n" + _existingMediaModelDB);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceDetailModel = new HashMap<String, TableInfo.Column>(6);
        _columnsDeviceDetailModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceDetailModel.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceDetailModel.put("friendlyName", new TableInfo.Column("friendlyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceDetailModel.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceDetailModel.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceDetailModel.put("modelNumber", new TableInfo.Column("modelNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceDetailModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceDetailModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceDetailModel = new TableInfo("DeviceDetailModel", _columnsDeviceDetailModel, _foreignKeysDeviceDetailModel, _indicesDeviceDetailModel);
        final TableInfo _existingDeviceDetailModel = TableInfo.read(_db, "DeviceDetailModel");
        if (!_infoDeviceDetailModel.equals(_existingDeviceDetailModel)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceDetailModel(com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel).\n"
                  + " Expected:\n" + _infoDeviceDetailModel + "\n"
                  + " Found:\n" + _existingDeviceDetailModel);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "60097ddafa82a78a911435744669db3c", "0e8fe5479ab880b355d77268dd337f8b");
    // The factory taken from the configuration opens the file named by the builder, and the
    // RoomOpenHelper callback handles creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are observed, so observers of either one hear about writes to it. There are no
    // FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaModelDB","DeviceDetailModel");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries, because
    // the deletes and VACUUM below run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: either both tables are emptied, or, if an exception
      // occurs, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaModelDB`");
      _db.execSQL("DELETE FROM `DeviceDetailModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletes into the main file.
      // VACUUM, which SQLite rejects inside a transaction, runs only when no outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no auto-migrations. Together with the destructive fallback set in AppDatabase, a
    // version change recreates the tables.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO type to the converters its implementation reports, so Room can check that they
    // were supplied to the builder.
    _typeConvertersMap.put(BaseMediaDao.class, MediaModelDao.getRequiredConverters());
    _typeConvertersMap.put(DeviceDetailDao.class, DeviceDetailDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked locking: the unlocked read returns the cached DAO cheaply, and the second check
   * under the lock stops two threads from each building one.
   */
  @Override
  public DeviceDetailDao deviceDetailDao() {
    if (_deviceDetailDao != null) {
      return _deviceDetailDao;
    } else {
      synchronized(this) {
        if(_deviceDetailDao == null) {
          _deviceDetailDao = new DeviceDetailDaoImpl(this);
        }
        return _deviceDetailDao;
      }
    }
  }

  @Override
  public BaseMediaDao mediaModelDao() {
    // Same lazy, locked creation as deviceDetailDao; the object built and cached here is a
    // MediaModelDao.
    if (_mediaModelDao != null) {
      return _mediaModelDao;
    } else {
      synchronized(this) {
        if(_mediaModelDao == null) {
          _mediaModelDao = new MediaModelDao(this);
        }
        return _mediaModelDao;
      }
    }
  }
}
