/*
 * Lists the display names of the locales in KeyboardSwitcher.localeOthers and stores the position
 * of the tapped row as the selected layout index in the default shared preferences. A caller's
 * dismiss listener, which may be set after construction, is passed on from the dialog.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

public class KeyboardLayoutDialog {

    private DialogInterface.OnDismissListener onDismissListener;
    private final AlertDialog dialog;

    public KeyboardLayoutDialog(Context context) {
        // Names are built in array order, so a row's position equals its index into localeOthers,
        // which is the value saved later.
        String[] localeNames = new String[KeyboardSwitcher.localeOthers.length];
        for (int y = 0; y < KeyboardSwitcher.localeOthers.length; y++) {
            localeNames[y] = KeyboardSwitcher.localeOthers[y].getDisplayName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Keyboard Layout");
        builder.setItems(localeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is the zero-based row that was tapped; nothing is written if the dialog
                // closes without a tap.
                Settings.writeSelectedLocalIndex(PreferenceManager.getDefaultSharedPreferences(context), which);
            }
        });
        dialog = builder.create();

        dialog.setOnDismissListener(di -> {
            if (onDismissListener != null)
                onDismissListener.onDismiss(di);
        });
    }


    public void show() {
        dialog.show();
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
