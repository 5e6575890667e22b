/*
 * Runs the Tamil dictionary queries against tbl_other through Room, with the row id held as a
 * string. update writes a DictOther's word and frequency to the row with its id inside a
 * transaction, and getWords turns the rows matching a typed prefix into new DictOther objects,
 * freeing the cursor and pooled statement in a finally block.
 */
package com.dorvavex.voicekeyboard.database;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorvavex.voicekeyboard.model.DictOther;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DictOtherDao_Impl implements DictOtherDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<DictOther> __updateAdapterOfDictOther;

  public DictOtherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfDictOther = new EntityDeletionOrUpdateAdapter<DictOther>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tbl_other` SET `id` = ?,`word` = ?,`frequency` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DictOther value) {
        // A null id is bound as NULL, and since id = NULL is never true in SQL, the WHERE clause
        // then matches no row and the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        stmt.bindLong(3, value.getFrequency());
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
  }

  @Override
  public void update(final DictOther model) {
    __db.assertNotSuspendingTransaction();
    // Wrapping the single statement in a transaction means a failure inside handle ends without
    // setTransactionSuccessful, so endTransaction discards it.
    __db.beginTransaction();
    try {
      __updateAdapterOfDictOther.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DictOther> getWords(final String query) {
    // The word must start with the typed text, ten rows at most, most frequent first. SQLite's
    // case folding in LIKE covers only ASCII letters, so for Tamil text the match is exact.
    final String _sql = "SELECT * FROM tbl_other WHERE word LIKE ? || '%' ORDER BY frequency DESC LIMIT 10";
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
      final List<DictOther> _result = new ArrayList<DictOther>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DictOther _item;
        final String _tmpId;
        // The id is read back as text, matching how update binds it.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final long _tmpFrequency;
        _tmpFrequency = _cursor.getLong(_cursorIndexOfFrequency);
        _item = new DictOther(_tmpId,_tmpWord,_tmpFrequency);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
