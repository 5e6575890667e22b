/*
 * Lets the user page through the KeyboardTheme.KEYBOARD_THEMES thumbnails with previous and next
 * buttons and reports the chosen theme to a listener. The constructor starts at the theme whose
 * name matches the one passed in and shows a banner in the placeholder. Glide loads each thumbnail
 * into a single image view. Apply calls onApply with the theme at the current position and then
 * dismisses, which leads to onDismiss; any other close gives only onDismiss.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.app.media.moneitizing.Banner;
import com.bumptech.glide.Glide;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;

public class ThemeDialog {

    /**
     * Refers to the shared static array rather than a copy.
     */
    KeyboardTheme[] keyboardThemes = KeyboardTheme.KEYBOARD_THEMES;

    private final AlertDialog dialog;
    private final Context mContext;
    /**
     * Index into keyboardThemes of the thumbnail being shown; it stays 0 if no theme name matches.
     */
    private int currentPos;
    private OnThemeDialogStatusListener dialogStatusListener;


    public ThemeDialog(Context context, KeyboardTheme theme) {
        this.mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme, null, false);
        builder.setView(view);

        dialog = builder.create();
        FrameLayout mainBannerContainer = view.findViewById(R.id.fl_adplaceholder);


        Banner banner = new Banner(context);
        mainBannerContainer.addView(banner);

        for (int y = 0; y < keyboardThemes.length; y++) {
            if (keyboardThemes[y].mThemeName.equals(theme.mThemeName)) {
                currentPos = y;
                break;
            }
        }

        ImageView imgTheme = view.findViewById(R.id.img_theme);
        Glide.with(context).load(keyboardThemes[currentPos].mThumbnail).into(imgTheme);

        view.findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPos = currentPos - 1;
                // Clamped rather than wrapped, so pressing previous at the first theme keeps
                // showing it.
                if (currentPos < 0) currentPos = 0;
                Glide.with(context).load(keyboardThemes[currentPos].mThumbnail).into(imgTheme);
            }
        });

        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPos = currentPos + 1;
                // With 5 themes at index 4, next gives 5, which is reset to 4.
                if (currentPos == keyboardThemes.length) currentPos = keyboardThemes.length - 1;
                Glide.with(context).load(keyboardThemes[currentPos].mThumbnail).into(imgTheme);
            }
        });

        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            // onApply runs before dismiss, so the listener gets the choice before its onDismiss
            // call.
            if (dialogStatusListener != null)
                dialogStatusListener.onApply(keyboardThemes[currentPos]);
            dialog.dismiss();
        });


        dialog.setOnDismissListener(di -> {
            di.dismiss();
            if (dialogStatusListener != null)
                dialogStatusListener.onDismiss();
        });
    }


    public void show() {
        dialog.show();
    }


    public void setOnThemeDialogStatusListener(OnThemeDialogStatusListener dialogStatusListener) {
        this.dialogStatusListener = dialogStatusListener;
    }

    /**
     * Callbacks for a chosen theme and for the dialog closing by any route.
     */
    public interface OnThemeDialogStatusListener {
        void onApply(KeyboardTheme theme);

        void onDismiss();
    }
}
