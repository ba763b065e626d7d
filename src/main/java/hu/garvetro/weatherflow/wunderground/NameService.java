/*
 * Fetches a location's name from the Wunderground geo lookup and stores it in the local database,
 * either as the English name or as a name in a given language. Callers build a NameTask and pass
 * it to submit(), which gives the task the shared API client, context and town provider before
 * queuing it. Tasks run one at a time on a single background thread in submission order. Each task
 * that gets through its database step ends by reloading the town provider.
 */
package hu.garvetro.weatherflow.wunderground;

import android.content.Context;

import com.google.inject.Inject;

import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.db.Database;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.wundergroundapi.Wunderground;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NameService {

    private static final String TAG = WFLog.generateTAG(NameService.class);

    private static final boolean LOCAL_LOGD = false;

    private final Configurator mConfigurator;

    private ExecutorService mExecutor = null;

    private TownProvider mTownProvider;

    private final Context mContext;

    private Wunderground wunderground;

    @Inject
    public NameService(Context context, Configurator configurator, @Development boolean isDev, TownProvider townProvider) {
        mConfigurator = configurator;
        mTownProvider = townProvider;
        // Only the application context is kept, so the service holds no reference to a
        // shorter-lived context.
        mContext = context.getApplicationContext();
        wunderground = new Wunderground();
        // The API key is read once here, so a later configuration change does not reach this
        // client.
        wunderground.setApiKey(mConfigurator.get().getApiKey());
        wunderground.setDebugEnabled(isDev);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two executors. The setters must
     * run before the task is queued because run() uses all three.
     */
    public synchronized Future<?> submit(NameTask task) {
        ensureExecutor();
        task.setWunderground(wunderground);
        task.setContext(mContext);
        task.setTownProvider(mTownProvider);
        return mExecutor.submit(task);
    }

    private void ensureExecutor() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public static class NameTask implements Runnable {

        public static final int TASK_GET_ENGLISH = 1;
        public static final int TASK_GET_TRANSLATE = 2;

        private Wunderground mWunderground;

        private Context mContext;

        private TownProvider mTownProvider;

        public final String zmw;

        public final String translateLang;

        private final int mTask;

        public NameTask(String zmw) {
            this(TASK_GET_ENGLISH, null, zmw);
        }

        public NameTask(String lang, String zmw) {
            this(TASK_GET_TRANSLATE, lang, zmw);
        }

        /**
         * With TASK_GET_ENGLISH, lang is ignored; with TASK_GET_TRANSLATE it is used for both the
         * lookup and the stored name.
         */
        public NameTask(int task, String lang, String zmw) {
            mTask = task;
            this.translateLang = lang;
            this.zmw = zmw;
        }

        @Override
        public String toString() {
            return "NameTask [zmw=" + zmw + ", translateLang=" + translateLang + ", mTask=" + mTask + "]";
        }

        @Override
        public void run() {
            String zmwParam = zmw;
            // Adds the query prefix when it is missing, so "123" becomes "zmw:123"; the database
            // is still keyed by the unprefixed zmw.
            if (!zmwParam.startsWith("zmw")) {
                zmwParam = "zmw:".concat(zmwParam);
            }

            // Locale.US.getLanguage() is "en". With an unknown task code the lookup uses English
            // and no database update runs, but the town provider is still reloaded.
            String lang = Locale.US.getLanguage();
            switch (mTask) {
            case TASK_GET_ENGLISH:
                lang = Locale.US.getLanguage();
                break;
            case TASK_GET_TRANSLATE:
                lang = translateLang;
                break;
            }

            // Only the first lookup result is used. The lookup happens before the database is
            // opened, so a failing lookup leaves nothing to close.
            AutocompleteItem location = mWunderground.getGeoLookup(zmwParam, lang).get(0);
            Database db = new SQLiteDatabase(mContext);
            try {
                switch (mTask) {
                case TASK_GET_ENGLISH:
                    db.updateEnglishName(zmw,
                            location.getCity(), location.getCountry(), location.getState());
                    break;
                case TASK_GET_TRANSLATE:
                    db.updateUIName(zmw,
                            location.getCity(), location.getCountry(), location.getState(), lang);
                    break;
                }
                mTownProvider.load();
            } finally {
                db.close();
            }
        }

        public void setWunderground(Wunderground wunderground) {
            mWunderground = wunderground;
        }

        public void setContext(Context context) {
            this.mContext = context.getApplicationContext();
        }

        public void setTownProvider(TownProvider townProvider) {
            this.mTownProvider = townProvider;
        }

    }

}
