// Stand-in for the emoji library's listener of the same name (keyboard variant, served by no
// registry): only what this project calls.
package com.vanniktech.emoji.listeners;

public interface OnEmojiPopupDismissListener {
    /** The popup was closed. */
    void onEmojiPopupDismiss();
}
