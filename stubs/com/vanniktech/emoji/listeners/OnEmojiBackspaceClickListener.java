// Stand-in for the emoji library's listener of the same name (keyboard variant, served by no
// registry): only what this project calls.
package com.vanniktech.emoji.listeners;

public interface OnEmojiBackspaceClickListener {
    /** The popup's backspace was tapped. */
    void onEmojiBackspaceClick(android.view.View view);
}
