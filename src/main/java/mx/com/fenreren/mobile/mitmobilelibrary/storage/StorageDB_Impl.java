/*
 * Implements a Room database over three tables: StorageTable and ConfigTable, each an
 * autoincrement row id plus a text payload, and the fourteen-column StorageTelemetryCustos.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates these tables
 * and passes lifecycle events on to any registered callbacks. The invalidation tracker observes
 * the same three table names. Each DAO accessor lazily builds one instance, caches it in a
 * volatile field and returns that instance on later calls. clearAllTables empties all three tables
 * in one transaction, then checkpoints the WAL and vacuums.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mx.com.fennovo.ConfigDao;
import mx.com.fennovo.ConfigDao_Impl;
import mx.com.fennovo.StorageDaoImpl;
import mx.com.fennovo.StorageTableSource;
import mx.com.fennovo.StorageTelemetryDao;
import mx.com.fennovo.TelemetryDao;

@SuppressWarnings({"all", "unchecked"})
public final class StorageDB_Impl extends StorageDB {
  // Null until the first storageDao() call. Volatile so the unlocked read in the accessor sees a
  // fully constructed instance.
  public volatile StorageTableSource storageDao;

  // Same lazy, volatile caching as storageDao, filled by telemetryCustosDao().
  public volatile TelemetryDao telemetryCustosDao;

  // Same lazy, volatile caching, filled by configDao().
  public volatile ConfigDao configDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6, as StorageDB declares it. The identity hash given to RoomOpenHelper must equal the one written into
    // room_master_table, or Room treats the stored schema as changed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs when the database file is first created. IF NOT EXISTS makes a repeated call
      // harmless.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StorageTable` (`row` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigTable` (`row` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        // Every column is NOT NULL, so an insert with any null field fails. isSent is stored as
        // INTEGER, while all other non-key columns, amountCent included, are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StorageTelemetryCustos` (`identity` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `perifericCode` TEXT NOT NULL, `operationDate` TEXT NOT NULL, `selection` TEXT NOT NULL, `type` TEXT NOT NULL, `paymentType` TEXT NOT NULL, `status` TEXT NOT NULL, `amountCent` TEXT NOT NULL, `aid` TEXT NOT NULL, `pan` TEXT NOT NULL, `numAuth` TEXT NOT NULL, `transaction` TEXT NOT NULL, `numOperacion` TEXT NOT NULL, `isSent` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one hash row, overwriting any older
        // one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '119c61a87480449cc514f04c2095de24')");
      }

      // Drops the three data tables but not room_master_table, then tells each callback that a
      // destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `StorageTable`");
        _db.execSQL("DROP TABLE IF EXISTS `ConfigTable`");
        _db.execSQL("DROP TABLE IF EXISTS `StorageTelemetryCustos`");
        // mCallbacks is null when no callbacks were registered, so the loops are guarded. The size
        // is read once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only notifies callbacks; the tables themselves are built in createAllTables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle is stored before the tracker is initialised and before callbacks
        // run, so both see an open, assigned database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS sync triggers before a migration. None of the three tables created here is an
      // FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the expected shape of each table with what TableInfo.read finds on disk, checking
      // StorageTable, then ConfigTable, then StorageTelemetryCustos. The first mismatch returns
      // false with an Expected/Found description, and the remaining tables go unchecked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStorageTable = new HashMap<String, TableInfo.Column>(2);
        // The arguments are name, type, notNull, primary key position and default value. Here row
        // is key position 1 and data is 0, meaning not part of the key; neither has a default.
        _columnsStorageTable.put("row", new TableInfo.Column("row", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStorageTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStorageTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStorageTable = new TableInfo("StorageTable", _columnsStorageTable, _foreignKeysStorageTable, _indicesStorageTable);
        final TableInfo _existingStorageTable = TableInfo.read(_db, "StorageTable");
        // Equality covers columns, foreign keys and indices. For example, a nullable data column
        // or an extra index on disk would fail here.
        if (! _infoStorageTable.equals(_existingStorageTable)) {
          return new RoomOpenHelper.ValidationResult(false, "StorageTable(mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTable).\n"
                  + " Expected:\n" + _infoStorageTable + "\n"
                  + " Found:\n" + _existingStorageTable);
        }
        final HashMap<String, TableInfo.Column> _columnsConfigTable = new HashMap<String, TableInfo.Column>(2);
        _columnsConfigTable.put("row", new TableInfo.Column("row", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfigTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigTable = new TableInfo("ConfigTable", _columnsConfigTable, _foreignKeysConfigTable, _indicesConfigTable);
        final TableInfo _existingConfigTable = TableInfo.read(_db, "ConfigTable");
        if (! _infoConfigTable.equals(_existingConfigTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ConfigTable(mx.com.fenreren.mobile.mitmobilelibrary.storage.table.ConfigTable).\n"
                  + " Expected:\n" + _infoConfigTable + "\n"
                  + " Found:\n" + _existingConfigTable);
        }
        // Capacity 14 matches the fourteen columns put below, identity included.
        final HashMap<String, TableInfo.Column> _columnsStorageTelemetryCustos = new HashMap<String, TableInfo.Column>(14);
        _columnsStorageTelemetryCustos.put("identity", new TableInfo.Column("identity", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("perifericCode", new TableInfo.Column("perifericCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("operationDate", new TableInfo.Column("operationDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("selection", new TableInfo.Column("selection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("paymentType", new TableInfo.Column("paymentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("amountCent", new TableInfo.Column("amountCent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("aid", new TableInfo.Column("aid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("pan", new TableInfo.Column("pan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("numAuth", new TableInfo.Column("numAuth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("transaction", new TableInfo.Column("transaction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("numOperacion", new TableInfo.Column("numOperacion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStorageTelemetryCustos.put("isSent", new TableInfo.Column("isSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStorageTelemetryCustos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStorageTelemetryCustos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStorageTelemetryCustos = new TableInfo("StorageTelemetryCustos", _columnsStorageTelemetryCustos, _foreignKeysStorageTelemetryCustos, _indicesStorageTelemetryCustos);
        final TableInfo _existingStorageTelemetryCustos = TableInfo.read(_db, "StorageTelemetryCustos");
        if (! _infoStorageTelemetryCustos.equals(_existingStorageTelemetryCustos)) {
          return new RoomOpenHelper.ValidationResult(false, "StorageTelemetryCustos(mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos).\n"
                  + " Expected:\n" + _infoStorageTelemetryCustos + "\n"
                  + " Found:\n" + _existingStorageTelemetryCustos);
        }
        // Reached only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "119c61a87480449cc514f04c2095de24", "89e2bfdb0d2ae80b7bb246cce82eef14");
    // The helper configuration carries the context, database name and the RoomOpenHelper callback
    // built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No shadow tables and no views are involved. Observers are keyed to the three table names,
  // which must match those in createAllTables.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StorageTable","ConfigTable","StorageTelemetryCustos");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the three DELETEs all-or-nothing.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StorageTable`");
      _db.execSQL("DELETE FROM `ConfigTable`");
      _db.execSQL("DELETE FROM `StorageTelemetryCustos`");
      // Without this mark, endTransaction rolls back and all rows stay.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even when a DELETE throws; the transaction is ended first, so the
      // steps below run outside it.
      super.endTransaction();
      // A FULL checkpoint moves the write-ahead log into the main file before VACUUM; the returned
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when an outer transaction opened by
      // the caller is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No migration objects are returned, so version changes rely on whatever migrations the builder
  // was given.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations.
    return Arrays.asList(new Migration[0]);
  }

  // Empty because no auto-migration specs are needed.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the type converter classes its implementation reports. Room can
  // then check that those converters were supplied.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StorageTableSource.class, StorageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConfigDao.class, ConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TelemetryDao.class, StorageTelemetryDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The fast path returns the cached DAO without locking. Creation synchronizes on this database
  // object.
  @Override
  public StorageTableSource storageDao() {
    if (storageDao != null) {
      return storageDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the DAO while this one
        // waited; without it two instances could be built.
        if(storageDao == null) {
          storageDao = new StorageDaoImpl(this);
        }
        return storageDao;
      }
    }
  }

  // Same double-checked creation as storageDao, building a StorageTelemetryDao.
  @Override
  public TelemetryDao telemetryCustosDao() {
    if (telemetryCustosDao != null) {
      return telemetryCustosDao;
    } else {
      synchronized(this) {
        if(telemetryCustosDao == null) {
          telemetryCustosDao = new StorageTelemetryDao(this);
        }
        return telemetryCustosDao;
      }
    }
  }

  // Same double-checked creation, building a ConfigDao_Impl.
  @Override
  public ConfigDao configDao() {
    if (configDao != null) {
      return configDao;
    } else {
      synchronized(this) {
        if(configDao == null) {
          configDao = new ConfigDao_Impl(this);
        }
        return configDao;
      }
    }
  }
}
