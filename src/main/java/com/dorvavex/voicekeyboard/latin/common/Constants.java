package com.dorvavex.voicekeyboard.latin.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Key codes of the keyboard layouts (res/xml) and the network check that the keyboard and the
 * ad strip share.
 */
public final class Constants {
    private Constants() {}

    /** Functional keys carry negative codes; text keys carry their code point. */
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    public static final int CODE_DELETE = -5;
    public static final int CODE_LANGUAGE_SWITCH = -101;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';

    /** True when the device has a connected network. */
    public static boolean IsNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
