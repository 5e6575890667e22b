/*
 * Builds and switches the on-screen keyboard for the input method service, and runs the toolbar
 * strip above it: emoji popup, voice input, a translation handoff to another app, a settings
 * button and an ad slot. init must run first. It binds the service and creates the KeyboardState
 * machine, which calls back into the set*Keyboard methods to choose which keyboard element is
 * shown. onCreateInputView inflates the view tree and wires the toolbar. After that, loadKeyboard
 * picks English or the saved local locale, sizes the keys around the banner and builds the layout
 * set that setKeyboard reads. isKeyboardOpen(boolean) tracks visibility: it stops voice input on
 * close and, on open, pulls a pending translation back from the clipboard.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.media.moneitizing.Banner;
import com.app.media.moneitizing.listener.AdvertiserListener;
import com.dorvavex.voicekeyboard.HomeActivity;
import com.dorvavex.voicekeyboard.PageTransformer;
import com.dorvavex.voicekeyboard.PermissionActivity;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardState;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardTextsSet;
import com.dorvavex.voicekeyboard.latin.InputView;
import com.dorvavex.voicekeyboard.latin.LatinIME;
import com.dorvavex.voicekeyboard.latin.RichInputMethodManager;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;
import com.dorvavex.voicekeyboard.utils.DialogUtils;
import com.dorvavex.voicekeyboard.latin.utils.ResourceUtils;
import com.dorvavex.voicekeyboard.listener.OnTTStatusListener;
import com.dorvavex.voicekeyboard.services.TTSService;
import com.dorvavex.voicekeyboard.utils.PERMISSON;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.vanniktech.emoji.EmojiPopup;

import java.util.HashMap;
import java.util.Locale;

/**
 * One shared instance serves both roles: as a SwitchActions target it receives KeyboardState's
 * decisions, and as a view owner it holds every toolbar widget of the input view created last.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions {
    private static final String TAG = KeyboardSwitcher.class.getSimpleName();

    /**
     * Created eagerly, but most fields stay null until init and onCreateInputView have run.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private LatinIME mLatinIME;
    private RichInputMethodManager mRichImm;
    private KeyboardState mState;
    /**
     * Replaced whenever the keyboard theme changes; inflation, resources, preferences, toasts and
     * system services all go through it, so it is null until the first theme update.
     */
    public Context mThemeContext;
    private KeyboardTheme mKeyboardTheme;
    /**
     * Rebuilt on each loadKeyboard; setKeyboard and getKeyboardSwitchState read whichever set was
     * built last.
     */
    private KeyboardLayoutSet mKeyboardLayoutSet;

    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    private InputView mCurrentInputView;
    private MainKeyboardView mKeyboardView;
    private View mMainKeyboardFrame;

    //TTS
    private TTSService ttsService;
    /**
     * Only while this is true does startTTS create a voice service; isKeyboardOpen(boolean) is the
     * only writer.
     */
    private boolean isKeyboardOpen=false;
    /**
     * Millisecond timestamp set by launchApp and sent to the translator. isKeyboardOpen(true)
     * consumes it once and then clears it.
     */
    public String TRANSLATION_KEY;

    //Layout
    private View layoutParent,layoutSuggestion, layoutTTS;
    private ImageView btnSettings,btnEmoji, btnMic, btnTTSStop;
    public RecyclerView suggestionList;
    private RecognitionProgressView ttsAnimator;
    private TextView txtTTS;
    private View bannerLayout;
    private FrameLayout mAdPlaceHolder;
    private TextView txtAdvertisement;
    private TextView btnTranslate;

    private Drawable bgSuggestion,bgVoice;
    private int colorMicNormal,colorMicActive;
    private EmojiPopup emojiPopup;
    public static final int DEFAULT_LOCALE_VOICE_INDEX = 0;

    /**
     * Reads the saved voice-locale index from default preferences and returns the tag at that
     * position, e.g. index 1 gives "ta-LK". The index must lie in 0..3, the length of
     * localeOthersVoiceISO2, or the array access throws.
     */
    public static String GetVoiceISOCode(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int selectedLocalIndex = Settings.readSelectedLocalVoiceIndex(sp);
        return localeOthersVoiceISO2[selectedLocalIndex];
    }
    /**
     * Locales for the local-language keyboard. The saved keyboard index selects from here and from
     * subTypeOthers, which has the same three positions.
     */
    public static final Locale[] localeOthers = {
            new Locale("ta", "IN"),             //Tamil-India
            new Locale("ta", "LK"),             //Tamil-Lanka
            new Locale("ta", "SG"),             //Tamil-Singapore
    };

    /**
     * Voice locales have a fourth entry that the keyboard locales lack, so the voice index range
     * (0..3) is wider than the keyboard index range (0..2).
     */
    public static final Locale[] localeOthersVoice = {
            new Locale("ta", "IN"),             //Tamil-India
            new Locale("ta", "LK"),             //Tamil-Lanka
            new Locale("ta", "SG"),             //Tamil-Singapore
            new Locale("ta", "MY"),             //Tamil-Malaysia
    };
    /**
     * Parallel to localeOthersVoice in the same order, written with a hyphen because these strings
     * go out as language tags.
     */
    public static final String[] localeOthersVoiceISO2 = {
            "ta-IN",             //Tamil-India
            "ta-LK",             //Tamil-Lanka
            "ta-SG",             //Tamil-Singapore
            "ta-MY"              //Tamil-Malaysia
    };
    /**
     * Maps a country code to its position in localeOthers, e.g. "LK" to 1. It is static and filled
     * by initInternal, so a repeated init only puts the same keys again.
     */
    public static HashMap<String,Integer> localSubtypeIndex = new HashMap<>();

    /**
     * Locale chosen by the latest loadKeyboard and pushed into the subtype caches; null before the
     * first load.
     */
    public static Locale LOCAL_SELECTED = null;
    private final Locale localeEnglish = new Locale("en", "US");
    public static final String subTypeEnglish = "en_Us";
    /**
     * Hyphenated form of the English tag, sent in the translation intent opposite the local voice
     * tag.
     */
    public static final String subTypeEnglishForTranslation = "en-US";
    /**
     * Compared with the current keyboard's subtype name to tell whether the local keyboard is
     * showing. All three entries are equal, so any local locale matches whatever the saved index
     * is.
     */
    public static final String[] subTypeOthers = {
            "tamil", "tamil", "tamil"
    };

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    private KeyboardSwitcher() {
        // Intentional empty constructor for singleton.


    }

    /**
     * Must run before any other instance method, since mState and mRichImm are null until it does.
     */
    public static void init(final LatinIME latinIme) {
        sInstance.initInternal(latinIme);
    }

    private void initInternal(final LatinIME latinIme) {
        mLatinIME = latinIme;
        mRichImm = RichInputMethodManager.getInstance();
        mState = new KeyboardState(this);

        // Fills localSubtypeIndex from localeOthers: IN to 0, LK to 1, SG to 2.
        for(int i=0;i<localeOthers.length;i++){
            String country = localeOthers[i].getCountry();
            localSubtypeIndex.put(country,i);
        }
    }

    /**
     * Re-reads the selected theme. The input view is rebuilt and handed to the service only when
     * the theme actually changed and a view already exists; before the first onCreateInputView,
     * this only prepares the theme context.
     */
    public void updateKeyboardTheme() {
        final boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mLatinIME /* context */));
        if (themeUpdated && mKeyboardView != null) {
            mLatinIME.setInputView(onCreateInputView());
        }
    }

    /**
     * Updates keyboard theme and context theme wrapper.
     * @param context The context.
     * @param keyboardTheme The selected keyboard theme.
     * @return true if the given theme is different from the current one.
     */
    private boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
                                                              final KeyboardTheme keyboardTheme) {
        // The first call always takes this branch because mThemeContext is still null. Later calls
        // take it only when the selected theme differs from the stored one.
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme)) {
            mKeyboardTheme = keyboardTheme;
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
            // Tells KeyboardLayoutSet about the theme change, so keyboards built under the old
            // theme are not reused.
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }
        return false;
    }

    /**
     * Requires onCreateInputView to have run, since the ad placeholder, banner frame and main
     * keyboard view are used directly. With reOpen true, it stops voice input and flips between
     * English and the local language; with false, it keeps the language that is showing.
     */
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues settingsValues,
                             final int currentAutoCapsState, final int currentRecapitalizeState, boolean reOpen) {
        if (reOpen) stopTTS(false);
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(
                mThemeContext, editorInfo);
        final Resources res = mThemeContext.getResources();
        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        final int keyboardHeight = ResourceUtils.getKeyboardHeight(res, settingsValues);
        // Ad shown: the banner frame gets the full banner height and bannerHeight drops to 0, so
        // the keys keep the whole keyboard height. No ad: the frame collapses and the keys lose
        // the banner height. Say the heights are 600 and 150: with an ad the keys get 600, without
        // one they get 450.
        int bannerHeight = (int) mThemeContext.getResources().getDimension(R.dimen.banner_height);
        if(Constants.IsNetworkAvailable(mThemeContext)
                && (mThemeContext.getResources().getBoolean(R.bool.show_banner) || mThemeContext.getResources().getBoolean(R.bool.show_fb_advertisement))){
            mAdPlaceHolder.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
            params.height = bannerHeight;
            bannerLayout.setLayoutParams(params);
            bannerHeight = 0;
        } else {
            mAdPlaceHolder.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
            params.height = 1;
            bannerLayout.setLayoutParams(params);
        }
        builder.setShowSpecialChars(settingsValues.mHideSpecialChars);
        builder.setShowNumberRow(settingsValues.mShowNumberRow);
        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight-bannerHeight);
        // Null on the first load after a new view is inflated; the later branches rely on that to
        // tell a fresh view from a reload.
        Keyboard keyboard = getMainKeyboardView().getKeyboard();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mThemeContext);
        // Index into localeOthers and subTypeOthers, read from default preferences.
        int selectedLocalIndex = Settings.readSelectedLocalIndex(sp);
        if(keyboard!=null){
            // Reopening toggles the language. Example with index 1: a showing "tamil" subtype
            // switches to English, and an English keyboard switches to ta-LK.
            if(reOpen){
                // selectedLocalIndex indexes subTypeOthers and localeOthers, so it must be within
                // 0..2.
                if(keyboard.mId.mSubtypeName.equals(subTypeOthers[selectedLocalIndex])){
                    LOCAL_SELECTED = localeEnglish;
                    mRichImm.refreshSubtypeCaches(LOCAL_SELECTED);
                    // The flag written here is what the null-keyboard branch below reads to
                    // restore the language after the view is recreated.
                    Settings.writeIsEnglishKeyboard(sp,true);
                } else {
                    LOCAL_SELECTED = localeOthers[selectedLocalIndex];
                    mRichImm.refreshSubtypeCaches(LOCAL_SELECTED);
                    Settings.writeIsEnglishKeyboard(sp,false);
                }
            } else {
                // Plain reload: the language that is showing stays, and only the flag in
                // preferences is refreshed to match it.
                if(keyboard.mId.mSubtypeName.equals(subTypeOthers[selectedLocalIndex])){
                    LOCAL_SELECTED = localeOthers[selectedLocalIndex];
                    mRichImm.refreshSubtypeCaches(LOCAL_SELECTED);
                    Settings.writeIsEnglishKeyboard(sp,false);
                } else {
                    LOCAL_SELECTED = localeEnglish;
                    mRichImm.refreshSubtypeCaches(LOCAL_SELECTED);
                    Settings.writeIsEnglishKeyboard(sp,true);
                }
            }
        } else {
            // No keyboard yet: the stored flag decides, except that reOpen always forces English
            // here.
            boolean isEnglish = Settings.readIsEnglishKeyboard(sp);
            if(reOpen || isEnglish){
                LOCAL_SELECTED = localeEnglish;
                mRichImm.refreshSubtypeCaches(LOCAL_SELECTED);
            } else {
                LOCAL_SELECTED = localeOthers[selectedLocalIndex];
                mRichImm.refreshSubtypeCaches(LOCAL_SELECTED);
            }
        }
        // Takes the subtype from the caches refreshed just above, so the layout set is built for
        // the locale picked in this call.
        builder.setSubtype(mRichImm.getCurrentSubtype());
        builder.setLanguageSwitchKeyEnabled(mLatinIME.shouldShowLanguageSwitchKey());
        mKeyboardLayoutSet = builder.build();

        // Suggestion on/off is cached once per load and returned by isDictionaryEnable.
        mDictionary = PREF.IsSuggestionEnable(mThemeContext);
        try {
            // onLoadKeyboard makes the state machine call back into a set*Keyboard method, which
            // reads mKeyboardLayoutSet. That is why the build above must come first. A layout
            // failure is logged, and the keyboard shown before stays.
            mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
            mKeyboardTextsSet.setLocale(mRichImm.getCurrentSubtypeLocale(), mThemeContext);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }
    }

    /**
     * Defaults to off until the first loadKeyboard.
     */
    private boolean mDictionary = false;

    public boolean isDictionaryEnable(){
        return mDictionary;
    }

    /**
     * Saves state only while a keyboard is displayed, so the state machine never records a
     * keyboard that was never shown.
     */
    public void saveKeyboardState() {
        if (getKeyboard() != null) {
            mState.onSaveKeyboardState();
        }
    }

    /**
     * The emoji popup is dismissed before the view hides, and only when a keyboard view exists.
     */
    public void onHideWindow() {
        if (mKeyboardView != null) {
            if(emojiPopup!=null){
                emojiPopup.dismiss();
            }
            mKeyboardView.onHideWindow();
        }
    }

    /**
     * Target of every SwitchActions keyboard callback. It needs both the view and the layout set
     * to be non-null. It sets frame visibility, fetches the keyboard for the element id and
     * installs it in the single existing view instead of making a new one.
     */
    private void setKeyboard(final int keyboardId, final KeyboardSwitchState toggleState) {
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        setMainKeyboardFrame(currentSettingsValues, toggleState);
        final MainKeyboardView oldKeyboardView = mKeyboardView;
        final Keyboard oldKeyboard = oldKeyboardView.getKeyboard();
        // The reset check runs before the fetch, so a changed special-character or number-row
        // option forces the keyboard to be rebuilt rather than served from what was already built.
        final Keyboard newKeyboard = mKeyboardLayoutSet.getKeyboard(keyboardId, shouldResetKeyboardLayout());
        oldKeyboardView.updateKeyboardFont();
        oldKeyboardView.setKeyboard(newKeyboard);
        oldKeyboardView.setKeyPreviewPopupEnabled(currentSettingsValues.mKeyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        oldKeyboardView.updateShortcutKey(mRichImm.isShortcutImeReady());
        // The spacebar language is shown when there was no previous keyboard or the subtype name
        // changed, e.g. English to "tamil"; a shift or symbols change within one language does not
        // count.
        oldKeyboardView.startDisplayLanguageOnSpacebar(oldKeyboard == null
                        || !newKeyboard.mId.mSubtypeName.equals(oldKeyboard.mId.mSubtypeName) /* subtypeChanged */,
                1);
    }

    /**
     * Last seen layout options, compared on every setKeyboard to detect a change.
     */
    private boolean mShowSpecialChar=true;
    private boolean mShowNumberRow=false;

    /**
     * Example: number row turned on. mShowNumberRow is false while the set reports true, so both
     * fields update, the static reset runs and true is returned. The next call sees equal values
     * and returns false.
     */
    private boolean shouldResetKeyboardLayout(){
        if(mShowSpecialChar!=mKeyboardLayoutSet.isSpecialCharShown() || mShowNumberRow!=mKeyboardLayoutSet.isNumberRowShown()) {
            mShowSpecialChar = mKeyboardLayoutSet.isSpecialCharShown();
            mShowNumberRow = mKeyboardLayoutSet.isNumberRowShown();
            KeyboardLayoutSet.onSystemLocaleChanged();
            return true;
        }
        return  false;
    }

    public Keyboard getKeyboard() {
        if (mKeyboardView != null) {
            return mKeyboardView.getKeyboard();
        }
        return null;
    }

    public void resetKeyboardStateToAlphabet(int autoCapsFlags, int recapitalizeMode) {
        mState.onResetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
    }

    /**
     * Each of these forwards goes to the state machine, which may call a set*Keyboard method back
     * before returning.
     */
    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int autoCapsFlags, final int recapitalizeMode) {
        mState.onPressKey(code, isSinglePointer, autoCapsFlags, recapitalizeMode);
    }

    public void onReleaseKey(final int code, final boolean withSliding,
                             final int autoCapsFlags, final int recapitalizeMode) {
        mState.onReleaseKey(code, withSliding, autoCapsFlags, recapitalizeMode);
    }

    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        mState.onFinishSlidingInput(autoCapsFlags, recapitalizeMode);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetKeyboard() {
        // The ids 0..6 passed here are keyboard element ids for the layout set. 6 must stay equal
        // to SYMBOLS_SHIFTED's id, which getKeyboardSwitchState checks.
        setKeyboard(0, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetManualShiftedKeyboard() {
        setKeyboard(1, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        setKeyboard(2, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {
        setKeyboard(3, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        setKeyboard(4, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsKeyboard() {
        setKeyboard(5, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsShiftedKeyboard() {
        setKeyboard(6,
                KeyboardSwitchState.SYMBOLS_SHIFTED);
    }

    /**
     * Suppressed only when a hardware keyboard is present and the keyboard is currently judged
     * hidden.
     */
    public boolean isImeSuppressedByHardwareKeyboard(
            final SettingsValues settingsValues, final KeyboardSwitchState toggleState) {
        return settingsValues.mHasHardwareKeyboard && toggleState == KeyboardSwitchState.HIDDEN;
    }

    /**
     * The keyboard view and its frame always share one visibility, so a suppressed keyboard leaves
     * no empty frame behind.
     */
    private void setMainKeyboardFrame(
            final SettingsValues settingsValues, final KeyboardSwitchState toggleState) {
        final int visibility = isImeSuppressedByHardwareKeyboard(settingsValues, toggleState)
                ? View.GONE : View.VISIBLE;
        mKeyboardView.setVisibility(visibility);
        mMainKeyboardFrame.setVisibility(visibility);
    }

    /**
     * mKeyboardId matters only for SYMBOLS_SHIFTED, whose 6 matches setSymbolsShiftedKeyboard; the
     * -1 of the others matches no element id.
     */
    public static enum KeyboardSwitchState {
        HIDDEN(-1),
        SYMBOLS_SHIFTED(6),
        OTHER(-1);
        final int mKeyboardId;

        KeyboardSwitchState(int keyboardId) {
            mKeyboardId = keyboardId;
        }
    }

    /**
     * HIDDEN when nothing is built, no view exists or the view is not on screen; otherwise
     * SYMBOLS_SHIFTED only when element 6 is displayed.
     */
    public KeyboardSwitchState getKeyboardSwitchState() {
        boolean hidden = mKeyboardLayoutSet == null
                || mKeyboardView == null
                || !mKeyboardView.isShown();
        if (hidden) {
            return KeyboardSwitchState.HIDDEN;
        } else if (isShowingKeyboardId(KeyboardSwitchState.SYMBOLS_SHIFTED.mKeyboardId)) {
            return KeyboardSwitchState.SYMBOLS_SHIFTED;
        }
        return KeyboardSwitchState.OTHER;
    }

    @Override
    public void requestUpdatingShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        mState.onUpdateShiftState(autoCapsFlags, recapitalizeMode);
    }

    /**
     * The double-tap shift timer lives in the view; with no view, these calls do nothing and the
     * timeout query reports false.
     */
    @Override
    public void startDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.cancelDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * Updates state machine to figure out when to automatically switch back to the previous mode.
     */
    public void onEvent(final Event event, final int autoCapsFlags, final int recapitalizeMode) {
        mState.onEvent(event, autoCapsFlags, recapitalizeMode);
    }

    /**
     * Returns false when the view is missing or not shown, and false for an empty argument list. A
     * shown view is expected to hold a keyboard here. True as soon as any argument equals the
     * current element id.
     */
    public boolean isShowingKeyboardId(int... keyboardIds) {
        if (mKeyboardView == null || !mKeyboardView.isShown()) {
            return false;
        }
        final int activeKeyboardId = mKeyboardView.getKeyboard().mId.mElementId;
        for (int keyboardId : keyboardIds) {
            if (activeKeyboardId == keyboardId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs onCreateInputView to have run, since the view is used directly.
     */
    public boolean isShowingMoreKeysPanel() {
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    public View getVisibleKeyboardView() {
        return mKeyboardView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    /**
     * Cancels ongoing events before freeing memory, so no pending event touches freed state; it
     * does nothing without a view.
     */
    public void deallocateMemory() {
        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
    }

    /**
     * Closes any previous view, refreshes the theme, inflates a new tree and rebinds every widget
     * field and listener. The returned view goes to the service. It must run before loadKeyboard,
     * which uses the ad placeholder and banner frame found here.
     */
    public View onCreateInputView() {

        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
        // The theme context is refreshed before inflation, so the new tree picks up the current
        // theme.
        updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mLatinIME /* context */));

        mCurrentInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(
                R.layout.input_view, null);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mKeyboardView = mCurrentInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboardActionListener(mLatinIME);
        // The popup is rebuilt on every view creation because it is rooted at the frame just
        // inflated.
        setUpEmojiPopup(mMainKeyboardFrame);

        //Layouts
        bannerLayout = mCurrentInputView.findViewById(R.id.banner_frame);
        layoutParent = mCurrentInputView.findViewById(R.id.layout_sugg_tts);
        layoutSuggestion = mCurrentInputView.findViewById(R.id.layout_suggestion);

        btnSettings = mCurrentInputView.findViewById(R.id.btn_settings);
        btnTranslate = mCurrentInputView.findViewById(R.id.btn_translate);
        suggestionList = mCurrentInputView.findViewById(R.id.recyclerView);

        layoutTTS = mCurrentInputView.findViewById(R.id.layout_tts);
        btnEmoji = mCurrentInputView.findViewById(R.id.btn_emoji);
        btnMic = mCurrentInputView.findViewById(R.id.btn_mic);
        btnTTSStop = mCurrentInputView.findViewById(R.id.btn_tts_done);
        ttsAnimator = mCurrentInputView.findViewById(R.id.recognition_view);
        txtTTS = mCurrentInputView.findViewById(R.id.txt_listening);

        txtAdvertisement = mCurrentInputView.findViewById(R.id.txt_advertisement);
        mAdPlaceHolder = mCurrentInputView.findViewById(R.id.fl_adplaceholder);

        // Without voice support, the mic button and the voice panel are hidden at creation.
        if(!TTSService.isTTSSupported(mThemeContext)){
            btnMic.setVisibility(View.GONE);
            layoutTTS.setVisibility(View.GONE);
        }
        btnEmoji.setOnClickListener(v -> {
            showEmoji();
        });

        // Mic tap: with no network, voice stops and a toast shows; with the voice panel visible,
        // the tap toggles voice off; otherwise voice starts with the service as listener, in the
        // keyboard's current language.
        btnMic.setOnClickListener(v -> {

            // First check if internet connection is available
            if (!Constants.IsNetworkAvailable(mThemeContext)) {
                stopTTS(false);
                Toast.makeText(mThemeContext,
                        "Sorry!\nNo Internet Connection Found.\nWe need internet connection in order to process your voice.",
                        Toast.LENGTH_LONG).show();
            }
            else if(layoutTTS.getVisibility() == View.VISIBLE){
                stopTTS(false);
            } else {
                startTTS(mLatinIME, mLatinIME.isEnglishKeyboard());
            }
        });

        btnTTSStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("KEYBOARD_STATUS", "btnTTSStop.setOnClickListener()");
                stopTTS(false);
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // service's context, not from an activity.
                Intent myIntent = new Intent(mCurrentInputView.getContext(), HomeActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCurrentInputView.getContext().startActivity(myIntent);
            }
        });

        // Takes the whole input field text and falls back to the first clipboard item; non-empty
        // text goes to launchApp, otherwise a toast asks for text. Any exception is swallowed.
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String text = mLatinIME.getAllTextFromInputFiled();
                    // Falls back to the clipboard when the input field is empty.
                    if(text==null || text.length()==0){
                        ClipboardManager clipboard = (ClipboardManager) mThemeContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip != null) {
                            ClipData.Item item = clip.getItemAt(0);
                            if (item != null && item.getText() != null && item.getText().length() > 0) {
                                text = item.getText().toString();
                            }
                        }
                    }
                    if(text!=null && text.length()>0){
                        launchApp("com.gamerz.kit.voicetyping", text);
                    } else {
                        Toast.makeText(mThemeContext.getApplicationContext(), "Please ENTER or COPY text to translate", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {

                }
            }
        });
        // Both run after every widget lookup, because they tint and style those widgets.
        initTTS();
        updateTheme();
        return mCurrentInputView;
    }
    /**
     * Each call makes a fresh key, sends the text and a language pair, and launches the
     * translator. When the package has no launch intent, it shows an install prompt attached to
     * the keyboard window instead. Example with an English keyboard and voice index 0: mainLang is
     * "ta-IN" and otherLang is "en-US". The local keyboard swaps the two.
     */
    protected void launchApp(String packName, String text) {
        PackageManager packageManager = mCurrentInputView.getContext().getPackageManager();
        try {
            // Set before launching, so the result copied back to the clipboard can be matched when
            // the keyboard reopens.
            TRANSLATION_KEY = ""+System.currentTimeMillis();
            Intent intent = packageManager.getLaunchIntentForPackage(packName);
            if (null!=intent) {
                intent.putExtra("translationKey", TRANSLATION_KEY);
                intent.putExtra("called_by_keyboaard", true);
                intent.putExtra("textToTranslate", text);
                if(mLatinIME.isEnglishKeyboard()){
                    intent.putExtra("mainLang", GetVoiceISOCode(mThemeContext));
                    intent.putExtra("otherLang", subTypeEnglishForTranslation);
                } else {
                    intent.putExtra("otherLang", GetVoiceISOCode(mThemeContext));
                    intent.putExtra("mainLang", subTypeEnglishForTranslation);
                }
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                if (null != intent) {
                    mCurrentInputView.getContext().startActivity(intent);
                } else {
                    throw new PackageManager.NameNotFoundException();
                }
            } else {
                try {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            DialogUtils.getPlatformDialogThemeContext(mLatinIME));
                    alertDialogBuilder.setTitle("Translator App Required!");
                    alertDialogBuilder.setMessage("This will help you to TRANSLATE & REPLY messages in 30+ languages directly from keyboard.");
                    // The install button tries the store URI first and falls back to the web page
                    // when no activity handles it; other errors are swallowed.
                    alertDialogBuilder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gamerz.kit.voicetyping"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mCurrentInputView.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException ae){
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gamerz.kit.voicetyping"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mCurrentInputView.getContext().startActivity(intent);
                            } catch (Exception e){

                            }
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Not Now", null);
                    alertDialogBuilder.setCancelable(true);
                    final AlertDialog dialog = alertDialogBuilder.create();
                    showOptionDialog(dialog);
                } catch (Exception e){

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Same store-then-web fallback as the install button, without the new-task flag.
            try {
                mCurrentInputView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gamerz.kit.voicetyping")));
            } catch (ActivityNotFoundException ae){
                mCurrentInputView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gamerz.kit.voicetyping")));
            }
        }
    }
    /**
     * An input method has no activity window, so the dialog is tied to the keyboard view's window
     * token as an attached dialog.
     */
    private void showOptionDialog(final AlertDialog dialog) {
        final IBinder windowToken = getMainKeyboardView().getWindowToken();
        // A view not yet attached has no token, and then the dialog is silently not shown.
        if (windowToken == null) {
            return;
        }

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }
    /**
     * Reads toolbar colors and backgrounds from styled attributes. The numeric indices are
     * positions within each styleable array, so they must follow the attribute order declared
     * there.
     */
    private void updateTheme(){
        TypedArray styledAttributes = mThemeContext.obtainStyledAttributes(
                null, R.styleable.SuggestionLayout, R.attr.suggestionStyle, R.style.SuggestionLayout);
        TypedArray voiceAttributes = mThemeContext.obtainStyledAttributes(
                null, R.styleable.VoiceLayout, R.attr.voiceStyle, R.style.VoiceLayout);
        try {
            // Index 0 is the normal icon tint and index 1 the active one. Both fall back to white.
            // updateVoiceUIState switches the tint between them.
            colorMicNormal = voiceAttributes.getColor(0, Color.WHITE);
            colorMicActive = voiceAttributes.getColor(1, Color.WHITE);

            btnSettings.setColorFilter(colorMicNormal, PorterDuff.Mode.SRC_IN);
            btnEmoji.setColorFilter(colorMicNormal, PorterDuff.Mode.SRC_IN);
            btnMic.setColorFilter(colorMicNormal, PorterDuff.Mode.SRC_IN);
            btnTTSStop.setColorFilter(colorMicNormal, PorterDuff.Mode.SRC_IN);

            // Index 0 is the normal strip background and index 2 the voice background;
            // updateVoiceUIState swaps between the two.
            bgSuggestion = styledAttributes.getDrawable(0);
            bgVoice = styledAttributes.getDrawable(2);

            if (bgSuggestion != null) {
                layoutSuggestion.setBackground(bgSuggestion);
                layoutParent.setBackground(bgSuggestion);
                layoutTTS.setBackground(bgSuggestion);
            }
            // The banner frame gets a transparent rectangle with a 10-pixel border in the normal
            // icon color.
            GradientDrawable gDrawable = new GradientDrawable();
            gDrawable.setShape(GradientDrawable.RECTANGLE);
            gDrawable.setColor(Color.TRANSPARENT);
            gDrawable.setStroke(10, colorMicNormal);
            bannerLayout.setBackground(gDrawable);

            TypedArray moreKeysTypedArray = mThemeContext.obtainStyledAttributes(
                    null,
                    R.styleable.Keyboard_Key,
                    R.attr.moreKeysKeyboardViewStyle,
                    R.style.KeyboardView);

            TypedArray keyboardTypedArray = mThemeContext.obtainStyledAttributes(
                    null,
                    R.styleable.Keyboard,
                    R.attr.keyboardStyle,
                    R.style.Keyboard);

            // -1111 is only the fallback when the attribute is absent.
            int btnTranslateColor = keyboardTypedArray.getColor(1, -1111);
            int lblTranslateColor = moreKeysTypedArray.getColor(25,-1111);
            btnTranslate.setBackgroundColor(btnTranslateColor);
            btnTranslate.setTextColor(lblTranslateColor);

            // These two arrays are recycled inside the try, and the outer two in finally, so all
            // four are released when no exception occurs.
            keyboardTypedArray.recycle();
            moreKeysTypedArray.recycle();

        } finally {
            styledAttributes.recycle();
            voiceAttributes.recycle();
        }
    }

    /**
     * The service is both the emoji click and backspace listener, so emoji input reaches the
     * editor the same way as key input. The other listeners do nothing.
     */
    private void setUpEmojiPopup(View rootView) {
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .setOnEmojiBackspaceClickListener(mLatinIME)
                .setOnEmojiClickListener(mLatinIME)
                .setOnEmojiPopupShownListener(() -> {
                })
                .setOnSoftKeyboardOpenListener(keyBoardHeight -> {

                })
                .setOnEmojiPopupDismissListener(() -> {
                })
                .setOnSoftKeyboardCloseListener(() -> {

                })
                .setPageTransformer(new PageTransformer())
                .build();
    }

    /**
     * Passes the view width and its height minus the banner height, e.g. 1080 by 750 with a 150
     * banner gives 1080 by 600. Any failure is swallowed, leaving the popup unchanged.
     */
    public void showEmoji(){
        try{
            int keyboardWidth = getMainKeyboardView().getWidth();
            int keyboardHeight = (int) (getMainKeyboardView().getHeight()-mThemeContext.getResources().getDimension(R.dimen.banner_height));
            emojiPopup.toggle(mLatinIME.getCurrentInputEditorInfo().imeOptions, keyboardWidth, keyboardHeight);
        } catch (Exception e){

        }
    }
    /**
     * Set by the banner's listener while a load runs, so refreshNativeAd does not start a second
     * one.
     */
    boolean isAddLoadingInProgress=false;

    /**
     * Acts only with network, an ad flag on and no load running. Only the non-native setting
     * creates and attaches a banner.
     */
    public void refreshNativeAd(){
        if(!isAddLoadingInProgress && Constants.IsNetworkAvailable(mThemeContext)
                && (mThemeContext.getResources().getBoolean(R.bool.show_banner) || mThemeContext.getResources().getBoolean(R.bool.show_fb_advertisement))){

            if(!mThemeContext.getResources().getBoolean(R.bool.show_native_banner)){
                Banner mBanner = new Banner(mThemeContext, new AdvertiserListener() {
                    @Override
                    public void isAdLoadingInProgress(boolean inProgress) {
                        isAddLoadingInProgress = inProgress;
                    }

                    @Override
                    public void onAddCloseListener() {

                    }

                });
                // Each call that passes the guard replaces the placeholder's Banner with a new one.
                mAdPlaceHolder.removeAllViews();
                mAdPlaceHolder.addView(mBanner);
            } else if(mThemeContext.getResources().getBoolean(R.bool.show_native_banner)){

            }
        }
    }

    /**
     * Styles the voice animation from VoiceLayout: text color at index 8 and five bar colors at
     * indices 3 to 7, each falling back to transparent.
     */
    private void initTTS(){
        TypedArray voiceAttributes = mThemeContext.obtainStyledAttributes(
                null, R.styleable.VoiceLayout, R.attr.voiceStyle, R.style.VoiceLayout);
        try {
            final int txtColor = voiceAttributes.getColor(8, Color.TRANSPARENT);
            final int clrFirstBar = voiceAttributes.getColor(3, Color.TRANSPARENT);
            final int clrSecondBar = voiceAttributes.getColor(4, Color.TRANSPARENT);
            final int clrThirdBar = voiceAttributes.getColor(5, Color.TRANSPARENT);
            final int clrFourthBar = voiceAttributes.getColor(6, Color.TRANSPARENT);
            final int clrFifthBar = voiceAttributes.getColor(7, Color.TRANSPARENT);

            txtTTS.setTextColor(txtColor);

            int[] colors = {
                    clrFirstBar, clrSecondBar, clrThirdBar, clrFourthBar, clrFifthBar
            };
            // Maximum bar heights in dp, one for each of the five bar colors in the same order.
            final int[] heights = {
                    20, 36, 18, 40, 15
            };

            ttsAnimator.setColors(colors);
            ttsAnimator.setBarMaxHeightsInDp(heights);
            ttsAnimator.setCircleRadiusInDp(2);
            ttsAnimator.setSpacingInDp(8);
            ttsAnimator.setIdleStateAmplitudeInDp(2);
            ttsAnimator.setRotationRadiusInDp(10);
        } finally {
            voiceAttributes.recycle();
        }
    }

    /**
     * Unsupported device: toast and return. Permission missing: the voice UI is reset and the
     * permission activity is opened in a new task. Keyboard not open: voice is stopped. Otherwise
     * it shows the voice panel, starts the animation and replaces any running service with a new
     * one that drives the animator and reports to the listener.
     */
    public void startTTS(OnTTStatusListener listener, boolean isEnglish) {
        if(!TTSService.isTTSSupported(mThemeContext)){
            Toast.makeText(mThemeContext, "Sorry, your device doesn't support this feature", Toast.LENGTH_LONG).show();
            return;
        }
        if(PERMISSON.hasAudioPermission(mThemeContext)){
            Log.i("KEYBOARD_STATUS", "MyAdMobService.java -> startTTS(...)");
            if(isKeyboardOpen()) {

                updateVoiceUIState(true);
                ttsAnimator.play();
                // The previous service is destroyed before being replaced, so two services never
                // run at once.
                if(ttsService!=null)
                    ttsService.onDestroy();
                Log.i("KEYBOARD_STATUS", "MyAdMobService.java -> INITIALIZE TTSSERVICE");
                ttsService = new TTSService(mThemeContext, isEnglish, ttsAnimator, listener);
            } else {
                Log.i("KEYBOARD_STATUS", "startTTS(...)");
                stopTTS(false);
            }
        } else {
            updateVoiceUIState(false);
            Intent i = new Intent(mThemeContext, PermissionActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(i);
        }
    }

    /**
     * Switches between the voice panel and the suggestion panel, along with the matching icon tint
     * and background. Both panels and their parent always share one background.
     */
    private void updateVoiceUIState(boolean show){
        if(show){
            layoutTTS.setVisibility(View.VISIBLE);
            layoutSuggestion.setVisibility(View.GONE);

            btnMic.setColorFilter(colorMicActive, PorterDuff.Mode.SRC_IN);
            btnTTSStop.setColorFilter(colorMicActive, PorterDuff.Mode.SRC_IN);

            layoutSuggestion.setBackground(bgVoice);
            layoutParent.setBackground(bgVoice);
            layoutTTS.setBackground(bgVoice);
        } else {
            layoutTTS.setVisibility(View.GONE);
            layoutSuggestion.setVisibility(View.VISIBLE);

            btnMic.setColorFilter(colorMicNormal, PorterDuff.Mode.SRC_IN);
            btnTTSStop.setColorFilter(colorMicNormal, PorterDuff.Mode.SRC_IN);

            layoutSuggestion.setBackground(bgSuggestion);
            layoutParent.setBackground(bgSuggestion);
            layoutTTS.setBackground(bgSuggestion);
        }
    }

    /**
     * With retainUI false, the service is destroyed first; either way, the UI returns to
     * suggestions and the reference is dropped. When ttsService is null and retainUI is false, the
     * first step throws, and the exception is logged with none of the UI steps run.
     */
    public void stopTTS(boolean retainUI){
        try{
            Log.i("KEYBOARD_STATUS", "stopTTS()");
            if(!retainUI) {
                ttsService.onDestroy();
            }
            updateVoiceUIState(false);
            ttsAnimator.stop();
            ttsService = null;
            layoutTTS.setVisibility(View.GONE);
            layoutSuggestion.setVisibility(View.VISIBLE);
        }catch (Exception e){
            Log.i("KEYBOARD_STATUS", "MyAdMobService.java -> stopTTS() = "+e.toString());
        }
    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    /**
     * On close, voice stops before the flag clears. On open with a pending key, it reads the first
     * clipboard item; text starting with the key has every "key_" removed and replaces the field,
     * e.g. key "12345" and clip "12345_Hola" give "Hola".
     */
    public void isKeyboardOpen(boolean keyboardOpen) {
        if(!keyboardOpen){
            Log.i("KEYBOARD_STATUS", "isKeyboardOpen(...)");
            stopTTS(false);
        }
        isKeyboardOpen = keyboardOpen;

        // The translator app hands its result back on the clipboard, prefixed with the translation key.
        if(isKeyboardOpen){
            if(TRANSLATION_KEY!=null && !TRANSLATION_KEY.isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) mThemeContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                String paste = null;
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    paste = clip.getItemAt(0).getText().toString();
                }
                if (paste!=null && paste.startsWith(TRANSLATION_KEY)) {
                    String pasteText = paste.replace(TRANSLATION_KEY+"_", "");
                    mLatinIME.replaceInputText(pasteText);
                    // Only the translator's result is cleared; clearPrimaryClip exists only from
                    // API 28, and on older versions the clip stays on the clipboard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        clipboard.clearPrimaryClip();
                    }
                }
                // Cleared whether or not the clipboard matched, so only the first reopen after a
                // launch checks the clipboard.
                TRANSLATION_KEY = null;
            }
        }
    }
}
