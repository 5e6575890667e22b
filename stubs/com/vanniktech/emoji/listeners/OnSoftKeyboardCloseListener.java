// Stand-in for the emoji library's listener of the same name (keyboard variant, served by no
// registry): only what this project calls.
package com.vanniktech.emoji.listeners;

public interface OnSoftKeyboardCloseListener {
    /** The popup gave the keyboard area back. */
    void onKeyboardClose();
}
