/*
 * Builds the SQLite database behind AppDatabase with one table, Drive, keyed by each trip's date
 * value. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens
 * the schema at version 1. The invalidation tracker watches Drive, clearAllTables empties it, and
 * driveDao hands out one shared DriveDao_Impl.
 */
package ds.taximetr.data.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so a DAO built on one thread is seen fully built by other threads in the lock-free
   * check in driveDao.
   */
  private volatile DriveDao _driveDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version; the open helper compares it with the file's stored
    // version to decide whether to create, migrate or simply open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // date is the primary key, so two trips with the same date value cannot both be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Drive` (`date` INTEGER NOT NULL, `dateText` TEXT NOT NULL, `distance` REAL NOT NULL, `secondsDrive` INTEGER NOT NULL, `secondsExpectation` INTEGER NOT NULL, `priceTotal` REAL NOT NULL, `landing` TEXT NOT NULL, PRIMARY KEY(`date`))");
        // Row 42 records the schema identity hash, which is checked on open to detect a schema
        // that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"be4599e5b3062a6b947b92b258a0578f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Drive`");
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
        // The database is stored and the invalidation tracker is set up before the user callbacks
        // run, so those callbacks can already query through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration, reads the live Drive table layout and compares it with the expected
      // columns; any difference in name, type, nullability or primary-key position throws, so the
      // database is not opened with a mismatched schema.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDrive = new HashMap<String, TableInfo.Column>(7);
        // The last argument 1 marks date as the first primary-key column; 0 marks a column as not
        // part of the key.
        _columnsDrive.put("date", new TableInfo.Column("date", "INTEGER", true, 1));
        _columnsDrive.put("dateText", new TableInfo.Column("dateText", "TEXT", true, 0));
        _columnsDrive.put("distance", new TableInfo.Column("distance", "REAL", true, 0));
        _columnsDrive.put("secondsDrive", new TableInfo.Column("secondsDrive", "INTEGER", true, 0));
        _columnsDrive.put("secondsExpectation", new TableInfo.Column("secondsExpectation", "INTEGER", true, 0));
        _columnsDrive.put("priceTotal", new TableInfo.Column("priceTotal", "REAL", true, 0));
        _columnsDrive.put("landing", new TableInfo.Column("landing", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDrive = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDrive = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDrive = new TableInfo("Drive", _columnsDrive, _foreignKeysDrive, _indicesDrive);
        final TableInfo _existingDrive = TableInfo.read(_db, "Drive");
        if (! _infoDrive.equals(_existingDrive)) {
          throw new IllegalStateException("Migration didn't properly handle Drive(ds.taximetr.data.model.Drive).\n"
                  + " Expected:\n" + _infoDrive + "\n"
                  + " Found:\n" + _existingDrive);
        }
      }
    }, "be4599e5b3062a6b947b92b258a0578f", "dcdd74d9440e977d553ab9aa962e194a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Drive");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Drive`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends and writes the log into the main file so
      // VACUUM can reclaim the freed pages; VACUUM cannot run inside a transaction, hence the
      // check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DriveDao driveDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from both building one.
    if (_driveDao != null) {
      return _driveDao;
    } else {
      synchronized(this) {
        if(_driveDao == null) {
          _driveDao = new DriveDao_Impl(this);
        }
        return _driveDao;
      }
    }
  }
}
