/*
 * Room entity for one row of tbl_eng: a fixed id and word, with a pick count that only
 * setFrequency may change after construction.
 */
package com.dorvavex.voicekeyboard.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A shipped English word (tbl_eng) and how often it was picked.
 */
@Entity(tableName = "tbl_eng")
public class DictEng {
    @PrimaryKey
    private long id;
    private String word;
    private long frequency;

    public DictEng(long id, String word, long frequency) {
        this.id = id;
        this.word = word;
        this.frequency = frequency;
    }

    public long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }
}
