package com.dorvavex.voicekeyboard.listener;

import com.dorvavex.voicekeyboard.model.Font;

/**
 * Implemented by the activity that hosts the settings fragments, so they can report changes that
 * reach beyond their own screen.
 */
public interface OnFragmentInteractionListener {

    /**
     * The keyboard height or a row count changed; an open keyboard should be laid out again.
     */
    void onKeyboardHeightUpdated();

    /**
     * The user picked a keyboard font; it is already stored with PREF.SetCurrentFont.
     */
    void onFontSelected(Font font);
}
