/*
 * Wraps a context in the platformDialogTheme style, so dialogs built from the returned context
 * take that theme.
 */
package com.dorvavex.voicekeyboard.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.dorvavex.voicekeyboard.R;

public class DialogUtils {

   private DialogUtils() {}

   public static Context getPlatformDialogThemeContext(Context context) {
      return new ContextThemeWrapper(context, R.style.platformDialogTheme);
   }

}
