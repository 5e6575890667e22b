package com.dorvavex.voicekeyboard.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import com.dorvavex.voicekeyboard.model.DictOther;

import java.util.List;

/**
 * Tamil words: prefix look-up, most frequent first, and frequency updates.
 */
@Dao
public interface DictOtherDao {
    /**
     * Same look-up as the English one, on tbl_other: ten words at most, most frequent first.
     */
    @Query("SELECT * FROM tbl_other WHERE word LIKE :query || '%' ORDER BY frequency DESC LIMIT 10")
    List<DictOther> getWords(String query);

    @Update
    void update(DictOther model);
}
