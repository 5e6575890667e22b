// Stand-in for the emoji library's listener of the same name (keyboard variant, served by no
// registry): only what this project calls.
package com.vanniktech.emoji.listeners;

public interface OnSoftKeyboardOpenListener {
    /** The popup took the keyboard area of the given height. */
    void onKeyboardOpen(int keyBoardHeight);
}
