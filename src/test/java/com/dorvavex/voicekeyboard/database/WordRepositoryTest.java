/*
 * Checks the word repository against a freshly opened database in each test. The shipped English,
 * other-language and emoji tables are queried by prefix, and personal words are inserted, counted
 * and have their frequencies raised. Reads run on a worker thread through read. Writes and the
 * count callback are waited for with drain before anything is asserted.
 */
package com.dorvavex.voicekeyboard.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.dorvavex.voicekeyboard.model.DictEng;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import com.dorvavex.voicekeyboard.model.EmojiRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WordRepositoryTest {
    private WordRepository repo;

    /** Waits for the AsyncTasks queued so far, then delivers their results on the main looper. */
    public static void drain() throws Exception {
        // The marker joins the end of the serial executor's queue, which runs one task at a time
        // in order, so when get returns, every task queued earlier has finished; idle then
        // delivers their results to the main thread.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a read off the main thread, where Room allows it. */
    public static <T> T read(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        // Each read runs on a new thread. get rethrows a failing query wrapped in an
        // ExecutionException, and throws TimeoutException after ten seconds.
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Before
    public void openFreshDatabase() throws Exception {
        repo = freshRepository();
    }

    /** Drops the singleton database, which outlives each test's application, and opens anew. */
    public static WordRepository freshRepository() throws Exception {
        // The private static singleton is reached by reflection. It is closed before it is nulled,
        // so the next repository opens a new database instead of reusing the last test's
        // connection.
        Field instance = MyDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((MyDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
        return new WordRepository(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shippedWordsAreFoundByPrefixMostFrequentFirst() throws Exception {
        // Matching is by prefix and ordered by frequency: "hel" yields help before hello, while
        // "ello", found only inside a word, yields nothing.
        List<DictEng> eng = read(() -> repo.getEngDict("hel"));
        assertEquals(2, eng.size());
        assertEquals("help", eng.get(0).getWord());
        assertEquals("hello", eng.get(1).getWord());
        assertTrue(read(() -> repo.getEngDict("ello")).isEmpty());
        assertEquals("அம்மா", read(() -> repo.getOtherDict("அ")).get(0).getWord());
        List<EmojiRealm> emojis = read(() -> repo.getEmojies("heart"));
        assertEquals("❤️", emojis.get(0).getCodepoints());
        assertEquals("heart_eyes", emojis.get(1).getName());
    }

    @Test
    public void learnedWordsAreCountedFoundAndUpdated() throws Exception {
        // Two personal words with frequencies 1 and 3, so zeal outranks zebra for the prefix "ze".
        repo.insertPersonalDict(new DictPersonal(1, "zebra", 1));
        repo.insertPersonalDict(new DictPersonal(2, "zeal", 3));
        // An array holds the count so the anonymous callback can write it; the -1 would remain if
        // the callback never ran.
        int[] count = {-1};
        repo.getPersonalCount(new WordRepository.OnReceiveData() {
            @Override
            public void onReceiveInt(int c) {
                count[0] = c;
            }
        });
        drain();
        assertEquals(2, count[0]);

        // Index 1 is zebra because zeal, with frequency 3, sorts first.
        DictPersonal zebra = read(() -> repo.getPersonalDict("ze")).get(1);
        assertEquals("zebra", zebra.getWord());
        // The frequency is set to 3, and the test later expects 4 to be stored, so updateFreq is
        // expected to save one more than the value it is given.
        zebra.setFrequency(3);
        repo.updateFreq(zebra);
        DictEng hello = read(() -> repo.getEngDict("hello")).get(0);
        repo.update(new DictEng(hello.getId(), "hello", 100));
        drain();
        assertEquals(4, read(() -> repo.getPersonalDict("zebra")).get(0).getFrequency());
        // With zebra at 4 and zeal at 3, zebra now leads the "ze" prefix.
        assertEquals("zebra", read(() -> repo.getPersonalDict("ze")).get(0).getWord());
        // Raising hello to 100 puts it ahead of help for "hel", the reverse of the shipped order.
        assertEquals("hello", read(() -> repo.getEngDict("hel")).get(0).getWord());
    }
}
