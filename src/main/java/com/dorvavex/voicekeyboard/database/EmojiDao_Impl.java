/*
 * Implements EmojiDao on a Room database. The constructor builds one update adapter that every
 * update call reuses. update runs that adapter inside a transaction, rewriting every column of the
 * row whose id matches the entity. getEmojis binds the prefix to the query, then maps each cursor
 * row to an EmojiRealm. Both methods call assertNotSuspendingTransaction before touching the
 * database.
 */
package com.dorvavex.voicekeyboard.database;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorvavex.voicekeyboard.model.EmojiRealm;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmojiDao_Impl implements EmojiDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<EmojiRealm> __updateAdapterOfEmojiRealm;

  public EmojiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfEmojiRealm = new EntityDeletionOrUpdateAdapter<EmojiRealm>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement. The id is both set and
        // matched (placeholders 1 and 5), so an entity whose id has no row changes nothing.
        return "UPDATE OR ABORT `tbl_emoji` SET `id` = ?,`codepoints` = ?,`name` = ?,`frequency` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiRealm value) {
        stmt.bindLong(1, value.getId());
        // A null codepoints or name is bound as SQL NULL rather than passed to bindString; name
        // works the same way below.
        if (value.getCodepoints() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodepoints());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getFrequency());
        // Placeholder 5 is the WHERE id and takes the same value as placeholder 1.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void update(final EmojiRealm model) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if handle does not throw, so endTransaction in the
    // finally block commits on success and rolls back on failure.
    __db.beginTransaction();
    try {
      __updateAdapterOfEmojiRealm.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmojiRealm> getEmojis(final String query) {
    final String _sql = "SELECT * FROM tbl_emoji WHERE name LIKE ? || '%' ORDER BY frequency DESC LIMIT 10";
    // The 1 is the number of bind arguments; the statement is returned to Room's pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL, and in SQLite NULL || '%' is NULL, so LIKE matches no row and the
    // list comes back empty. Otherwise "sm" becomes the pattern 'sm%'.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCodepoints = CursorUtil.getColumnIndexOrThrow(_cursor, "codepoints");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      // The list is sized to the cursor's row count, which the query's LIMIT keeps at ten or
      // fewer.
      final List<EmojiRealm> _result = new ArrayList<EmojiRealm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRealm _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCodepoints;
        _tmpCodepoints = _cursor.getString(_cursorIndexOfCodepoints);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpFrequency;
        _tmpFrequency = _cursor.getLong(_cursorIndexOfFrequency);
        _item = new EmojiRealm(_tmpId,_tmpCodepoints,_tmpName,_tmpFrequency);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor is closed and the statement released on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }
}
