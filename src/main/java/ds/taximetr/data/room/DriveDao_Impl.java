/*
 * Implements DriveDao on the RoomDatabase passed in. Writes go through two prepared-statement
 * adapters inside a transaction. Each read acquires a pooled query, binds its argument, maps every
 * cursor row into a Drive by column name, and releases the cursor and the query in a finally
 * block.
 */
package ds.taximetr.data.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import ds.taximetr.data.model.Drive;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DriveDao_Impl implements DriveDao {
  /**
   * The database every statement runs against; AppDatabase_Impl creates this DAO once and passes
   * itself in.
   */
  private final RoomDatabase __db;

  /**
   * Reusable prepared INSERT for Drive, whose SQL comes from createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDrive;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDrive;

  public DriveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder numbers start at 1 and follow the column list in createQuery, so adding a column
    // means updating both the list and every index after it.
    this.__insertionAdapterOfDrive = new EntityInsertionAdapter<Drive>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Drive`(`date`,`dateText`,`distance`,`secondsDrive`,`secondsExpectation`,`priceTotal`,`landing`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Drive value) {
        stmt.bindLong(1, value.getDate());
        // A null dateText binds SQL NULL, which the NOT NULL column refuses, and OR ABORT then
        // fails the insert; dateText and landing must be non-null for the row to be stored.
        if (value.getDateText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDateText());
        }
        stmt.bindDouble(3, value.getDistance());
        stmt.bindLong(4, value.getSecondsDrive());
        stmt.bindLong(5, value.getSecondsExpectation());
        stmt.bindDouble(6, value.getPriceTotal());
        if (value.getLanding() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanding());
        }
      }
    };
    // Delete matches only on the date primary key; the other fields of the passed Drive are not
    // compared, and a date with no row deletes nothing.
    this.__deletionAdapterOfDrive = new EntityDeletionOrUpdateAdapter<Drive>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Drive` WHERE `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Drive value) {
        stmt.bindLong(1, value.getDate());
      }
    };
  }

  @Override
  public void insert(Drive drive) {
    // If the insert throws, endTransaction runs without setTransactionSuccessful and rolls back,
    // so no partial row remains and the exception still reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDrive.insert(drive);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Drive drive) {
    // Same transaction pattern as insert, so a failed delete leaves the table unchanged.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDrive.handle(drive);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Drive> getAll() {
    final String _sql = "SELECT * FROM Drive";
    // acquire takes a pooled query with 0 arguments; release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop, so the column order of SELECT
      // * does not matter; a missing column throws.
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDateText = _cursor.getColumnIndexOrThrow("dateText");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfSecondsDrive = _cursor.getColumnIndexOrThrow("secondsDrive");
      final int _cursorIndexOfSecondsExpectation = _cursor.getColumnIndexOrThrow("secondsExpectation");
      final int _cursorIndexOfPriceTotal = _cursor.getColumnIndexOrThrow("priceTotal");
      final int _cursorIndexOfLanding = _cursor.getColumnIndexOrThrow("landing");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<Drive> _result = new ArrayList<Drive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Drive _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpDateText;
        _tmpDateText = _cursor.getString(_cursorIndexOfDateText);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpSecondsDrive;
        _tmpSecondsDrive = _cursor.getInt(_cursorIndexOfSecondsDrive);
        final int _tmpSecondsExpectation;
        _tmpSecondsExpectation = _cursor.getInt(_cursorIndexOfSecondsExpectation);
        final double _tmpPriceTotal;
        _tmpPriceTotal = _cursor.getDouble(_cursorIndexOfPriceTotal);
        final String _tmpLanding;
        _tmpLanding = _cursor.getString(_cursorIndexOfLanding);
        // Argument order must match the Drive constructor: date, dateText, distance, secondsDrive,
        // secondsExpectation, priceTotal, landing.
        _item = new Drive(_tmpDate,_tmpDateText,_tmpDistance,_tmpSecondsDrive,_tmpSecondsExpectation,_tmpPriceTotal,_tmpLanding);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Drive getByDate(Long date) {
    final String _sql = "SELECT * FROM Drive WHERE date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and since "date = NULL" never matches in SQL, the method then
    // returns null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDateText = _cursor.getColumnIndexOrThrow("dateText");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfSecondsDrive = _cursor.getColumnIndexOrThrow("secondsDrive");
      final int _cursorIndexOfSecondsExpectation = _cursor.getColumnIndexOrThrow("secondsExpectation");
      final int _cursorIndexOfPriceTotal = _cursor.getColumnIndexOrThrow("priceTotal");
      final int _cursorIndexOfLanding = _cursor.getColumnIndexOrThrow("landing");
      final Drive _result;
      // Because date is the primary key, at most one row matches; when none matches the result is
      // null.
      if(_cursor.moveToFirst()) {
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpDateText;
        _tmpDateText = _cursor.getString(_cursorIndexOfDateText);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpSecondsDrive;
        _tmpSecondsDrive = _cursor.getInt(_cursorIndexOfSecondsDrive);
        final int _tmpSecondsExpectation;
        _tmpSecondsExpectation = _cursor.getInt(_cursorIndexOfSecondsExpectation);
        final double _tmpPriceTotal;
        _tmpPriceTotal = _cursor.getDouble(_cursorIndexOfPriceTotal);
        final String _tmpLanding;
        _tmpLanding = _cursor.getString(_cursorIndexOfLanding);
        _result = new Drive(_tmpDate,_tmpDateText,_tmpDistance,_tmpSecondsDrive,_tmpSecondsExpectation,_tmpPriceTotal,_tmpLanding);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Drive> getDrivesByDate(String dateText) {
    final String _sql = "SELECT * FROM Drive WHERE dateText = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getByDate, a null dateText matches no row and yields an empty list.
    if (dateText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateText);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDateText = _cursor.getColumnIndexOrThrow("dateText");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfSecondsDrive = _cursor.getColumnIndexOrThrow("secondsDrive");
      final int _cursorIndexOfSecondsExpectation = _cursor.getColumnIndexOrThrow("secondsExpectation");
      final int _cursorIndexOfPriceTotal = _cursor.getColumnIndexOrThrow("priceTotal");
      final int _cursorIndexOfLanding = _cursor.getColumnIndexOrThrow("landing");
      // Builds one Drive per row in cursor order; several trips on the same dateText all appear,
      // and no match gives an empty list.
      final List<Drive> _result = new ArrayList<Drive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Drive _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpDateText;
        _tmpDateText = _cursor.getString(_cursorIndexOfDateText);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpSecondsDrive;
        _tmpSecondsDrive = _cursor.getInt(_cursorIndexOfSecondsDrive);
        final int _tmpSecondsExpectation;
        _tmpSecondsExpectation = _cursor.getInt(_cursorIndexOfSecondsExpectation);
        final double _tmpPriceTotal;
        _tmpPriceTotal = _cursor.getDouble(_cursorIndexOfPriceTotal);
        final String _tmpLanding;
        _tmpLanding = _cursor.getString(_cursorIndexOfLanding);
        _item = new Drive(_tmpDate,_tmpDateText,_tmpDistance,_tmpSecondsDrive,_tmpSecondsExpectation,_tmpPriceTotal,_tmpLanding);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
