package com.dorvavex.voicekeyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains how to turn the keyboard on, with shortcuts to the system's input method settings and
 * to the keyboard picker.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Opens the system list of input methods, where the user turns this keyboard on.
        findViewById(R.id.btn_enable_keyboard).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)));
        // The picker lists only keyboards already enabled, so the first button has to be used
        // before this one.
        findViewById(R.id.btn_choose_keyboard).setOnClickListener(v ->
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker());
    }
}
