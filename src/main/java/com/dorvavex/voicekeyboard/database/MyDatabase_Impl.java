/*
 * Builds the SQLite schema for four word and emoji tables and hands out lazily created data-access
 * objects for them on top of Room. createOpenHelper wires a RoomOpenHelper delegate whose
 * callbacks create, drop and check the tables. On open, the delegate stores the database and
 * starts the invalidation tracker. createInvalidationTracker lists the same four tables so that
 * writes to them can notify observers, and clearAllTables empties them inside one transaction.
 * Each DAO getter caches its DAO in a volatile field, created under a lock on this.
 */
package com.dorvavex.voicekeyboard.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  // Null until engDao first runs; volatile so that a DAO published under the lock is seen fully
  // built by threads that read it without the lock.
  private volatile DictEngDao _dictEngDao;

  private volatile DictOtherDao _dictOtherDao;

  private volatile DictPersonalDao _dictPersonalDao;

  private volatile EmojiDao _emojiDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 and the two hash strings let RoomOpenHelper decide on open whether
    // the stored schema matches this one or must be created, migrated or validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // tbl_eng and tbl_personal key on an INTEGER id while tbl_other keys on a TEXT id; word
        // may be null but frequency may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_eng` (`id` INTEGER NOT NULL, `word` TEXT, `frequency` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_other` (`id` TEXT NOT NULL, `word` TEXT, `frequency` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_personal` (`id` INTEGER NOT NULL, `word` TEXT, `frequency` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_emoji` (`id` INTEGER NOT NULL, `codepoints` TEXT, `name` TEXT, `frequency` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the row with id 42, whose identity_hash is compared against the
        // expected hash on later opens so that a schema change is detected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites row 42 rather than failing if the table already has it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2da68dcf9e9c1c5e71e3bbb96af856b1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_eng`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_other`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_personal`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_emoji`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The null check lets a database with no registered callbacks skip the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialized and callbacks run, so both see
        // an open database through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file, throwing at the first table that differs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTblEng = new HashMap<String, TableInfo.Column>(3);
        // The boolean is NOT NULL and the last argument is the column's position in the primary
        // key: 1 for id, 0 for columns outside the key.
        _columnsTblEng.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblEng.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsTblEng.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so an existing table that has any fails the
        // equals check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblEng = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblEng = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblEng = new TableInfo("tbl_eng", _columnsTblEng, _foreignKeysTblEng, _indicesTblEng);
        final TableInfo _existingTblEng = TableInfo.read(_db, "tbl_eng");
        if (! _infoTblEng.equals(_existingTblEng)) {
          // The message prints both the expected and the found shape so that the differing column
          // can be spotted.
          throw new IllegalStateException("Migration didn't properly handle tbl_eng(com.dorvavex.voicekeyboard.model.DictEng).\n"
                  + " Expected:\n" + _infoTblEng + "\n"
                  + " Found:\n" + _existingTblEng);
        }
        final HashMap<String, TableInfo.Column> _columnsTblOther = new HashMap<String, TableInfo.Column>(3);
        // Unlike tbl_eng, this id is TEXT, so an INTEGER id here fails validation.
        _columnsTblOther.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTblOther.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsTblOther.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblOther = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblOther = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblOther = new TableInfo("tbl_other", _columnsTblOther, _foreignKeysTblOther, _indicesTblOther);
        final TableInfo _existingTblOther = TableInfo.read(_db, "tbl_other");
        if (! _infoTblOther.equals(_existingTblOther)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_other(com.dorvavex.voicekeyboard.model.DictOther).\n"
                  + " Expected:\n" + _infoTblOther + "\n"
                  + " Found:\n" + _existingTblOther);
        }
        final HashMap<String, TableInfo.Column> _columnsTblPersonal = new HashMap<String, TableInfo.Column>(3);
        _columnsTblPersonal.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblPersonal.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsTblPersonal.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblPersonal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblPersonal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblPersonal = new TableInfo("tbl_personal", _columnsTblPersonal, _foreignKeysTblPersonal, _indicesTblPersonal);
        final TableInfo _existingTblPersonal = TableInfo.read(_db, "tbl_personal");
        if (! _infoTblPersonal.equals(_existingTblPersonal)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_personal(com.dorvavex.voicekeyboard.model.DictPersonal).\n"
                  + " Expected:\n" + _infoTblPersonal + "\n"
                  + " Found:\n" + _existingTblPersonal);
        }
        // Initial capacity 4 matches this table's four columns, one more than the dictionary
        // tables.
        final HashMap<String, TableInfo.Column> _columnsTblEmoji = new HashMap<String, TableInfo.Column>(4);
        _columnsTblEmoji.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblEmoji.put("codepoints", new TableInfo.Column("codepoints", "TEXT", false, 0));
        _columnsTblEmoji.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTblEmoji.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblEmoji = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblEmoji = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblEmoji = new TableInfo("tbl_emoji", _columnsTblEmoji, _foreignKeysTblEmoji, _indicesTblEmoji);
        final TableInfo _existingTblEmoji = TableInfo.read(_db, "tbl_emoji");
        if (! _infoTblEmoji.equals(_existingTblEmoji)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_emoji(com.dorvavex.voicekeyboard.model.EmojiRealm).\n"
                  + " Expected:\n" + _infoTblEmoji + "\n"
                  + " Found:\n" + _existingTblEmoji);
        }
      }
    }, "2da68dcf9e9c1c5e71e3bbb96af856b1", "0a3d7a84459ce424f9d31c159f2c450f");
    // The callback built above is attached here, so the helper runs the create, open and validate
    // steps when the file is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation is chosen by whoever
    // built that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above, since the tracker watches tables by name.
    return new InvalidationTracker(this, "tbl_eng","tbl_other","tbl_personal","tbl_emoji");
  }

  @Override
  public void clearAllTables() {
    // Emptying four tables is blocking work, so this guards against running it on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all; setTransactionSuccessful is reached only
      // if every DELETE succeeds.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_eng`");
      _db.execSQL("DELETE FROM `tbl_other`");
      _db.execSQL("DELETE FROM `tbl_personal`");
      _db.execSQL("DELETE FROM `tbl_emoji`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failed delete, so the transaction is always closed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DictEngDao engDao() {
    // Fast path with no locking once the DAO exists.
    if (_dictEngDao != null) {
      return _dictEngDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and taking the lock; without it two instances could be built.
        if(_dictEngDao == null) {
          _dictEngDao = new DictEngDao_Impl(this);
        }
        return _dictEngDao;
      }
    }
  }

  @Override
  public DictOtherDao otherDao() {
    if (_dictOtherDao != null) {
      return _dictOtherDao;
    } else {
      synchronized(this) {
        if(_dictOtherDao == null) {
          _dictOtherDao = new DictOtherDao_Impl(this);
        }
        return _dictOtherDao;
      }
    }
  }

  @Override
  public DictPersonalDao personalDao() {
    if (_dictPersonalDao != null) {
      return _dictPersonalDao;
    } else {
      synchronized(this) {
        if(_dictPersonalDao == null) {
          _dictPersonalDao = new DictPersonalDao_Impl(this);
        }
        return _dictPersonalDao;
      }
    }
  }

  @Override
  public EmojiDao emojiDao() {
    if (_emojiDao != null) {
      return _emojiDao;
    } else {
      synchronized(this) {
        if(_emojiDao == null) {
          // Same double-checked pattern as the other getters; each DAO is built with this database
          // instance.
          _emojiDao = new EmojiDao_Impl(this);
        }
        return _emojiDao;
      }
    }
  }
}
