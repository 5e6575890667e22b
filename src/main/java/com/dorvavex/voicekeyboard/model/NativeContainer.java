package com.dorvavex.voicekeyboard.model;

/**
 * Marks a full-width slot for a native advert in the font list; the font grid gives such an entry
 * a whole row. Nothing places one in the list yet.
 */
public class NativeContainer {
}
