package com.dorvavex.voicekeyboard.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dorvavex.voicekeyboard.model.DictEng;
import com.dorvavex.voicekeyboard.model.DictOther;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import com.dorvavex.voicekeyboard.model.EmojiRealm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The word database: shipped English and Tamil words, emojis by name, and the words the user
 * taught. The first open copies the prebuilt database from assets, so the shipped tables come
 * filled.
 */
@Database(entities = {DictEng.class, DictOther.class, DictPersonal.class, EmojiRealm.class}, version = 1)
public abstract class MyDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "words.db";

    // volatile, so a thread reading INSTANCE outside the lock sees a fully built database.
    private static volatile MyDatabase INSTANCE;

    public abstract DictEngDao engDao();

    public abstract DictOtherDao otherDao();

    public abstract DictPersonalDao personalDao();

    public abstract EmojiDao emojiDao();

    public static MyDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (MyDatabase.class) {
                // Checked again under the lock, so two first callers copy and build only once.
                if (INSTANCE == null) {
                    // The copy must come before the build, so Room opens the shipped file instead
                    // of creating an empty one.
                    copyShippedDatabase(context);
                    // The application context keeps the singleton from holding on to an activity
                    // or service.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            MyDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Puts assets/words.db where Room opens the database, unless a database is already there.
     */
    private static void copyShippedDatabase(Context context) {
        File file = context.getDatabasePath(DATABASE_NAME);
        // An existing file is never overwritten, so taught words and updated frequencies survive
        // restarts.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy propagates out of getDatabase, and INSTANCE stays null.
            throw new IllegalStateException("Cannot copy the shipped word database", e);
        }
    }
}
