package com.dorvavex.voicekeyboard.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.dorvavex.voicekeyboard.model.DictPersonal;

import java.util.List;

/**
 * Learned words: prefix look-up, most frequent first, insert, update and the row count (the next
 * id is count + 1).
 */
@Dao
public interface DictPersonalDao {
    @Query("SELECT * FROM tbl_personal WHERE word LIKE :query || '%' ORDER BY frequency DESC LIMIT 10")
    List<DictPersonal> getWords(String query);

    /**
     * Stores the id the caller set. A duplicate id is ignored by the insertion query.
     */
    @Insert
    void insert(DictPersonal model);

    @Update
    void update(DictPersonal model);

    /**
     * An empty table gives 0, so the first learned word gets id 1.
     */
    @Query("SELECT COUNT(*) FROM tbl_personal")
    int count();
}
