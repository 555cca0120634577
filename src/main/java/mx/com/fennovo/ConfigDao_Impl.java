/*
 * Stores ConfigTable entities, each a long row key plus a nullable data string, through Room. The
 * constructor builds SQL adapters bound to the shared RoomDatabase. insert and update each run one
 * adapter inside their own transaction, which commits only if the adapter returns without
 * throwing. getConfigTables reads every row back through a cursor. All three start with Room's
 * check that rejects a blocking call made inside a suspending transaction.
 */
package mx.com.fennovo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.ConfigTable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigDao_Impl implements ConfigDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ConfigTable> __insertionAdapterOfConfigTable;

  public final EntityDeletionOrUpdateAdapter<ConfigTable> __deletionAdapterOfConfigTable;

  public final EntityDeletionOrUpdateAdapter<ConfigTable> __updateAdapterOfConfigTable;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public ConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigTable = new EntityInsertionAdapter<ConfigTable>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a row value of 0 into NULL, so an entity built with row 0 does not write a
        // literal key 0. OR ABORT makes a key conflict throw instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `ConfigTable` (`row`,`data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigTable value) {
        stmt.bindLong(1, value.getRow());
        // A null data value goes through bindNull, so the column holds SQL NULL rather than a
        // string being bound.
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
    this.__deletionAdapterOfConfigTable = new EntityDeletionOrUpdateAdapter<ConfigTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConfigTable` WHERE `row` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigTable value) {
        stmt.bindLong(1, value.getRow());
      }
    };
    this.__updateAdapterOfConfigTable = new EntityDeletionOrUpdateAdapter<ConfigTable>(__db) {
      @Override
      public String createQuery() {
        // The same row value is bound twice, as the new key (parameter 1) and as the WHERE key
        // (parameter 3). The key therefore never changes and only data is rewritten.
        return "UPDATE OR ABORT `ConfigTable` SET `row` = ?,`data` = ? WHERE `row` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigTable value) {
        stmt.bindLong(1, value.getRow());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        stmt.bindLong(3, value.getRow());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConfigTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(ConfigTable configTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. A conflict throws under OR ABORT, which skips
      // setTransactionSuccessful, so endTransaction rolls the insert back.
      long _result = __insertionAdapterOfConfigTable.insertAndReturnId(configTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(ConfigTable configTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, so 0 means no row had this key.
      int _total = __updateAdapterOfConfigTable.handle(configTable);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ConfigTable> getConfigTables() {
    final String _sql = "SELECT * FROM ConfigTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is given. With no ORDER BY, rows arrive
    // in whatever order SQLite returns them.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRow = CursorUtil.getColumnIndexOrThrow(_cursor, "row");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<ConfigTable> _result = new ArrayList<ConfigTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConfigTable _item;
        final long _tmpRow;
        _tmpRow = _cursor.getLong(_cursorIndexOfRow);
        final String _tmpData;
        // isNull is checked first so that a NULL column becomes a null field. An empty table
        // yields an empty list.
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new ConfigTable(_tmpRow,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
