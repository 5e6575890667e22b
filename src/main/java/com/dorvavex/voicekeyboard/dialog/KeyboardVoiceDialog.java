/*
 * Follows the same flow as the layout chooser but over KeyboardSwitcher.localeOthersVoice, saving
 * the chosen row as the selected voice-input locale index. The cancelable flag lets callers block
 * closing by back press or by a touch outside the dialog.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

public class KeyboardVoiceDialog {

    private DialogInterface.OnDismissListener onDismissListener;
    private final AlertDialog dialog;

    public KeyboardVoiceDialog(Context context,boolean cancelable) {
        // Row order follows localeOthersVoice, so the saved index points back into that array.
        String[] localeNames = new String[KeyboardSwitcher.localeOthersVoice.length];
        for (int y = 0; y < KeyboardSwitcher.localeOthersVoice.length; y++) {
            localeNames[y] = KeyboardSwitcher.localeOthersVoice[y].getDisplayName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Voice Input");
        // When false, back press and touches outside do not close the dialog, so the user is
        // expected to tap a row.
        builder.setCancelable(cancelable);
        builder.setItems(localeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Settings.writeSelectedLocalVoiceIndex(PreferenceManager.getDefaultSharedPreferences(context),which);
            }
        });
        dialog = builder.create();

        // Passing through the field lets setOnDismissListener be called after construction.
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
