/*
 * Replaces the platform key drawing with its own pass in onDraw, which never calls the superclass.
 * The constructor resolves every colour and size once from the Keyboard_Key styleable. Each is
 * given a fallback, and the enter, space-bar and functional-key values fall back to the plain key
 * values. For each key, onDraw picks fill and text colours from the key code, shift state and
 * press state. It draws an inset rounded rectangle and an optional border, then the label centred
 * and scaled to fit. The switcher's calls only change the typeface, the space-bar flag or the
 * shift deadline, and invalidate where the drawing changes.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.utils.PREF;

/**
 * The keyboard view of the input view. The platform view does touch, key previews and key
 * repeat; this view draws the keys itself in the theme's colours (Keyboard_Key styleable, through
 * the theme's moreKeysKeyboardViewStyle) and the chosen font, marks the shift state and shows the
 * language on the space bar. It also keeps the double-tap timer of the shift key.
 */
public class MainKeyboardView extends KeyboardView {
    /**
     * One Paint serves every key; style, colour, size and shadow are reset for each key as needed.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each key rather than allocated on every draw.
     */
    private final RectF mRect = new RectF();
    private final float mKeyTextSize, mLabelTextSize, mShadowRadius;
    private final float mBorderWidth, mCornerRadius, mInset;
    private final int mKeyTextColor, mShadowColor, mKeyColor, mKeyPressedColor;
    private final int mFunctionalKeyColor, mEnterKeyColor, mSpacebarColor, mKeyActiveColor;
    private final int mBorderColor, mFunctionalTextColor, mEnterTextColor, mSpacebarTextColor;
    private final int mKeyActiveTextColor;
    private Typeface mTypeface = Typeface.DEFAULT;
    private boolean mLanguageOnSpacebar = true;
    /**
     * An uptime deadline in milliseconds; 0 means no timer is running.
     */
    private long mDoubleTapShiftDeadline;

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        // Inflation from layout XML takes key attributes from the style the theme gives
        // moreKeysKeyboardViewStyle.
        this(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.style.KeyboardView);
        // Values resolve from the XML attributes, then the defStyleAttr style, then
        // R.style.KeyboardView.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key,
                defStyleAttr, R.style.KeyboardView);
        // getDimension returns pixels, so the defaults when a theme omits these are 48 and 32
        // pixels.
        mKeyTextSize = a.getDimension(R.styleable.Keyboard_Key_android_keyTextSize, 48);
        mLabelTextSize = a.getDimension(R.styleable.Keyboard_Key_android_labelTextSize, 32);
        mKeyTextColor = a.getColor(R.styleable.Keyboard_Key_android_keyTextColor, Color.WHITE);
        mShadowColor = a.getColor(R.styleable.Keyboard_Key_android_shadowColor, 0);
        mShadowRadius = a.getFloat(R.styleable.Keyboard_Key_android_shadowRadius, 0);
        mKeyColor = a.getColor(R.styleable.Keyboard_Key_keyColor, Color.DKGRAY);
        mKeyPressedColor = a.getColor(R.styleable.Keyboard_Key_keyPressedColor, Color.GRAY);
        mFunctionalKeyColor = a.getColor(R.styleable.Keyboard_Key_functionalKeyColor, Color.BLACK);
        // The enter fill falls back to the functional colour and the space-bar fill to the plain
        // key colour. The three special text colours fall back to mKeyTextColor, so a theme that
        // sets only key and text colours still paints these keys in step.
        mEnterKeyColor = a.getColor(R.styleable.Keyboard_Key_enterKeyColor, mFunctionalKeyColor);
        mSpacebarColor = a.getColor(R.styleable.Keyboard_Key_spacebarColor, mKeyColor);
        mKeyActiveColor = a.getColor(R.styleable.Keyboard_Key_keyActiveColor, Color.YELLOW);
        // A border colour of 0 is transparent; a width of 0 skips the border stroke in onDraw.
        mBorderColor = a.getColor(R.styleable.Keyboard_Key_keyBorderColor, 0);
        mBorderWidth = a.getDimension(R.styleable.Keyboard_Key_keyBorderWidth, 0);
        mFunctionalTextColor = a.getColor(R.styleable.Keyboard_Key_functionalKeyTextColor,
                mKeyTextColor);
        mEnterTextColor = a.getColor(R.styleable.Keyboard_Key_enterKeyTextColor, mKeyTextColor);
        mSpacebarTextColor = a.getColor(R.styleable.Keyboard_Key_spacebarTextColor, mKeyTextColor);
        mKeyActiveTextColor = a.getColor(R.styleable.Keyboard_Key_keyActiveTextColor, Color.BLACK);
        mCornerRadius = a.getDimension(R.styleable.Keyboard_Key_keyCornerRadius, 0);
        mInset = a.getDimension(R.styleable.Keyboard_Key_keyInset, 0);
        a.recycle();
        // The background comes from the theme's keyboardStyle, else R.style.Keyboard, else black.
        final TypedArray k = context.obtainStyledAttributes(null, R.styleable.Keyboard,
                R.attr.keyboardStyle, R.style.Keyboard);
        setBackgroundColor(k.getColor(R.styleable.Keyboard_keyboardBackground, Color.BLACK));
        k.recycle();
        // Centre alignment makes the x given to drawText the label's horizontal centre.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboardActionListener(final OnKeyboardActionListener listener) {
        setOnKeyboardActionListener(listener);
    }

    @Override
    public Keyboard getKeyboard() {
        // The keyboard set on this view must be this package's Keyboard, or the cast throws.
        return (Keyboard) super.getKeyboard();
    }

    /** Labels are drawn in the font PREF.GetCurrentFont names ("Default" is the system's). */
    public void updateKeyboardFont() {
        final Font font = PREF.GetCurrentFont(getContext());
        // A null font means the system default typeface.
        mTypeface = font == null ? Typeface.DEFAULT : font.getTypeface(getContext().getAssets());
        // Redraws every key so the new typeface takes effect.
        invalidateAllKeys();
    }

    /** The platform view dismisses previews after its own fixed delay. */
    public void setKeyPreviewPopupEnabled(final boolean enabled, final int delay) {
        // delay is not used.
        setPreviewEnabled(enabled);
    }

    /** The layouts carry no shortcut key (voice input is the strip's mic): nothing to change. */
    public void updateShortcutKey(final boolean ready) {
    }

    /** format 0 leaves the space bar blank; any other shows the keyboard's language name. */
    public void startDisplayLanguageOnSpacebar(final boolean subtypeChanged, final int format) {
        // Redraws so the space bar gains or loses its label.
        mLanguageOnSpacebar = format != 0;
        invalidateAllKeys();
    }

    public void onHideWindow() {
        // Ends any touch first, then closing() dismisses the platform view's popups.
        cancelAllOngoingEvents();
        closing();
    }

    public void startDoubleTapShiftKeyTimer() {
        // The deadline is now plus the system double-tap timeout.
        mDoubleTapShiftDeadline = SystemClock.uptimeMillis() + ViewConfiguration.getDoubleTapTimeout();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        // 0 is always in the past, so isInDoubleTapShiftKeyTimeout returns false after this.
        mDoubleTapShiftDeadline = 0;
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        // With a timeout of 300 started at uptime 1000, the deadline is 1300: a check at 1250 is
        // true, at 1300 false.
        return SystemClock.uptimeMillis() < mDoubleTapShiftDeadline;
    }

    /** The layouts carry no long-press keys, so no more-keys panel ever shows. */
    public boolean isShowingMoreKeysPanel() {
        return false;
    }

    /** Ends a touch in progress: key repeat, long-press wait and preview. */
    public void cancelAllOngoingEvents() {
        final long now = SystemClock.uptimeMillis();
        // A synthetic cancel at (0,0) goes through onTouchEvent, so the platform view runs its own
        // cancel handling.
        final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        onTouchEvent(cancel);
        cancel.recycle();
    }

    public void deallocateMemory() {
        // Only dismisses popups; the view keeps its keyboard and paint.
        closing();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        // With no keyboard nothing is drawn over the background.
        if (keyboard == null) {
            return;
        }
        // Elements 3 and 4 are the shift-locked pages (see KeyboardLayoutSet).
        final int element = keyboard.mId.mElementId;
        mPaint.setTypeface(mTypeface);
        for (Keyboard.Key key : keyboard.getKeys()) {
            final int code = key.codes[0];
            final boolean shift = code == Constants.CODE_SHIFT && keyboard.isShifted();
            // Only the shift key on a shifted keyboard is active, and it counts as locked only on
            // elements 3 and 4.
            final boolean locked = shift && element >= 3 && element <= 4;
            // Negative codes are functional keys. Enter, then space, then a locked shift key
            // override these defaults: element 1 keeps a functional fill with active-coloured
            // text, while element 3 gets an active fill with mKeyActiveTextColor.
            int keyColor = code < 0 ? mFunctionalKeyColor : mKeyColor;
            int textColor = shift ? mKeyActiveColor : code < 0 ? mFunctionalTextColor : mKeyTextColor;
            if (code == Constants.CODE_ENTER) {
                keyColor = mEnterKeyColor;
                textColor = mEnterTextColor;
            } else if (code == Constants.CODE_SPACE) {
                keyColor = mSpacebarColor;
                textColor = mSpacebarTextColor;
            } else if (locked) {
                keyColor = mKeyActiveColor;
                textColor = mKeyActiveTextColor;
            }
            if (key.pressed) {
                // Pressing changes only the fill; the text colour chosen above stays.
                keyColor = mKeyPressedColor;
            }
            // The inset shrinks each side: a key at x 0 and 100 wide, with inset 4 and no padding,
            // spans 4 to 96.
            mRect.set(getPaddingLeft() + key.x + mInset, getPaddingTop() + key.y + mInset,
                    getPaddingLeft() + key.x + key.width - mInset,
                    getPaddingTop() + key.y + key.height - mInset);
            // Cleared so a label shadow set for the previous key does not fall on this fill.
            mPaint.clearShadowLayer();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(keyColor);
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
            // The border is stroked on the same rectangle; the style returns to FILL for the
            // label.
            if (mBorderWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mBorderWidth);
                mPaint.setColor(mBorderColor);
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            // Keys with no label get only their background, as does the space bar when the
            // language is off.
            if (key.label == null || (code == Constants.CODE_SPACE && !mLanguageOnSpacebar)) {
                continue;
            }
            String label = key.label.toString();
            // On a shifted keyboard a one-character label is upper-cased in the keyboard's locale;
            // longer labels stay as they are.
            if (keyboard.isShifted() && label.length() == 1) {
                label = label.toUpperCase(keyboard.mId.mLocale);
            }
            // A key that sends no text and whose label has more than one code point uses the
            // smaller label size. Counting code points keeps a surrogate pair as one character.
            final boolean word = key.text == null && label.codePointCount(0, label.length()) > 1;
            mPaint.setTextSize(word ? mLabelTextSize : mKeyTextSize);
            // Wide labels (Tamil conjuncts and vowel signs) shrink to fit their key.
            final float fit = mRect.width() * 0.85f / mPaint.measureText(label);
            if (fit < 1) {
                mPaint.setTextSize(mPaint.getTextSize() * fit);
            }
            mPaint.setColor(textColor);
            if (mShadowRadius > 0) {
                // Set only when the theme gives a radius; the next key clears it.
                mPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
            }
            // The baseline sits half of (descent + ascent) below the centre: with ascent -30 and
            // descent 8 it lands at centerY + 11, which centres the glyphs vertically.
            canvas.drawText(label, mRect.centerX(),
                    mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
