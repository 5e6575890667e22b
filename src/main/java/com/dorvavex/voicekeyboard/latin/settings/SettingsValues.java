/*
 * Reads every keyboard setting once into final fields, from the shared preferences through
 * Settings' readers and from resources and the current configuration. Code holding one instance
 * sees a fixed set of values, and a changed preference appears only in an instance built later.
 */
package com.dorvavex.voicekeyboard.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorvavex.voicekeyboard.R;

/**
 * One snapshot of the settings, taken when the keyboard opens.
 */
public class SettingsValues {
    public final boolean mHideSpecialChars;
    public final boolean mShowNumberRow;
    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay;
    public final boolean mHasHardwareKeyboard;
    public final boolean mSoundOn;
    /** 0..1, as AudioManager.playSoundEffect takes it. */
    public final float mKeypressSoundVolume;
    public final boolean mVibrateOn;
    public final int mKeypressVibrationDuration;
    /** The keyboard height as a fraction of the default height. */
    public final float mKeyboardHeightScale;

    public SettingsValues(final SharedPreferences prefs, final Resources res) {
        mHideSpecialChars = Settings.readHideSpecialChars(prefs);
        mShowNumberRow = Settings.readShowNumberRow(prefs);
        mKeyPreviewPopupOn = Settings.readKeyPreviewPopupEnabled(prefs, res);
        // The linger time comes from a resource integer, not from the preferences, so no stored
        // setting changes it.
        mKeyPreviewPopupDismissDelay = res.getInteger(R.integer.config_key_preview_linger_timeout);
        final Configuration conf = res.getConfiguration();
        // True only when the configuration reports a keyboard and does not mark it hidden; either
        // condition failing gives false.
        mHasHardwareKeyboard = conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
        mSoundOn = Settings.readKeypressSoundEnabled(prefs);
        // The stored volume is a percentage, so a stored 5 becomes 0.05 here.
        mKeypressSoundVolume = Settings.readKeypressSoundVolume(prefs, res) / 100f;
        mVibrateOn = Settings.readVibrationEnabled(prefs);
        mKeypressVibrationDuration = Settings.readKeypressVibrationDuration(prefs, res);
        // 1f is the fallback when no height is stored, meaning the full default height.
        mKeyboardHeightScale = Settings.readKeyboardHeight(prefs, 1f);
    }
}
