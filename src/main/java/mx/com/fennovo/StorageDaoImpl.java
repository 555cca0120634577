/*
 * Stores and reads StorageTable entities, each a long row key with optional text, in SQLite
 * through Room. The constructor builds the statement adapters once. Insert and update each wrap
 * one adapter call in its own transaction, and getTables rebuilds entities column by column from a
 * raw select.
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

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTable;

public final class StorageDaoImpl implements StorageTableSource {
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter<StorageTable> __deletionAdapterOfStorageTable;
    public final EntityInsertionAdapter<StorageTable> __insertionAdapterOfStorageTable;
    public final EntityDeletionOrUpdateAdapter<StorageTable> __updateAdapterOfStorageTable;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public StorageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // nullif(?, 0) binds a row of 0 as NULL, so a new entity with row 0 gets its key from
        // SQLite, while row 7 is inserted as 7.
        this.__insertionAdapterOfStorageTable = new EntityInsertionAdapter<StorageTable>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, StorageTable value) {
                statement.bindLong(1, value.getRow());
                // bindString does not accept null, so absent data is stored as SQL NULL.
                if (value.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getData());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes an existing row key fail the insert with a constraint exception
                // instead of replacing it.
                return "INSERT OR ABORT INTO `StorageTable` (`row`,`data`) VALUES (nullif(?, 0),?)";
            }
        };
        this.__deletionAdapterOfStorageTable = new EntityDeletionOrUpdateAdapter<StorageTable>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, StorageTable value) {
                // Deletion matches on the row key alone; data is ignored.
                statement.bindLong(1, value.getRow());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `StorageTable` WHERE `row` = ?";
            }
        };
        this.__updateAdapterOfStorageTable = new EntityDeletionOrUpdateAdapter<StorageTable>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, StorageTable value) {
                statement.bindLong(1, value.getRow());
                if (value.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getData());
                }
                // The row key is bound twice, as the new value and in the WHERE, so an update
                // never moves an entity: row 5 with data x runs SET row=5, data=x WHERE row=5.
                statement.bindLong(3, value.getRow());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `StorageTable` SET `row` = ?,`data` = ? WHERE `row` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorageTable";
            }
        };
    }

    /**
     * Empty because the entity holds only a long and a String, which need no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(StorageTable data) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long storageTable = this.__insertionAdapterOfStorageTable.insertAndReturnId(data);
            // Marked successful only after the adapter returns; if it throws, endTransaction in
            // finally rolls the insert back.
            this.__db.setTransactionSuccessful();
            return storageTable;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(StorageTable data) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns how many rows changed, 0 when no stored row has this key.
            int i = this.__updateAdapterOfStorageTable.handle(data);
            this.__db.setTransactionSuccessful();
            return i;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<StorageTable> getTables() {
        String sql = "SELECT * FROM StorageTable";
        // Taken from Room's shared query pool with no arguments, so it must be released in
        // finally.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, so results come from the open cursor until
        // it is closed.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfRow = CursorUtil.getColumnIndexOrThrow(_cursor, "row");
            int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            List<StorageTable> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpRow = _cursor.getLong(_cursorIndexOfRow);
                // A NULL column becomes null data, mirroring how insert and update store it.
                String _tmpData = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _result.add(new StorageTable(_tmpRow, _tmpData));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
