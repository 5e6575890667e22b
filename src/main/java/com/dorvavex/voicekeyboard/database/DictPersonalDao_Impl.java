/*
 * Stores the words the keyboard learns in tbl_personal through Room. insert and update each bind
 * one DictPersonal into a prepared statement and run it in its own transaction. getWords maps rows
 * starting with a typed prefix into new DictPersonal objects, and count gives the row total that
 * callers derive the next id from. Every read closes its cursor and releases its pooled statement
 * in a finally block.
 */
package com.dorvavex.voicekeyboard.database;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DictPersonalDao_Impl implements DictPersonalDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DictPersonal> __insertionAdapterOfDictPersonal;

  private final EntityDeletionOrUpdateAdapter<DictPersonal> __updateAdapterOfDictPersonal;

  public DictPersonalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDictPersonal = new EntityInsertionAdapter<DictPersonal>(__db) {
      @Override
      public String createQuery() {
        // Two words learned at once may get the same next id: the later one is dropped.
        return "INSERT OR IGNORE INTO `tbl_personal`(`id`,`word`,`frequency`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DictPersonal value) {
        // Every column is written, id included, so the caller must choose the id; with INSERT OR
        // IGNORE a clash on it leaves the stored row unchanged and no exception reaches the
        // caller.
        stmt.bindLong(1, value.getId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        stmt.bindLong(3, value.getFrequency());
      }
    };
    this.__updateAdapterOfDictPersonal = new EntityDeletionOrUpdateAdapter<DictPersonal>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its id and all three columns are rewritten with the object's values,
        // so the word and frequency must be current, not just the field being changed.
        return "UPDATE OR ABORT `tbl_personal` SET `id` = ?,`word` = ?,`frequency` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DictPersonal value) {
        stmt.bindLong(1, value.getId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        stmt.bindLong(3, value.getFrequency());
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insert(final DictPersonal model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, the transaction is not marked successful and endTransaction rolls it
      // back; an ignored duplicate is not an error, so it still commits.
      __insertionAdapterOfDictPersonal.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DictPersonal model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDictPersonal.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DictPersonal> getWords(final String query) {
    // For example, after "nam" the pattern is "nam%", so "name" and "namaste" match but "rename"
    // does not; ten rows at most, highest frequency first.
    final String _sql = "SELECT * FROM tbl_personal WHERE word LIKE ? || '%' ORDER BY frequency DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final List<DictPersonal> _result = new ArrayList<DictPersonal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DictPersonal _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final long _tmpFrequency;
        _tmpFrequency = _cursor.getLong(_cursorIndexOfFrequency);
        _item = new DictPersonal(_tmpId,_tmpWord,_tmpFrequency);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM tbl_personal";
    // No parameters, so the pooled statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the fallback to 0 is reached only on an empty cursor;
      // an empty table already yields 0 from that row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
