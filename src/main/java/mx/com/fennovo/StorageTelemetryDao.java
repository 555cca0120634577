/*
 * Stores StorageTelemetryCustos records through Room. Each record has a long identity key, twelve
 * nullable string fields and an isSent flag stored as 1 or 0. Each write method runs in its own
 * transaction, which commits only if its statement completes without throwing. getAll reads at
 * most eight rows. deleteByIds sets the isSent flag on rows chosen by identity, and that same flag
 * is what count's DELETE selects on. deleteByKeys removes rows by operationDate, while insertAll
 * and update write whole entities through the adapters built in the constructor.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StorageTelemetryDao implements TelemetryDao {
  // Every adapter and statement here is bound to this database, which also supplies the begin and
  // end transaction calls that each write method makes.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<StorageTelemetryCustos> __insertionAdapterOfStorageTelemetryCustos;

  public final EntityDeletionOrUpdateAdapter<StorageTelemetryCustos> __deletionAdapterOfStorageTelemetryCustos;

  public final EntityDeletionOrUpdateAdapter<StorageTelemetryCustos> __updateAdapterOfStorageTelemetryCustos;

  // Compiled once and reused; count() is its only user here and acquires and releases it around
  // each call.
  public final SharedSQLiteStatement __preparedStmtOfCount;

  public StorageTelemetryDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStorageTelemetryCustos = new EntityInsertionAdapter<StorageTelemetryCustos>(__db) {
      @Override
      public String createQuery() {
        // Inserts all 14 columns. nullif turns an identity of 0 into NULL, so a new entity does
        // not write a literal key 0. OR ABORT makes a key conflict throw instead of replacing the
        // row.
        return "INSERT OR ABORT INTO `StorageTelemetryCustos` (`identity`,`perifericCode`,`operationDate`,`selection`,`type`,`paymentType`,`status`,`amountCent`,`aid`,`pan`,`numAuth`,`transaction`,`numOperacion`,`isSent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageTelemetryCustos value) {
        stmt.bindLong(1, value.getIdentity());
        // Each nullable String goes through bindNull when it is null. The parameter numbers must
        // stay aligned with the column list, from 2 for perifericCode to 13 for numOperacion.
        if (value.getPerifericCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPerifericCode());
        }
        if (value.getOperationDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOperationDate());
        }
        if (value.getSelection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSelection());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getPaymentType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaymentType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getAmountCent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAmountCent());
        }
        if (value.getAid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAid());
        }
        if (value.getPan() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPan());
        }
        if (value.getNumAuth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumAuth());
        }
        if (value.getTransaction() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTransaction());
        }
        if (value.getNumOperacion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNumOperacion());
        }
        // SQLite has no boolean type, so isSent is stored as 1 for true and 0 for false.
        final int _tmp = value.isSent() ? 1 : 0;
        stmt.bindLong(14, _tmp);
      }
    };
    this.__deletionAdapterOfStorageTelemetryCustos = new EntityDeletionOrUpdateAdapter<StorageTelemetryCustos>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StorageTelemetryCustos` WHERE `identity` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageTelemetryCustos value) {
        stmt.bindLong(1, value.getIdentity());
      }
    };
    this.__updateAdapterOfStorageTelemetryCustos = new EntityDeletionOrUpdateAdapter<StorageTelemetryCustos>(__db) {
      @Override
      public String createQuery() {
        // Binds the same 14 values as the insert, then identity again as parameter 15 for the
        // WHERE clause. Every column can therefore change except the key, which both sets and
        // matches the row.
        return "UPDATE OR ABORT `StorageTelemetryCustos` SET `identity` = ?,`perifericCode` = ?,`operationDate` = ?,`selection` = ?,`type` = ?,`paymentType` = ?,`status` = ?,`amountCent` = ?,`aid` = ?,`pan` = ?,`numAuth` = ?,`transaction` = ?,`numOperacion` = ?,`isSent` = ? WHERE `identity` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageTelemetryCustos value) {
        stmt.bindLong(1, value.getIdentity());
        if (value.getPerifericCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPerifericCode());
        }
        if (value.getOperationDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOperationDate());
        }
        if (value.getSelection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSelection());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getPaymentType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaymentType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getAmountCent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAmountCent());
        }
        if (value.getAid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAid());
        }
        if (value.getPan() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPan());
        }
        if (value.getNumAuth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumAuth());
        }
        if (value.getTransaction() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTransaction());
        }
        if (value.getNumOperacion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNumOperacion());
        }
        final int _tmp = value.isSent() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getIdentity());
      }
    };
    this.__preparedStmtOfCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row flagged as sent, regardless of its other columns.
        final String _query = "DELETE FROM StorageTelemetryCustos WHERE isSent = 1";
        return _query;
      }
    };
  }

  // Deletes every row whose operationDate equals one of the keys and returns the number removed.
  // The SQL is built on each call because the IN list needs one placeholder per key.
  @Override
  public int deleteByKeys(List<String> keys) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM StorageTelemetryCustos WHERE operationDate in (");
    final int _inputSize = keys.size();
    // For keys ["a", "b"] this builds "... WHERE operationDate in (?,?) ", bound as 1 = "a" and 2
    // = "b". An empty list gives "in ()", which SQLite accepts and which matches no rows. A very
    // long list can exceed SQLite's host-parameter limit and fail to compile.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // Only the execution below runs inside the transaction; compiling and binding happen before it
    // starts.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : keys) {
      // A null key is bound as NULL, and NULL never equals an operationDate in an IN test, so it
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the rows already marked as sent and returns how many were removed
  @Override
  public int count() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally after endTransaction, so it is free for the next
    // call even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCount.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 when no row has isSent set.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfCount.release(_stmt);
    }
  }

  @Override
  public int update(StorageTelemetryCustos table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is 0 when no row has this identity. Under OR
      // ABORT a constraint conflict throws, and the transaction then rolls back.
      final int _total = __updateAdapterOfStorageTelemetryCustos.handle(table);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<StorageTelemetryCustos> tables) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per entity in input order. The whole batch shares one transaction, so a
      // conflict on any entity throws and rolls back every insert in the call.
      List<Long> _result = __insertionAdapterOfStorageTelemetryCustos.insertAndReturnIdsList(tables);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StorageTelemetryCustos> getAll() {
    // No WHERE and no ORDER BY, so the result holds at most eight rows, sent or not, in whatever
    // order SQLite returns them.
    final String _sql = "SELECT * FROM StorageTelemetryCustos LIMIT 8 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong column.
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfPerifericCode = CursorUtil.getColumnIndexOrThrow(_cursor, "perifericCode");
      final int _cursorIndexOfOperationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "operationDate");
      final int _cursorIndexOfSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "selection");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPaymentType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAmountCent = CursorUtil.getColumnIndexOrThrow(_cursor, "amountCent");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfPan = CursorUtil.getColumnIndexOrThrow(_cursor, "pan");
      final int _cursorIndexOfNumAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "numAuth");
      final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
      final int _cursorIndexOfNumOperacion = CursorUtil.getColumnIndexOrThrow(_cursor, "numOperacion");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSent");
      final List<StorageTelemetryCustos> _result = new ArrayList<StorageTelemetryCustos>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StorageTelemetryCustos _item;
        final long _tmpIdentity;
        _tmpIdentity = _cursor.getLong(_cursorIndexOfIdentity);
        final String _tmpPerifericCode;
        // Each String column checks isNull first, so SQL NULL becomes a null field rather than
        // going through getString.
        if (_cursor.isNull(_cursorIndexOfPerifericCode)) {
          _tmpPerifericCode = null;
        } else {
          _tmpPerifericCode = _cursor.getString(_cursorIndexOfPerifericCode);
        }
        final String _tmpOperationDate;
        if (_cursor.isNull(_cursorIndexOfOperationDate)) {
          _tmpOperationDate = null;
        } else {
          _tmpOperationDate = _cursor.getString(_cursorIndexOfOperationDate);
        }
        final String _tmpSelection;
        if (_cursor.isNull(_cursorIndexOfSelection)) {
          _tmpSelection = null;
        } else {
          _tmpSelection = _cursor.getString(_cursorIndexOfSelection);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpPaymentType;
        if (_cursor.isNull(_cursorIndexOfPaymentType)) {
          _tmpPaymentType = null;
        } else {
          _tmpPaymentType = _cursor.getString(_cursorIndexOfPaymentType);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpAmountCent;
        if (_cursor.isNull(_cursorIndexOfAmountCent)) {
          _tmpAmountCent = null;
        } else {
          _tmpAmountCent = _cursor.getString(_cursorIndexOfAmountCent);
        }
        final String _tmpAid;
        if (_cursor.isNull(_cursorIndexOfAid)) {
          _tmpAid = null;
        } else {
          _tmpAid = _cursor.getString(_cursorIndexOfAid);
        }
        final String _tmpPan;
        if (_cursor.isNull(_cursorIndexOfPan)) {
          _tmpPan = null;
        } else {
          _tmpPan = _cursor.getString(_cursorIndexOfPan);
        }
        final String _tmpNumAuth;
        if (_cursor.isNull(_cursorIndexOfNumAuth)) {
          _tmpNumAuth = null;
        } else {
          _tmpNumAuth = _cursor.getString(_cursorIndexOfNumAuth);
        }
        final String _tmpTransaction;
        if (_cursor.isNull(_cursorIndexOfTransaction)) {
          _tmpTransaction = null;
        } else {
          _tmpTransaction = _cursor.getString(_cursorIndexOfTransaction);
        }
        final String _tmpNumOperacion;
        if (_cursor.isNull(_cursorIndexOfNumOperacion)) {
          _tmpNumOperacion = null;
        } else {
          _tmpNumOperacion = _cursor.getString(_cursorIndexOfNumOperacion);
        }
        final boolean _tmpIsSent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSent);
        // Any nonzero stored value reads as true, matching the 1 or 0 that the adapters write.
        _tmpIsSent = _tmp != 0;
        // Arguments follow the insert's column order: identity, the twelve strings, then isSent.
        _item = new StorageTelemetryCustos(_tmpIdentity,_tmpPerifericCode,_tmpOperationDate,_tmpSelection,_tmpType,_tmpPaymentType,_tmpStatus,_tmpAmountCent,_tmpAid,_tmpPan,_tmpNumAuth,_tmpTransaction,_tmpNumOperacion,_tmpIsSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query object are released even when reading a row throws. An
      // empty table yields an empty list.
      _statement.release();
    }
  }

  // Marks the rows with the given identities as sent
  @Override
  public int deleteByIds(List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Nothing is deleted here; count() later removes the rows this update flags. For example, ids
    // [3, 7] build "... WHERE identity in (?,?) ", bound as 3 and 7.
    _stringBuilder.append("UPDATE StorageTelemetryCustos SET isSent = 1 WHERE identity in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id is bound as NULL, which matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Counts every row matched by identity, including rows whose isSent was already 1. Ids that
      // match no row add nothing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: isSent is converted inline and every other column is a long
    // or a String.
    return Collections.emptyList();
  }
}
