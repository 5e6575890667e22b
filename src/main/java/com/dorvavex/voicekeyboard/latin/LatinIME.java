package com.dorvavex.voicekeyboard.latin;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.media.moneitizing.PromotionAdd;
import com.dorvavex.voicekeyboard.adapter.SuggestionAdapter;
import com.dorvavex.voicekeyboard.database.WordRepository;
import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.keyboard.Keyboard;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;
import com.dorvavex.voicekeyboard.listener.OnTTStatusListener;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The input method service: builds the keyboard through KeyboardSwitcher, turns key presses into
 * edits of the current field, and feeds the suggestion strip, voice input and emoji popup.
 */
public class LatinIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        OnTTStatusListener, OnEmojiClickListener, OnEmojiBackspaceClickListener {
    /** How far back the word before the cursor is looked for. */
    private static final int MAX_WORD_LENGTH = 48;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private WordRepository mRepository;
    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    /** Bumped on each lookup so that only the newest result reaches the strip. */
    private int mSuggestionGeneration;
    /**
     * The key being pressed. The platform view releases a text key as NOT_A_KEY, which is -1 like
     * the shift key: such a release must not reach the shift state.
     */
    private int mPressedCode;

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.getInstance().loadSettings(this);
        RichInputMethodManager.init(this);
        KeyboardSwitcher.init(this);
        mRepository = new WordRepository(getApplication());
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        PromotionAdd.init(this);
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        final View view = KeyboardSwitcher.getInstance().onCreateInputView();
        KeyboardSwitcher.getInstance().refreshNativeAd();
        return view;
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        Settings.getInstance().loadSettings(this);
        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        final View keyboardView = switcher.getMainKeyboardView();
        switcher.updateKeyboardTheme();
        if (switcher.getMainKeyboardView() != keyboardView) {
            // Another theme rebuilt the input view: its ad strip needs loading too.
            switcher.refreshNativeAd();
        }
        switcher.loadKeyboard(editorInfo, Settings.getInstance().getCurrent(),
                getCurrentAutoCapsState(), -1, false);
        switcher.isKeyboardOpen(true);
        updateSuggestions();
    }

    /** The cursor moved or the text changed: shift follows the caps mode, the strip the word. */
    @Override
    public void onUpdateSelection(final int oldSelStart, final int oldSelEnd, final int newSelStart,
            final int newSelEnd, final int candidatesStart, final int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        if (switcher.getKeyboard() != null) {
            switcher.requestUpdatingShiftState(getCurrentAutoCapsState(), -1);
        }
        updateSuggestions();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        KeyboardSwitcher.getInstance().isKeyboardOpen(false);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        KeyboardSwitcher.getInstance().onHideWindow();
    }

    /** The keyboard carries its own English/Tamil key. */
    public boolean shouldShowLanguageSwitchKey() {
        return true;
    }

    public boolean isEnglishKeyboard() {
        return Settings.readIsEnglishKeyboard(PreferenceManager.getDefaultSharedPreferences(this));
    }

    /** The whole text of the current field, or "" without a field. */
    public String getAllTextFromInputFiled() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return "";
        }
        final ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (extracted != null && extracted.text != null) {
            return extracted.text.toString();
        }
        final CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
        final CharSequence after = ic.getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
        return (before == null ? "" : before.toString()) + (after == null ? "" : after.toString());
    }

    /** Replaces the whole text of the current field with text. */
    public void replaceInputText(final String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        final int length = getAllTextFromInputFiled().length();
        ic.beginBatchEdit();
        ic.setSelection(0, length);
        ic.commitText(text, 1);
        ic.endBatchEdit();
    }

    /**
     * The field's caps mode at the cursor (TextUtils.CAP_MODE_* flags); 0 without a field and on
     * Tamil, which has no letter case.
     */
    private int getCurrentAutoCapsState() {
        final InputConnection ic = getCurrentInputConnection();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (ic == null || editorInfo == null || !isEnglishKeyboard()) {
            return 0;
        }
        return ic.getCursorCapsMode(editorInfo.inputType);
    }

    // KeyboardView.OnKeyboardActionListener

    @Override
    public void onPress(final int primaryCode) {
        mPressedCode = primaryCode;
        KeyboardSwitcher.getInstance().onPressKey(primaryCode, true, getCurrentAutoCapsState(), -1);
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        if (settingsValues.mSoundOn && mAudioManager != null) {
            final int effect;
            switch (primaryCode) {
                case Constants.CODE_DELETE:
                    effect = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case Constants.CODE_ENTER:
                    effect = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case Constants.CODE_SPACE:
                    effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    effect = AudioManager.FX_KEYPRESS_STANDARD;
                    break;
            }
            mAudioManager.playSoundEffect(effect, settingsValues.mKeypressSoundVolume);
        }
        if (settingsValues.mVibrateOn && mVibrator != null) {
            mVibrator.vibrate(settingsValues.mKeypressVibrationDuration);
        }
    }

    @Override
    public void onRelease(final int primaryCode) {
        if (primaryCode != mPressedCode) {
            return;
        }
        KeyboardSwitcher.getInstance().onReleaseKey(primaryCode, false, getCurrentAutoCapsState(), -1);
    }

    @Override
    public void onKey(final int primaryCode, final int[] keyCodes) {
        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        final InputConnection ic = getCurrentInputConnection();
        switch (primaryCode) {
            case Constants.CODE_DELETE:
                if (ic != null) {
                    deleteBeforeCursor(ic, false);
                }
                break;
            case Constants.CODE_ENTER:
                if (ic != null) {
                    learnWordBeforeCursor();
                    final EditorInfo editorInfo = getCurrentInputEditorInfo();
                    final int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
                    if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                            && action != EditorInfo.IME_ACTION_NONE
                            && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
                        ic.performEditorAction(action);
                    } else {
                        ic.commitText("\n", 1);
                    }
                }
                break;
            case Constants.CODE_LANGUAGE_SWITCH:
                switcher.loadKeyboard(getCurrentInputEditorInfo(), Settings.getInstance().getCurrent(),
                        getCurrentAutoCapsState(), -1, true);
                // The caps mode depends on the language just chosen.
                switcher.requestUpdatingShiftState(getCurrentAutoCapsState(), -1);
                break;
            default:
                // Shift, symbol and the platform's other functional keys act through onPress and
                // onRelease only.
                if (primaryCode > 0 && ic != null) {
                    if (!Character.isLetterOrDigit(primaryCode) && !isWordMark(primaryCode)) {
                        learnWordBeforeCursor();
                    }
                    String text = new String(Character.toChars(primaryCode));
                    final Keyboard keyboard = switcher.getKeyboard();
                    if (keyboard != null && keyboard.isShifted() && isEnglishKeyboard()) {
                        text = text.toUpperCase(Locale.US);
                    }
                    ic.commitText(text, 1);
                }
                break;
        }
        switcher.onEvent(new Event(primaryCode), getCurrentAutoCapsState(), -1);
    }

    @Override
    public void onText(final CharSequence text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null || TextUtils.isEmpty(text)) {
            return;
        }
        ic.commitText(text, 1);
        KeyboardSwitcher.getInstance().onEvent(new Event(Character.codePointAt(text, 0)),
                getCurrentAutoCapsState(), -1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    // OnTTStatusListener

    @Override
    public void onTTSResult(final String text) {
        final InputConnection ic = getCurrentInputConnection();
        // A result that comes after the keyboard closed belongs to no field.
        if (ic == null || TextUtils.isEmpty(text) || !KeyboardSwitcher.getInstance().isKeyboardOpen()) {
            return;
        }
        final CharSequence before = ic.getTextBeforeCursor(1, 0);
        final boolean needsSpace = !TextUtils.isEmpty(before)
                && !Character.isWhitespace(before.charAt(before.length() - 1));
        ic.commitText(needsSpace ? " " + text : text, 1);
    }

    @Override
    public void onTTSEnd() {
        KeyboardSwitcher.getInstance().stopTTS(true);
    }

    @Override
    public void onTTSError(final int error) {
        KeyboardSwitcher.getInstance().stopTTS(true);
    }

    // Emoji popup

    @Override
    public void onEmojiClick(final String emoji) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(emoji, 1);
        }
    }

    @Override
    public void onEmojiBackspaceClick(final View view) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            deleteBeforeCursor(ic, true);
        }
    }

    /**
     * Deletes the selection, else what stands before the cursor: one code point, or with
     * wholeCharacter one user-perceived character (so an emoji goes at once).
     */
    private void deleteBeforeCursor(final InputConnection ic, final boolean wholeCharacter) {
        final CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
            return;
        }
        final CharSequence before = ic.getTextBeforeCursor(MAX_WORD_LENGTH, 0);
        if (TextUtils.isEmpty(before)) {
            return;
        }
        final int end = before.length();
        int start;
        if (wholeCharacter) {
            final BreakIterator breaker = BreakIterator.getCharacterInstance();
            breaker.setText(before.toString());
            start = breaker.preceding(end);
        } else {
            start = end - Character.charCount(Character.codePointBefore(before, end));
        }
        ic.deleteSurroundingText(end - Math.max(start, 0), 0);
    }

    // Suggestions

    /** Letters' combining marks (Tamil vowel signs, virama) belong to the word too. */
    private static boolean isWordMark(final int codePoint) {
        final int type = Character.getType(codePoint);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
    }

    /** The run of letters, digits and marks right before the cursor; "" when there is none. */
    private String getWordBeforeCursor() {
        final InputConnection ic = getCurrentInputConnection();
        final CharSequence before = ic == null ? null : ic.getTextBeforeCursor(MAX_WORD_LENGTH, 0);
        if (TextUtils.isEmpty(before)) {
            return "";
        }
        int start = before.length();
        while (start > 0) {
            final int codePoint = Character.codePointBefore(before, start);
            if (!Character.isLetterOrDigit(codePoint) && !isWordMark(codePoint)) {
                break;
            }
            start -= Character.charCount(codePoint);
        }
        return before.subSequence(start, before.length()).toString();
    }

    /**
     * With suggestions on, except in password fields and fields that ask for none: those neither
     * see stored words nor teach new ones.
     */
    private boolean isSuggestionField() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo == null || !KeyboardSwitcher.getInstance().isDictionaryEnable()
                || (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
            return false;
        }
        final int type = editorInfo.inputType
                & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                && type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                && type != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                && type != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /** Looks the word before the cursor up off the main thread and shows what matches. */
    private void updateSuggestions() {
        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        final RecyclerView list = switcher.suggestionList;
        final String word = isSuggestionField() ? getWordBeforeCursor() : "";
        final int generation = ++mSuggestionGeneration;
        if (word.isEmpty()) {
            showSuggestions(list, new ArrayList<>());
            return;
        }
        final boolean english = isEnglishKeyboard();
        mExecutor.execute(() -> {
            final List<Object> items = new ArrayList<>();
            items.addAll(mRepository.getPersonalDict(word));
            items.addAll(english ? mRepository.getEngDict(word) : mRepository.getOtherDict(word));
            items.addAll(mRepository.getEmojies(word));
            mHandler.post(() -> {
                if (generation == mSuggestionGeneration) {
                    showSuggestions(list, items);
                }
            });
        });
    }

    /** Shows the items in the strip the lookup started from (a rebuilt view drops old ones). */
    private void showSuggestions(final RecyclerView list, final List<Object> items) {
        if (list == null) {
            return;
        }
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        list.setAdapter(new SuggestionAdapter(items, this::onSuggestionPicked));
    }

    /** Replaces the typed word (for an emoji, its typed name) with the item and a space. */
    private void onSuggestionPicked(final Object item) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        final String word = getWordBeforeCursor();
        String text = SuggestionAdapter.textOf(item);
        if (!word.isEmpty() && Character.isUpperCase(word.codePointAt(0))) {
            // A capital the user typed stays.
            text = text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
        }
        ic.beginBatchEdit();
        ic.deleteSurroundingText(word.length(), 0);
        ic.commitText(text + " ", 1);
        ic.endBatchEdit();
        mRepository.updateFreq(item);
    }

    /**
     * Called as a word ends (space, enter, punctuation): a word found in neither the keyboard's
     * dictionary nor the personal one is added to the personal one.
     */
    private void learnWordBeforeCursor() {
        final String word = isSuggestionField() ? getWordBeforeCursor() : "";
        // Only words are learned: a run of digits is not one.
        if (word.codePoints().noneMatch(Character::isLetter)) {
            return;
        }
        final boolean english = isEnglishKeyboard();
        mExecutor.execute(() -> {
            final List<Object> known = new ArrayList<>(mRepository.getPersonalDict(word));
            known.addAll(english ? mRepository.getEngDict(word) : mRepository.getOtherDict(word));
            for (Object item : known) {
                if (word.equalsIgnoreCase(SuggestionAdapter.textOf(item))) {
                    return;
                }
            }
            mHandler.post(() -> mRepository.getPersonalCount(new WordRepository.OnReceiveData() {
                @Override
                public void onReceiveInt(int count) {
                    mRepository.insertPersonalDict(new DictPersonal(count + 1, word, 1));
                }
            }));
        });
    }
}
