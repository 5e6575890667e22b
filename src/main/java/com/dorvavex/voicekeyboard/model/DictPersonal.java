package com.dorvavex.voicekeyboard.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A word the user typed that no dictionary had (tbl_personal), learned with the next id.
 */
@Entity(tableName = "tbl_personal")
public class DictPersonal {
    /**
     * The id is not generated, so the caller picks the next free id; a repeated id clashes.
     */
    @PrimaryKey
    private long id;
    private String word;
    private long frequency;

    public DictPersonal(long id, String word, long frequency) {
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

    /**
     * Frequency is the only field that changes after creation.
     */
    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }
}
