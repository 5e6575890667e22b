package com.dorvavex.voicekeyboard.model;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * A keyboard font: its asset path (or "Default" for the system font), the name shown and stored,
 * and the sample text shown in it.
 */
public class Font {

    private final String fontPath;
    private final String fontName;
    private final String sample;

    public Font(String path, String name, String sample) {
        this.fontPath = path;
        this.fontName = name;
        this.sample = sample;
    }

    public String getFontPath() {
        return fontPath;
    }

    public String getFontName() {
        return fontName;
    }

    public String getSample() {
        return sample;
    }

    /** The typeface to draw in: the asset's, or the system's for "Default". */
    public Typeface getTypeface(AssetManager assets) {
        // "Default" must match exactly, case included; any other path must name an existing asset,
        // and each call builds a new Typeface.
        return "Default".equals(fontPath) ? Typeface.DEFAULT : Typeface.createFromAsset(assets, fontPath);
    }
}
