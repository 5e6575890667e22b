/*
 * Robolectric tests for the suggestion strip and the word repository behind it. Each test starts
 * from a fresh repository and opens a field through open(), which stores the suggestion preference
 * and then taps the language key if the opened keyboard is not in the language asked for.
 * Suggestions arrive asynchronously, so strip() waits through await(), which idles the main looper
 * and sleeps until the adapter shows the expected first item. Repository results are read through
 * WordRepositoryTest.read, and the learned-word test polls until each write has landed.
 */
package com.dorvavex.voicekeyboard.latin;

import static com.dorvavex.voicekeyboard.database.WordRepositoryTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.database.WordRepository;
import com.dorvavex.voicekeyboard.database.WordRepositoryTest;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import com.dorvavex.voicekeyboard.utils.PREF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced before each test, so no words learned in one test are seen by another.
     */
    private WordRepository repo;

    /** Opens a plain field, switching language with the language key if needed. */
    private ImeHarness open(boolean english, boolean suggestions) throws Exception {
        // Stored before the field opens, because the keyboard is expected to read it on open.
        PREF.SetSuggestionEnable(app, suggestions);
        ImeHarness h = ImeHarness.open(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        if (h.ime.isEnglishKeyboard() != english) {
            h.tap(Constants.CODE_LANGUAGE_SWITCH);
        }
        return h;
    }

    private static RecyclerView list() {
        return KeyboardSwitcher.getInstance().suggestionList;
    }

    /** The cell the strip's adapter makes for item i. */
    @SuppressWarnings("unchecked")
    private static TextView cell(int i) {
        // Creates a fresh view holder of view type 0 and binds item i to it, so the text can be
        // read without the list being laid out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), 0);
        adapter.bindViewHolder(holder, i);
        return (TextView) holder.itemView;
    }

    /** The texts the strip shows once it shows the given first one. */
    private static List<String> strip(String first) throws Exception {
        // Waiting for the expected first item, not just a non-empty list, skips results left from
        // an earlier, shorter prefix.
        await(() -> list().getAdapter().getItemCount() > 0 && cell(0).getText().toString().equals(first));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            texts.add(cell(i).getText().toString());
        }
        return texts;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of idling and a 10 ms sleep, about five seconds; the assertion after
        // the loop fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ImeHarness.idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Before
    public void openFreshDatabase() throws Exception {
        repo = WordRepositoryTest.freshRepository();
    }

    @Test
    public void englishPrefixShowsWordsThenEmojisMostFrequentFirst() throws Exception {
        ImeHarness h = open(true, true);
        // Shift makes the typed prefix "He"; the strip lists words, then emojis. Tapping "help"
        // gives "Help " with the typed capital kept and a space added.
        h.tap(Constants.CODE_SHIFT);
        h.type("he");
        assertEquals(Arrays.asList("help", "hello", "here", "heart", "❤️", "👋", "😍"), strip("help"));
        cell(0).performClick();
        assertEquals("the typed capital stays", "Help ", h.text());
    }

    @Test
    public void tamilWordTapReplacesTheTypedPartAndRaisesItsFrequency() throws Exception {
        ImeHarness h = open(false, true);
        // The typed "அ" is replaced by the whole tapped word and a space; the frequency in the
        // other dictionary is then polled until it reads 87.
        h.type("அ");
        strip("அம்மா");
        cell(0).performClick();
        assertEquals("அம்மா ", h.text());
        await(() -> read(() -> repo.getOtherDict("அம்மா")).get(0).getFrequency() == 87);
    }

    @Test
    public void onlyUnknownFinishedWordsAreLearnedWithTheNextId() throws Exception {
        // "quokka" takes id 1, so learned words must get the ids after it; drain() lets the insert
        // finish first.
        repo.insertPersonalDict(new DictPersonal(1, "quokka", 1));
        WordRepositoryTest.drain();
        // The number row is shown so that "12" can be typed.
        Settings.writeShowNumberRow(PreferenceManager.getDefaultSharedPreferences(app), true);
        ImeHarness h = open(true, true);
        h.type("zyx ");
        await(() -> read(() -> repo.getPersonalDict("zyx")).size() == 1);
        // Of these words, "hello" is known, "zyx" is learned already and "12" is not a word, so
        // only "abc" is added, with id 3 after "zyx"'s id 2.
        h.type("hello zyx 12 abc ");
        await(() -> read(() -> repo.getPersonalDict("abc")).size() == 1);
        assertEquals(2, read(() -> repo.getPersonalDict("zyx")).get(0).getId());
        assertEquals(3, read(() -> repo.getPersonalDict("abc")).get(0).getId());
        assertTrue(read(() -> repo.getPersonalDict("hello")).isEmpty());
        assertTrue(read(() -> repo.getPersonalDict("12")).isEmpty());
        // A learned word is offered as a suggestion for its prefix.
        h.type("zy");
        assertEquals("zyx", strip("zyx").get(0));
    }

    @Test
    public void stripStaysEmptyWithSuggestionsOffAndInPasswords() throws Exception {
        open(true, false).type("hel lo");
        // Nothing shows up to wait for, so a fixed sleep and an idle give any suggestion work time
        // to run before the empty list is checked.
        Thread.sleep(200);
        ImeHarness.idle();
        assertEquals(0, list().getAdapter().getItemCount());

        PREF.SetSuggestionEnable(app, true);
        // Suggestions are on again, but a password field gets no strip and its finished words are
        // not learned.
        ImeHarness.open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                EditorInfo.IME_ACTION_NONE).type("hel zyx ");
        Thread.sleep(200);
        ImeHarness.idle();
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(read(() -> repo.getPersonalDict("zyx")).isEmpty());
    }
}
