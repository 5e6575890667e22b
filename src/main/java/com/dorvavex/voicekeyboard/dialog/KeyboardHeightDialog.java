/*
 * Shows a dialog for choosing the keyboard height as a percentage and saves it to the default
 * shared preferences as a fraction, the percentage divided by 100. The constructor reads the
 * stored fraction and turns it into a seek-bar offset above the 80% floor. It then wires the
 * buttons: default writes 1.0, save writes the slider's value, and cancel only closes. A caller's
 * dismiss listener, which may be set after construction, is passed on from the dialog's own
 * dismiss callback.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

public class KeyboardHeightDialog {

    /**
     * Scale between a stored fraction and a whole percentage, for example 1.2 and 120.
     */
    private static final float PERCENTAGE_FLOAT = 100.0f;
    /**
     * Lowest height percentage; seek-bar progress 0 maps to this value, so progress 25 means 105%.
     */
    private static final int HEIGHT_MIN_SCALE_VALUE = 80;

    /**
     * Kept separately because the dialog's own listener is fixed in the constructor; while this is
     * null, dismissals are ignored.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    private final AlertDialog dialog;

    public KeyboardHeightDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_keyboard_height, null, false);
        builder.setView(view);

        dialog = builder.create();

        TextView txtProgress = view.findViewById(R.id.txt_progress);
        SeekBar seekbarHeight = view.findViewById(R.id.seekbar);
        // The seek bar progress is an offset from the minimum height percentage
        seekbarHeight.setProgress(getPercentageFromValue(Settings.readKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(context), 1)) - HEIGHT_MIN_SCALE_VALUE);
        // The label shows Min or Max at either end of the bar and the percentage otherwise;
        // onProgressChanged repeats the same rule so the label stays current while dragging.
        if (seekbarHeight.getProgress() == 0) {
            txtProgress.setText("Min");
        } else if (seekbarHeight.getProgress() == seekbarHeight.getMax()) {
            txtProgress.setText("Max");
        } else {
            txtProgress.setText((seekbarHeight.getProgress() + HEIGHT_MIN_SCALE_VALUE) + "%");
        }

        view.findViewById(R.id.btn_default).setOnClickListener(v -> {
            dialog.dismiss();
            Settings.writeKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(context), getValueFromPercentage(100));
        });

        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            dialog.dismiss();
            // Progress is shifted back up by the floor before conversion, for example progress 30
            // becomes 110% and is stored as 1.1.
            Settings.writeKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(context), getValueFromPercentage(seekbarHeight.getProgress() + HEIGHT_MIN_SCALE_VALUE));
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

        seekbarHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekbarHeight.getProgress() == 0) {
                    txtProgress.setText("Min");
                } else if (seekbarHeight.getProgress() == seekbarHeight.getMax()) {
                    txtProgress.setText("Max");
                } else {
                    txtProgress.setText((seekbarHeight.getProgress() + HEIGHT_MIN_SCALE_VALUE) + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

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

    /**
     * The cast truncates toward zero, so a stored 1.059 becomes 105; it is public and static so
     * the stored fraction can be converted without a dialog.
     */
    public static int getPercentageFromValue(float value) {
        return (int) (value * PERCENTAGE_FLOAT);
    }

    private float getValueFromPercentage(int percentage) {
        return percentage / PERCENTAGE_FLOAT;
    }

}
