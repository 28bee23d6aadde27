/*
 * Implements media-table access on Room: each write runs inside its own transaction, and each read
 * maps cursor rows into MediaModelDB objects. The insertion adapter and the two shared statements
 * are created once in the constructor and reused. Writes borrow a compiled statement, bind
 * arguments, execute it and hand it back in finally. Reads take a pooled RoomSQLiteQuery and
 * release it together with the cursor. Columns are always bound and read in the same order: uid,
 * media_name, media_path, media_mime_type, Media_type, timeStamp.
 */
package app.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalralin.cast.remote.screenmirror.model.MediaModelDB;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaModelDao extends BaseMediaDao {
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT for one entity; the positions used in bind must stay in step
     * with the column list in createQuery.
     */
    private final EntityInsertionAdapter<MediaModelDB> __insertionAdapterOfMediaModelDB;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTimeStamp;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

    public MediaModelDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMediaModelDB = new EntityInsertionAdapter<MediaModelDB>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, so a new object with uid 0 is written
                // with a NULL uid, while uid 5 is written as 5. OR ABORT makes a constraint
                // conflict fail the statement with an exception instead of replacing the existing
                // row.
                return "INSERT OR ABORT INTO `MediaModelDB` (`uid`,`media_name`,`media_path`,`media_mime_type`,`Media_type`,`timeStamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaModelDB value) {
                // Placeholders 1 to 6 follow the column list. Null strings are bound as NULL, and
                // the numeric fields are always bound as values.
                stmt.bindLong(1, value.getUid());
                if (value.getMedia_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMedia_name());
                }
                if (value.getMedia_path() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMedia_path());
                }
                if (value.getMedia_mime_type() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMedia_mime_type());
                }
                stmt.bindLong(5, value.getMedia_type());
                stmt.bindLong(6, value.getTimeStamp());
            }
        };
        // A shared statement is compiled on first use and then reused; a caller holds it only
        // between acquire and release.
        this.__preparedStmtOfUpdateTimeStamp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE MediaModelDB SET timeStamp =? WHERE media_path =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so the lowercase mediamodeldb names the
                // same table as MediaModelDB.
                final String _query = "DELETE from mediamodeldb WHERE media_path=?";
                return _query;
            }
        };
    }

    /**
     * The list is empty because every column maps directly to a long, an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    void insert(final MediaModelDB media) {
        // Room guard that rejects this blocking call when it runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The change is committed only if setTransactionSuccessful is reached. An exception from
        // insert skips that step, and endTransaction then rolls the transaction back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMediaModelDB.insert(media);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    void delete(final MediaModelDB media) {
        __db.beginTransaction();
        try {
            // The actual deletion is delegated to the base class; wrapping it here makes it commit
            // or roll back as one unit.
            super.delete(media);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    void updateTimeStamp(final String path, final long timeStamp) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeStamp.acquire();
        int _argIndex = 1;
        // The timestamp goes to placeholder 1 and the path to placeholder 2, matching the order of
        // the ? marks in the UPDATE.
        _stmt.bindLong(_argIndex, timeStamp);
        _argIndex = 2;
        // A null path is bound as NULL. In SQL, media_path = NULL is never true, so no row is
        // updated.
        if (path == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, path);
        }
        __db.beginTransaction();
        try {
            // Every row with this path receives the new timestamp, so rows that share a path all
            // change together.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing the statement in finally returns it to the shared slot even when the
            // update throws, so later calls can acquire it.
            __preparedStmtOfUpdateTimeStamp.release(_stmt);
        }
    }

    @Override
    List<MediaModelDB> getAll() {
        // Rows come back newest first; for example, rows stamped 1000 and 2000 are returned in the
        // order 2000, 1000.
        final String _sql = "SELECT * FROM MediaModelDB ORDER BY timeStamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the result lacks a column.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "media_name");
            final int _cursorIndexOfMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_path");
            final int _cursorIndexOfMediaMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mime_type");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "Media_type");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            // The list is pre-sized to the row count; an empty table gives an empty list, not
            // null.
            final List<MediaModelDB> _result = new ArrayList<MediaModelDB>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MediaModelDB _item;
                _item = new MediaModelDB();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpMedia_name;
                if (_cursor.isNull(_cursorIndexOfMediaName)) {
                    _tmpMedia_name = null;
                } else {
                    _tmpMedia_name = _cursor.getString(_cursorIndexOfMediaName);
                }
                _item.setMedia_name(_tmpMedia_name);
                final String _tmpMedia_path;
                if (_cursor.isNull(_cursorIndexOfMediaPath)) {
                    _tmpMedia_path = null;
                } else {
                    _tmpMedia_path = _cursor.getString(_cursorIndexOfMediaPath);
                }
                _item.setMedia_path(_tmpMedia_path);
                final String _tmpMedia_mime_type;
                if (_cursor.isNull(_cursorIndexOfMediaMimeType)) {
                    _tmpMedia_mime_type = null;
                } else {
                    _tmpMedia_mime_type = _cursor.getString(_cursorIndexOfMediaMimeType);
                }
                _item.setMedia_mime_type(_tmpMedia_mime_type);
                final int _tmpMedia_type;
                _tmpMedia_type = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMedia_type(_tmpMedia_type);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByPath(final String path) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
        int _argIndex = 1;
        // Follows the same NULL rule as the update: a null path deletes nothing.
        if (path == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, path);
        }
        __db.beginTransaction();
        try {
            // Removes every row whose path matches, not just the first one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByPath.release(_stmt);
        }
    }

    @Override
    MediaModelDB findByNameAndPath(final String name, final String path) {
        final String _sql = "SELECT * FROM MediaModelDB WHERE media_name=? AND media_path=?";
        // The 2 is the number of placeholders bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null name or path is bound as NULL, which never matches, so the method then returns
        // null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "media_name");
            final int _cursorIndexOfMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_path");
            final int _cursorIndexOfMediaMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mime_type");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "Media_type");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final MediaModelDB _result;
            // Only the first matching row is mapped and any later matches are ignored; when no row
            // matches, the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new MediaModelDB();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _result.setUid(_tmpUid);
                final String _tmpMedia_name;
                if (_cursor.isNull(_cursorIndexOfMediaName)) {
                    _tmpMedia_name = null;
                } else {
                    _tmpMedia_name = _cursor.getString(_cursorIndexOfMediaName);
                }
                _result.setMedia_name(_tmpMedia_name);
                final String _tmpMedia_path;
                if (_cursor.isNull(_cursorIndexOfMediaPath)) {
                    _tmpMedia_path = null;
                } else {
                    _tmpMedia_path = _cursor.getString(_cursorIndexOfMediaPath);
                }
                _result.setMedia_path(_tmpMedia_path);
                final String _tmpMedia_mime_type;
                if (_cursor.isNull(_cursorIndexOfMediaMimeType)) {
                    _tmpMedia_mime_type = null;
                } else {
                    _tmpMedia_mime_type = _cursor.getString(_cursorIndexOfMediaMimeType);
                }
                _result.setMedia_mime_type(_tmpMedia_mime_type);
                final int _tmpMedia_type;
                _tmpMedia_type = _cursor.getInt(_cursorIndexOfMediaType);
                _result.setMedia_type(_tmpMedia_type);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result.setTimeStamp(_tmpTimeStamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
