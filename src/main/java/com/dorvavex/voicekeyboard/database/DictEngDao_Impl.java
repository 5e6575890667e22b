/*
 * Runs the English dictionary queries against tbl_eng through Room. update binds a DictEng into a
 * prepared UPDATE that finds its row by id and runs it inside a transaction. getWords binds the
 * typed prefix into a pooled query and maps each cursor row into a new DictEng, closing the cursor
 * and releasing the statement whether or not mapping fails.
 */
package com.dorvavex.voicekeyboard.database;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorvavex.voicekeyboard.model.DictEng;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DictEngDao_Impl implements DictEngDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<DictEng> __updateAdapterOfDictEng;

  public DictEngDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfDictEng = new EntityDeletionOrUpdateAdapter<DictEng>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched, so parameters one and four get the same value; when no
        // row has that id nothing is written.
        return "UPDATE OR ABORT `tbl_eng` SET `id` = ?,`word` = ?,`frequency` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DictEng value) {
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
  public void update(final DictEng model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the change
      // back.
      __updateAdapterOfDictEng.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DictEng> getWords(final String query) {
    // The prefix becomes a LIKE pattern: "hel" gives "hel%", matching "hello" and "help", at most
    // ten rows, highest frequency first. SQLite's LIKE ignores ASCII case, and a % or _ in the
    // prefix acts as a wildcard.
    final String _sql = "SELECT * FROM tbl_eng WHERE word LIKE ? || '%' ORDER BY frequency DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null prefix makes the pattern NULL, which matches no row, so the result is an empty list.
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
      final List<DictEng> _result = new ArrayList<DictEng>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DictEng _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final long _tmpFrequency;
        _tmpFrequency = _cursor.getLong(_cursorIndexOfFrequency);
        _item = new DictEng(_tmpId,_tmpWord,_tmpFrequency);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
