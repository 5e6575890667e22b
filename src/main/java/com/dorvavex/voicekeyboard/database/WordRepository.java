/*
 * Wraps the four DAOs of the shared MyDatabase behind one object used for word lookups and writes.
 * Lookups return lists directly on the caller's thread, while inserts, updates and the personal
 * count run in AsyncTask workers. Writes pick the DAO from the model's runtime type, and each
 * worker dispatches again on the DAO's type, so a model and its DAO must belong to the same table.
 * The count is handed back on the main thread through an OnReceiveData callback.
 */
package com.dorvavex.voicekeyboard.database;

import android.app.Application;
import android.os.AsyncTask;

import com.dorvavex.voicekeyboard.model.DictEng;
import com.dorvavex.voicekeyboard.model.DictOther;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import com.dorvavex.voicekeyboard.model.EmojiRealm;

import java.util.List;

public class WordRepository {
    private MyDatabase myDatabase;
    private DictEngDao mEngDao;
    private DictOtherDao mOtherDao;
    private DictPersonalDao mPersonalDao;
    private EmojiDao mEmojiDao;

    /**
     * Each DAO is fetched once here and reused for every later call.
     */
    public WordRepository(Application application) {
        myDatabase = MyDatabase.getDatabase(application);
        mEngDao = myDatabase.engDao();
        mOtherDao = myDatabase.otherDao();
        mPersonalDao = myDatabase.personalDao();
        mEmojiDao = myDatabase.emojiDao();
    }

    /**
     * Runs the query on the calling thread and blocks until the list is returned.
     */
    public List<DictPersonal> getPersonalDict(String query) {
        return mPersonalDao.getWords(query);
    }

    /**
     * The count arrives later through onReceiveInt rather than as a return value.
     */
    public void getPersonalCount(OnReceiveData onReceiveData) {
        new selectAsyncTask(mPersonalDao, QUERTType.COUNT_PERSONAL, onReceiveData).execute();
    }

    public List<DictEng> getEngDict(String query) {
        return mEngDao.getWords(query);
    }

    public List<DictOther> getOtherDict(String query) {
        return mOtherDao.getWords(query);
    }

    public List<EmojiRealm> getEmojies(String query) {
        return mEmojiDao.getEmojis(query);
    }



    /**
     * insertAsyncTask acts only on DictPersonalDao, so this is the one insert path.
     */
    public void insertPersonalDict(DictPersonal model){
        new insertAsyncTask(mPersonalDao).execute(model);
    }

    /**
     * A model of any type outside these four matches no branch and nothing is written.
     */
    public void update(Object model) {
        if (model instanceof DictPersonal) {
            new updateAsyncTask(mPersonalDao).execute(model);
        } else if (model instanceof DictEng) {
            new updateAsyncTask(mEngDao).execute(model);
        } else if (model instanceof DictOther) {
            new updateAsyncTask(mOtherDao).execute(model);
        } else if (model instanceof EmojiRealm) {
            new updateAsyncTask(mEmojiDao).execute(model);
        }
    }

    /**
     * The frequency is raised on the caller's own object before the task runs; for example, 4
     * becomes 5 and that row is then written, and two calls on the same object add 2.
     */
    public void updateFreq(Object model) {
        if (model instanceof DictPersonal) {
            DictPersonal dictPersonal = (DictPersonal) model;
            dictPersonal.setFrequency(dictPersonal.getFrequency() + 1L);
            new updateAsyncTask(mPersonalDao).execute(dictPersonal);
        } else if (model instanceof DictEng) {
            DictEng dictEng = (DictEng) model;
            dictEng.setFrequency(dictEng.getFrequency() + 1L);
            new updateAsyncTask(mEngDao).execute(model);
        } else if (model instanceof DictOther) {
            DictOther dictOther = (DictOther) model;
            dictOther.setFrequency(dictOther.getFrequency() + 1L);
            new updateAsyncTask(mOtherDao).execute(model);
        } else if (model instanceof EmojiRealm) {
            EmojiRealm emoji = (EmojiRealm) model;
            emoji.setFrequency(emoji.getFrequency() + 1L);
            new updateAsyncTask(mEmojiDao).execute(model);
        }
    }

    /**
     * Subclasses override only the callbacks they use; onReceiveInt does nothing by default.
     */
    public static abstract class OnReceiveData {
        public OnReceiveData() {
        }

        public void onReceiveInt(int count) {
        }
    }

    /**
     * The DAO is held as Object so that one task class can take any DAO; only the first argument
     * is written.
     */
    private static class insertAsyncTask extends AsyncTask<Object, Void, Void> {

        private Object mAsyncTaskDao;

        insertAsyncTask(Object dao) {
            mAsyncTaskDao = dao;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(final Object... objects) {
            if (mAsyncTaskDao instanceof DictPersonalDao) {
                ((DictPersonalDao)mAsyncTaskDao).insert((DictPersonal) objects[0]);
            }

            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<Object, Void, Void> {

        private Object mAsyncTaskDao;

        updateAsyncTask(Object dao) {
            mAsyncTaskDao = dao;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(final Object... params) {
            // The cast of params[0] must match the branch's DAO; a model from another table would
            // throw ClassCastException on the worker thread.
            if (mAsyncTaskDao instanceof DictPersonalDao) {
                ((DictPersonalDao)mAsyncTaskDao).update((DictPersonal) params[0]);
            } else if (mAsyncTaskDao instanceof DictEngDao) {
                ((DictEngDao)mAsyncTaskDao).update((DictEng) params[0]);
            } else if (mAsyncTaskDao instanceof DictOtherDao) {
                ((DictOtherDao)mAsyncTaskDao).update((DictOther) params[0]);
            } else if (mAsyncTaskDao instanceof EmojiDao) {
                ((EmojiDao)mAsyncTaskDao).update((EmojiRealm) params[0]);
            }
            return null;
        }
    }

    private static class selectAsyncTask extends AsyncTask<Object, Void, Object> {

        private final Object objDao;
        private QUERTType queryType;
        private final OnReceiveData onReceiveData;

        selectAsyncTask(Object dao, QUERTType queryType, OnReceiveData onReceiveData) {
            objDao = dao;
            this.queryType = queryType;
            this.onReceiveData = onReceiveData;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Integer doInBackground(final Object... params) {
            if (objDao instanceof DictPersonalDao) {
                switch (queryType) {
                    case COUNT_PERSONAL:
                        return ((DictPersonalDao) objDao).count();
                }
            } else if (objDao instanceof DictEngDao) {
                switch (queryType) {

                }
            } else if (objDao instanceof DictOtherDao) {

            } else if (objDao instanceof EmojiDao) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // Runs on the main thread after doInBackground and unboxes the result to an int before
            // passing it to the callback.
            switch (queryType) {
                case COUNT_PERSONAL:
                    onReceiveData.onReceiveInt((int) obj);
                    break;
            }
        }
    }

    /**
     * Tells selectAsyncTask which query to run and how onPostExecute forwards its result.
     */
    private enum QUERTType {
        COUNT_PERSONAL
    }
}
