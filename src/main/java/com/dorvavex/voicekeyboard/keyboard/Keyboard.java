package com.dorvavex.voicekeyboard.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardTextsSet;
import com.dorvavex.voicekeyboard.latin.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * One page of keys loaded from a res/xml layout. Rows marked with an optional row mode (number
 * row, special characters, with or without the language key) are kept only when asked for; the
 * kept rows then share the given height evenly. Labels "!text/NAME" come from KeyboardTextsSet.
 */
public class Keyboard extends android.inputmethodservice.Keyboard {
    private static final String TEXT_PREFIX = "!text/";

    public final KeyboardId mId;
    private final int mHeight;
    // Filled while the platform constructor parses the XML, before field initialisers would run,
    // so they have none.
    private Map<Key, Integer> mRowModes;
    /**
     * Row mode of the row being parsed. createKeyFromXml copies it onto each of that row's keys.
     */
    private int mParsingRowMode;

    public Keyboard(final Context context, final int xmlLayoutResId, final KeyboardId id,
                    final int width, final int height, final boolean numberRow,
                    final boolean specialRow, final boolean languageKey,
                    final KeyboardTextsSet texts) {
        // createRowFromXml and createKeyFromXml run inside this call and fill mRowModes before the
        // next line.
        super(context, xmlLayoutResId, 0, width, height);
        mId = id;
        mHeight = height;
        final List<Key> keys = getKeys();
        // getKeys() is the keyboard's own list, so removed keys are gone from the keyboard as
        // well.
        for (Iterator<Key> it = keys.iterator(); it.hasNext(); ) {
            // Every key got a mode while parsing. If the layout has no keys, this lookup never
            // runs.
            final int mode = mRowModes.get(it.next());
            if ((mode == R.id.kbd_row_numbers && !numberRow)
                    || (mode == R.id.kbd_row_special && !specialRow)
                    || (mode == R.id.kbd_row_with_language && !languageKey)
                    || (mode == R.id.kbd_row_without_language && languageKey)) {
                it.remove();
            }
        }
        // The distinct key tops, in ascending order, are the kept rows. Row i is the i-th smallest
        // top.
        final TreeSet<Integer> tops = new TreeSet<>();
        for (Key key : keys) tops.add(key.y);
        final List<Integer> rowTops = new ArrayList<>(tops);
        final HashMap<Integer, Integer> rowOf = new HashMap<>();
        for (int i = 0; i < rowTops.size(); i++) rowOf.put(rowTops.get(i), i);
        final int rows = rowTops.size();
        for (Key key : keys) {
            final int row = rowOf.get(key.y);
            // Rows split the height evenly with integer division. Height 250 over 3 rows gives
            // tops 0, 83, 166 and heights 83, 83, 84, with no gaps, and the last row ends at
            // height.
            key.y = row * height / rows;
            key.height = (row + 1) * height / rows - key.y;
            // "!text/NAME" becomes the text for NAME in the locale set on texts.
            if (key.label != null && key.label.toString().startsWith(TEXT_PREFIX)) {
                key.label = texts.getText(key.label.toString().substring(TEXT_PREFIX.length()));
            }
        }
        // Only needed while building, so the key map is released.
        mRowModes = null;
    }

    @Override
    protected Row createRowFromXml(final Resources res, final XmlResourceParser parser) {
        final Row row = super.createRowFromXml(res, parser);
        // Every row is parsed; the constructor drops the optional rows not asked for.
        mParsingRowMode = row.mode;
        row.mode = 0;
        return row;
    }

    @Override
    protected Key createKeyFromXml(final Resources res, final Row parent, final int x, final int y,
                                   final XmlResourceParser parser) {
        final Key key = super.createKeyFromXml(res, parent, x, y, parser);
        if (mRowModes == null) mRowModes = new HashMap<>();
        mRowModes.put(key, mParsingRowMode);
        return key;
    }

    @Override
    public int getHeight() {
        // The requested height, not the platform's total from the XML row heights, since the keys
        // were rescaled to it.
        return mHeight;
    }

    /** Labels the enter key with the field's action (Go, Next, Search, ...). */
    public void setImeOptions(final Resources res, final int imeOptions) {
        final int labelId;
        // A field that asks for no enter action gets the plain enter label, whatever action it
        // names.
        switch ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                ? EditorInfo.IME_ACTION_NONE : imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO: labelId = R.string.label_go_key; break;
            case EditorInfo.IME_ACTION_NEXT: labelId = R.string.label_next_key; break;
            case EditorInfo.IME_ACTION_PREVIOUS: labelId = R.string.label_previous_key; break;
            case EditorInfo.IME_ACTION_SEARCH: labelId = R.string.label_search_key; break;
            case EditorInfo.IME_ACTION_SEND: labelId = R.string.label_send_key; break;
            case EditorInfo.IME_ACTION_DONE: labelId = R.string.label_done_key; break;
            default: labelId = R.string.label_enter_key; break;
        }
        for (Key key : getKeys()) {
            if (key.codes[0] == Constants.CODE_ENTER) {
                key.label = res.getString(labelId);
            }
        }
    }
}
