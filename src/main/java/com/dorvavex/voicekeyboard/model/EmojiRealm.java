package com.dorvavex.voicekeyboard.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A shipped emoji (tbl_emoji): codepoints holds the emoji text itself, name the English word it
 * is suggested for, and frequency how often it was picked.
 */
@Entity(tableName = "tbl_emoji")
public class EmojiRealm {
    /**
     * The id is not generated, so rows must arrive with distinct ids.
     */
    @PrimaryKey
    private long id;
    private String codepoints;
    private String name;
    private long frequency;

    public EmojiRealm(long id, String codepoints, String name, long frequency) {
        this.id = id;
        this.codepoints = codepoints;
        this.name = name;
        this.frequency = frequency;
    }

    public long getId() {
        return id;
    }

    public String getCodepoints() {
        return codepoints;
    }

    /**
     * Name is an English word, not the emoji, so lookups by typed word go through it.
     */
    public String getName() {
        return name;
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
