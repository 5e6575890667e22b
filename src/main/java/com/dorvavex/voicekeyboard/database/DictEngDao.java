package com.dorvavex.voicekeyboard.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import com.dorvavex.voicekeyboard.model.DictEng;

import java.util.List;

/**
 * English words: prefix look-up, most frequent first, and frequency updates.
 */
@Dao
public interface DictEngDao {
    /**
     * At most ten words, most frequent first. SQLite's LIKE ignores case for ASCII letters.
     */
    @Query("SELECT * FROM tbl_eng WHERE word LIKE :query || '%' ORDER BY frequency DESC LIMIT 10")
    List<DictEng> getWords(String query);

    @Update
    void update(DictEng model);
}
