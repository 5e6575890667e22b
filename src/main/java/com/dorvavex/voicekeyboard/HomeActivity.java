package com.dorvavex.voicekeyboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.media.moneitizing.PromotionAdd;

import com.dorvavex.voicekeyboard.dialog.ThemeDialog;
import com.dorvavex.voicekeyboard.fragment.FontFragment;
import com.dorvavex.voicekeyboard.fragment.MoreFragment;
import com.dorvavex.voicekeyboard.fragment.SettingFragment;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.utils.PREF;

/**
 * The settings app: tabs for the key settings, the fonts and the other options, a theme picker,
 * and a field to try the keyboard in.
 */
public class HomeActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    private EditText editTry;
    private View tabSettings;
    private View tabFonts;
    private View tabMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The themes dialog shows the ad strip, which needs this even before the keyboard ran.
        PromotionAdd.init(this);
        setContentView(R.layout.activity_home);

        editTry = findViewById(R.id.edit_try);
        tabSettings = findViewById(R.id.btn_tab_settings);
        tabFonts = findViewById(R.id.btn_tab_fonts);
        tabMore = findViewById(R.id.btn_tab_more);

        tabSettings.setOnClickListener(v -> showTab(SettingFragment.TAG));
        tabFonts.setOnClickListener(v -> showTab(FontFragment.TAG));
        tabMore.setOnClickListener(v -> showTab(MoreFragment.TAG));
        findViewById(R.id.btn_themes).setOnClickListener(v -> showThemes());

        // Only on a fresh start. After recreation the fragment manager has already restored the
        // shown fragment, and replacing it would lose that fragment's state.
        if (savedInstanceState == null) {
            showTab(SettingFragment.TAG);
        } else {
            // The fragment manager brought back the last tab; only its button needs marking.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The tag is the one showTab passed to replace. An empty container falls back to
            // marking the settings button.
            markTab(shown == null ? SettingFragment.TAG : shown.getTag());
        }
    }

    private void showTab(String tag) {
        Fragment fragment;
        if (FontFragment.TAG.equals(tag)) {
            fragment = FontFragment.newInstance();
        } else if (MoreFragment.TAG.equals(tag)) {
            fragment = MoreFragment.newInstance();
        } else {
            fragment = SettingFragment.newInstance();
        }
        // replace drops the current tab's fragment. Nothing goes on the back stack, so Back leaves
        // the activity rather than stepping back through tabs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit();
        // Marked at once, while the commit is still pending, so the button matches the tab asked
        // for.
        markTab(tag);
    }

    /**
     * For a known tag, exactly one button ends up selected.
     */
    private void markTab(String tag) {
        tabSettings.setSelected(SettingFragment.TAG.equals(tag));
        tabFonts.setSelected(FontFragment.TAG.equals(tag));
        tabMore.setSelected(MoreFragment.TAG.equals(tag));
    }

    private void showThemes() {
        // The dialog opens on the theme the keyboard uses now.
        ThemeDialog dialog = new ThemeDialog(this, KeyboardTheme.getKeyboardTheme(this));
        dialog.setOnThemeDialogStatusListener(new ThemeDialog.OnThemeDialogStatusListener() {
            @Override
            public void onApply(KeyboardTheme theme) {
                PREF.SetSelectedThemeKey(HomeActivity.this, theme.mThemeId);
                PREF.SetSelectedTheme(HomeActivity.this, theme.mThemeName);
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();
    }

    /**
     * Restarts input on the try field, so a keyboard open on it is laid out again with the new
     * height and rows.
     */
    @Override
    public void onKeyboardHeightUpdated() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.restartInput(editTry);
    }

    /** The choice is stored: a keyboard open on the try field is laid out again in that font. */
    @Override
    public void onFontSelected(Font font) {
        onKeyboardHeightUpdated();
    }
}
