package com.dorvavex.voicekeyboard.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A shipped Tamil word (tbl_other, keyed by a text id) and how often it was picked.
 */
@Entity(tableName = "tbl_other")
public class DictOther {
    @PrimaryKey
    @NonNull
    private String id;
    private String word;
    private long frequency;

    /**
     * The id must not be null.
     */
    public DictOther(@NonNull String id, String word, long frequency) {
        this.id = id;
        this.word = word;
        this.frequency = frequency;
    }

    @NonNull
    public String getId() {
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
