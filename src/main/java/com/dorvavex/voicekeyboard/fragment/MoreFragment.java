/*
 * Builds the keyboard's More settings screen: it reads saved values through Settings, shows them
 * in labels and check boxes, and writes changes back to the default SharedPreferences. One click
 * listener and one checked-change listener, both held in fields, branch on the view id. The row
 * buttons for check box settings just flip their box, so saving happens in one place. Height,
 * layout and voice choices open dialogs, and each dismiss handler re-reads the stored value to
 * refresh its label. The host activity, when it implements OnFragmentInteractionListener, is told
 * when the keyboard height may have changed.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvavex.voicekeyboard.HelpActivity;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.dialog.KeyboardHeightDialog;
import com.dorvavex.voicekeyboard.dialog.KeyboardLayoutDialog;
import com.dorvavex.voicekeyboard.dialog.KeyboardVoiceDialog;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MoreFragment extends Fragment {
    public static final String TAG = "More";

    /**
     * Each setting row is a clickable container paired with a label or check box that shows its
     * current value.
     */
    private View btnKeyboardLanguage;
    private TextView txtkeyboardLanguageValue;
    private View btnKeyboardVoiceLanguage;
    private TextView txtkeyboardVoiceValue;

    private View btnKeyboardHeight;
    private TextView txtkeyboardHeightValue;

    private View btnSpecialChar;
    private CheckBox chkSpecialChar;

    private View btnShowPopup;
    private CheckBox chkShowPopup;

    private View btnShowNumberRow;
    private CheckBox chkShowNumberRow;

    private View btnRateUs;
    private View btnShare;
    private View btnHelp;
    private View btnMoreApps;
    private View btnPrivacyPolicy;
    private FrameLayout bannerLayout;

    /**
     * The host activity when it implements the interface, set in onActivityCreated and cleared in
     * onDestroy; otherwise null, so every call through it is guarded.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Assigned in onViewCreated; the checked-change listener writes through it, so it must be set
     * before any check box can change.
     */
    private SharedPreferences sharedPreferences;

    public MoreFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing in the fragment reads
     * arguments.
     */
    public static MoreFragment newInstance() {

        Bundle args = new Bundle();

        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialise view
        btnKeyboardLanguage = view.findViewById(R.id.btn_keyboard_language);
        txtkeyboardLanguageValue = view.findViewById(R.id.txt_keyboard_language_value);
        btnKeyboardVoiceLanguage = view.findViewById(R.id.btn_keyboard_voice_language);
        txtkeyboardVoiceValue = view.findViewById(R.id.txt_keyboard_language_voice_value);
        btnKeyboardHeight = view.findViewById(R.id.btn_keyboard_height);
        txtkeyboardHeightValue = view.findViewById(R.id.txt_keyboard_height_value);
        btnSpecialChar = view.findViewById(R.id.btn_special_char);
        chkSpecialChar = view.findViewById(R.id.chk_special_char);
        btnShowPopup = view.findViewById(R.id.btn_show_popup);
        chkShowPopup = view.findViewById(R.id.chk_show_popup);
        btnShowNumberRow = view.findViewById(R.id.btn_show_number_row);
        chkShowNumberRow = view.findViewById(R.id.chk_show_number_row);
        btnPrivacyPolicy = view.findViewById(R.id.btn_privacy);
        btnHelp = view.findViewById(R.id.btn_help);
        btnRateUs = view.findViewById(R.id.btn_rate_us);
        btnShare = view.findViewById(R.id.btn_share);
        btnMoreApps = view.findViewById(R.id.btn_more_apps);

        // Add click listener in view
        btnKeyboardLanguage.setOnClickListener(onClickListener);
        btnKeyboardVoiceLanguage.setOnClickListener(onClickListener);

        btnKeyboardHeight.setOnClickListener(onClickListener);
        btnShowPopup.setOnClickListener(onClickListener);
       btnSpecialChar.setOnClickListener(onClickListener);
       btnShowNumberRow.setOnClickListener(onClickListener);
       btnPrivacyPolicy.setOnClickListener(onClickListener);
       btnHelp.setOnClickListener(onClickListener);
       btnRateUs.setOnClickListener(onClickListener);
       btnShare.setOnClickListener(onClickListener);
       btnMoreApps.setOnClickListener(onClickListener);

       // Set default keyboard height value
        final int height = KeyboardHeightDialog.getPercentageFromValue(Settings.readKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(getContext()), 1f));
        txtkeyboardHeightValue.setText("("+height+"%)");

        // Set checkbox value
        chkShowNumberRow.setChecked(Settings.readShowNumberRow(sharedPreferences));
        chkShowPopup.setChecked(Settings.readKeyPreviewPopupEnabled(sharedPreferences, getResources()));
        chkSpecialChar.setChecked(Settings.readHideSpecialChars(sharedPreferences));

        // Attach listner on checkbox
        chkShowNumberRow.setOnCheckedChangeListener(checkedChangeListener);
        chkShowPopup.setOnCheckedChangeListener(checkedChangeListener);
        chkSpecialChar.setOnCheckedChangeListener(checkedChangeListener);

        // displaying keyboard language name only whe they are available
        if (KeyboardSwitcher.localeOthers.length > 1) {
            btnKeyboardLanguage.setVisibility(View.VISIBLE);
            int localePosition = Settings.readSelectedLocalIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
            Locale locale = KeyboardSwitcher.localeOthers[localePosition];
            txtkeyboardLanguageValue.setText(locale.getDisplayName());
        } else {
            // GONE removes the row from the layout, so no empty space is left where it would be.
            btnKeyboardLanguage.setVisibility(View.GONE);
        }
        // displaying keyboard voice language name only when they are available
        if (KeyboardSwitcher.localeOthersVoice.length > 1) {
            btnKeyboardVoiceLanguage.setVisibility(View.VISIBLE);
            int localePosition = Settings.readSelectedLocalVoiceIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
            Locale locale = KeyboardSwitcher.localeOthersVoice[localePosition];
            txtkeyboardVoiceValue.setText(locale.getDisplayName());
        } else {
            btnKeyboardVoiceLanguage.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the toggled setting by the check box's id; ids not listed are ignored.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // compoundButton is the box whose state changed, whether it was tapped directly or
            // flipped by its row's click.
            switch (compoundButton.getId()){
                case R.id.chk_show_popup:
                    Settings.writeKeyPreviewPopupEnabled(sharedPreferences, isChecked);
                    break;
                case R.id.chk_show_number_row:
                    Settings.writeShowNumberRow(sharedPreferences, isChecked);
                    // A number row changes the keyboard's height, so the listener is told.
                    if(mListener != null){
                        mListener.onKeyboardHeightUpdated();
                    }
                    break;
                case R.id.chk_special_char:
                    Settings.writeHideSpecialChars(sharedPreferences, isChecked);
                    break;
            }
        }
    };
    /**
     * Routes every button click by view id. Dialog rows refresh their label when the dialog
     * closes, check box rows flip their box, and link rows start outside activities.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_help:
                    startActivity(new Intent(getContext(), HelpActivity.class));
                    break;
                case R.id.btn_keyboard_height:
                    // The dismiss listener is attached after show(). Whenever and however the
                    // dialog closes, the label is refreshed from the saved height and the listener
                    // is told the height may have changed.
                    KeyboardHeightDialog dialog = new KeyboardHeightDialog(getContext());
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Any exception while refreshing is discarded, leaving the previous
                            // label text.
                            try {
                                final int height = KeyboardHeightDialog.getPercentageFromValue(Settings.readKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(getContext()), 1f));
                                txtkeyboardHeightValue.setText("("+height+"%)");
                                if(mListener != null){
                                    mListener.onKeyboardHeightUpdated();
                                }
                            }catch (Exception e){
                            }
                        }
                    });
                    break;
                case R.id.btn_keyboard_language:
                    KeyboardLayoutDialog dialogLayout = new KeyboardLayoutDialog(getContext());
                    dialogLayout.show();
                    dialogLayout.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                // An index outside localeOthers throws inside the try and is
                                // swallowed, so the label keeps its old text.
                                int keyboardLayoutIndex = Settings.readSelectedLocalIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));

                                Locale locale = KeyboardSwitcher.localeOthers[keyboardLayoutIndex];
                                txtkeyboardLanguageValue.setText(locale.getDisplayName());
                            }catch (Exception e){
                            }
                        }
                    });
                    break;

                case R.id.btn_keyboard_voice_language:
                    KeyboardVoiceDialog dialogVoice = new KeyboardVoiceDialog(getContext(), true);
                    dialogVoice.show();
                    dialogVoice.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                // As above for the voice language; an out-of-range index leaves
                                // the label unchanged.
                                int keyboardVoiceLayoutIndex = Settings.readSelectedLocalVoiceIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
                                Locale locale = KeyboardSwitcher.localeOthersVoice[keyboardVoiceLayoutIndex];
                                txtkeyboardVoiceValue.setText(locale.getDisplayName());
                            }catch (Exception e){
                            }
                        }
                    });
                    break;

                // Flipping the checkbox runs checkedChangeListener, which saves the setting and
                // tells the listener.
                case R.id.btn_show_number_row:
                    chkShowNumberRow.setChecked(!chkShowNumberRow.isChecked());
                    break;

                case R.id.btn_show_popup:
                    chkShowPopup.setChecked(!chkShowPopup.isChecked());
                    break;

                case R.id.btn_special_char:
                    chkSpecialChar.setChecked(!chkSpecialChar.isChecked());
                    break;

                case R.id.btn_privacy:
                    // If no app can open the privacy policy URL, the click does nothing.
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
                    }catch (ActivityNotFoundException e){
                    }
                    break;

                case R.id.btn_rate_us:
                    final String packageName = getActivity().getPackageName();//your application package name i.e play store application url
                    try {
                        // The market scheme opens the store app directly; when no app handles it,
                        // the same listing is opened as a web page instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + packageName)));
                    } catch (final ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + packageName)));

                    }
                    break;
                case R.id.btn_share:
                    try {
                        // Sends plain text through a chooser: a blank line, a recommendation
                        // naming the app, then the store link built from this package name. Any
                        // failure, such as a missing activity, is discarded.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        String shareMessage = "\nLet me recommend you the best " + getString(R.string.app_name) + "\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareIntent, "choose one"));
                    } catch (Exception e) {
                    }
                    break;

                case R.id.btn_more_apps:
                    // Opens the developer's store page with a plain view intent.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    break;

            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the activity does not implement the interface, mListener stays null and height
        // changes are not reported.
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the activity reference here keeps the fragment from holding on to it after
        // destruction.
        mListener = null;
    }
}
