package com.dorvavex.voicekeyboard.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import com.dorvavex.voicekeyboard.model.EmojiRealm;

import java.util.List;

/**
 * Emojis looked up by the start of their name, most frequent first, and frequency updates.
 */
@Dao
public interface EmojiDao {
    /**
     * Prefix match: "smi" finds names starting with "smi". At most ten rows come back, most
     * frequent first.
     */
    @Query("SELECT * FROM tbl_emoji WHERE name LIKE :query || '%' ORDER BY frequency DESC LIMIT 10")
    List<EmojiRealm> getEmojis(String query);

    @Update
    void update(EmojiRealm model);
}
