/*
 * Implements DeviceDetailDao against a RoomDatabase. The constructor builds one insertion adapter
 * and three shared statements, and every call reuses them. Reads go through query, which maps each
 * cursor row to a DeviceDetailModel. Writes go through insert or update, each inside its own
 * transaction. Statements borrowed from Room are always released in finally blocks, so a failing
 * read or write does not keep them.
 */
package storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binds DeviceDetailModel rows to SQL for this table, every value as a parameter.
 */
public final class DeviceDetailDaoImpl implements DeviceDetailDao {
    private final RoomDatabase __db;

    /**
     * Compiles the INSERT once and binds each model into it.
     */
    private final EntityInsertionAdapter<DeviceDetailModel> __insertionAdapterOfDeviceDetailModel;

    /**
     * A SharedSQLiteStatement hands out one compiled statement that is reused while nobody else
     * holds it; update acquires and releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByIpAddress;

    private final SharedSQLiteStatement __preparedStmtOfUpdateFriendlyName;

    private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceName;

    public DeviceDetailDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceDetailModel = new EntityInsertionAdapter<DeviceDetailModel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation, such as an existing uid, throw and leave
                // the table unchanged. nullif(?, 0) turns a uid of 0 into NULL so SQLite picks the
                // next row id; a model with uid 5 is stored as 5.
                return "INSERT OR ABORT INTO `DeviceDetailModel` (`uid`,`deviceName`,`friendlyName`,`ipAddress`,`modelName`,`modelNumber`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceDetailModel value) {
                // Positions 1 to 6 follow the column order in createQuery and must change together
                // with it.
                stmt.bindLong(1, value.getUid());
                bindText(stmt, 2, value.getDeviceName());
                bindText(stmt, 3, value.getFriendlyName());
                bindText(stmt, 4, value.getIpAddress());
                bindText(stmt, 5, value.getModelName());
                bindText(stmt, 6, value.getModelNumber());
            }
        };
        this.__preparedStmtOfDeleteByIpAddress = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DeviceDetailModel WHERE ipAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateFriendlyName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE DeviceDetailModel SET friendlyName = ? WHERE ipAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateDeviceName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE DeviceDetailModel SET deviceName = ? WHERE ipAddress = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column is a long or a String.
        return Collections.emptyList();
    }

    /**
     * Binds SQL NULL for a null value, because bindString does not take null.
     */
    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final DeviceDetailModel device) {
        // Fails fast when called inside a suspending Room transaction, where this blocking call is
        // not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeviceDetailModel.insert(device);
            __db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example after an abort, endTransaction rolls
            // back, so a failed insert writes nothing.
            __db.endTransaction();
        }
    }

    @Override
    public List<DeviceDetailModel> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceDetailModel", 0);
        return query(_statement);
    }

    @Override
    public DeviceDetailModel getByIpAddress(final String ipAddress) {
        return findByIpAddress(ipAddress);
    }

    @Override
    public DeviceDetailModel findByIpAddress(final String ipAddress) {
        // Every read acquires a pooled query with its argument count and releases it in query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DeviceDetailModel WHERE ipAddress = ? LIMIT 1", 1);
        if (ipAddress == null) {
            // A null address binds NULL, and because ipAddress = NULL is never true in SQL, the
            // lookup returns null.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ipAddress);
        }
        List<DeviceDetailModel> _result = query(_statement);
        // LIMIT 1 means at most one item; an empty result gives null.
        return _result.isEmpty() ? null : _result.get(0);
    }

    private List<DeviceDetailModel> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // false and null mean the cursor is not copied and has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name, so the column order of SELECT * does not
            // matter; a missing column throws.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            final int _cursorIndexOfFriendlyName = CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
            final int _cursorIndexOfIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
            final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
            final int _cursorIndexOfModelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "modelNumber");
            // The list is sized to the row count so it never grows while filling.
            final List<DeviceDetailModel> _result = new ArrayList<DeviceDetailModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeviceDetailModel _item = new DeviceDetailModel();
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                // The isNull check maps SQL NULL to a Java null explicitly for each text column.
                _item.setDeviceName(_cursor.isNull(_cursorIndexOfDeviceName) ? null : _cursor.getString(_cursorIndexOfDeviceName));
                _item.setFriendlyName(_cursor.isNull(_cursorIndexOfFriendlyName) ? null : _cursor.getString(_cursorIndexOfFriendlyName));
                _item.setIpAddress(_cursor.isNull(_cursorIndexOfIpAddress) ? null : _cursor.getString(_cursorIndexOfIpAddress));
                _item.setModelName(_cursor.isNull(_cursorIndexOfModelName) ? null : _cursor.getString(_cursorIndexOfModelName));
                _item.setModelNumber(_cursor.isNull(_cursorIndexOfModelNumber) ? null : _cursor.getString(_cursorIndexOfModelNumber));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to Room's pool even when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIpAddress(final String ipAddress) {
        // The delete statement has a single placeholder, so only the address is bound.
        update(__preparedStmtOfDeleteByIpAddress, ipAddress);
    }

    @Override
    public void updateFriendlyName(final String ipAddress, final String friendlyName) {
        // Values are passed in placeholder order: SET friendlyName comes first in the SQL and
        // WHERE ipAddress second.
        update(__preparedStmtOfUpdateFriendlyName, friendlyName, ipAddress);
    }

    @Override
    public void updateDeviceName(final String ipAddress, final String deviceName) {
        update(__preparedStmtOfUpdateDeviceName, deviceName, ipAddress);
    }

    /** Runs one shared statement with the values bound in order. */
    private void update(SharedSQLiteStatement statement, String... values) {
        // Binds values to positions 1 to n in the order given; n must equal the statement's number
        // of placeholders.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        for (int i = 0; i < values.length; i++) {
            bindText(_stmt, i + 1, values[i]);
        }
        __db.beginTransaction();
        try {
            // The count of affected rows is ignored, so an address that matches no row is not an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the shared statement can be reused by the next
            // call.
            statement.release(_stmt);
        }
    }
}
