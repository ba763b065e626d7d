/*
 * Shows a full-screen splash image while the app starts up, then hands over to the main screen. On
 * the first run, onCreate picks metric or imperial units from the system locale and 12- or 24-hour
 * time from the system setting. It then starts location updates and launches InitTask, which does
 * the startup work on a worker thread: licence time check, log cleanup, town loading, version
 * upgrade, API key, weather rules, weekly configuration refresh, a first town from the current
 * location, and licence state. The task's result is read on the UI thread: an explicit false shows
 * mMessageToShow and closes the app, while anything else opens the main activity.
 */
package hu.garvetro.weatherflow.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;

import hu.garvetro.licensing.DistinctionLicenceChecker;
import hu.garvetro.util.Stopwatch;
import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.PrefUtils;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.WFWidget;
import hu.garvetro.weatherflow.WeatherManager;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.db.Database;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.license.ServerValidator;
import hu.garvetro.weatherflow.license.TimeValidator;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.rules.WeatherRules;
import hu.garvetro.weatherflow.wunderground.NameService;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

public class SplashScreen extends WFActivity {
    private static final String TAG = WFLog.generateTAG(SplashScreen.class);
    private static final boolean LOCAL_LOGD = false;

    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute.
     * It holds the time validator's reason when the licence time check fails.
     */
    public String mMessageToShow;

    @Inject private ServerValidator mServerValidator;
    @Inject @Nullable private TimeValidator mTimeValidator;
    @Inject private WeatherManager mWManager;
    @Inject private TownProvider mTownProvider;
    @Inject private Configurator mConfigurator;
    @Inject private WeatherRules mWeatherRules;
    @Inject private NameService mNameService;
    @Inject private LocManager mLocManager;

    private InitTask mTask;

    /**
     * Called when the activity is first created.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalisation.refreshStoredLocale();

        ImageView view = new ImageView(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // The image is decoded at full 32-bit colour with dithering off, and CENTER_CROP fills the
        // screen while keeping the aspect ratio, cropping whatever overflows.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.splash_screen, options);
        view.setImageBitmap(b);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(view);


        // This block runs only once, because setInitialized records that the first-run defaults
        // have been written.
        if (!mPreferences.isInitialized()) {
            // The device locale: the app's own locale was set from the language alone.
            if (PrefUtils.UnitLocale.getCurrent(mPreferences.getInitialSystemLocale()) == PrefUtils.UnitLocale.Imperial) {
                mPreferences.setUnits(Preferences.OPTION_UNITS_IMPERIAL);
            } else
                mPreferences.setUnits(Preferences.OPTION_UNITS_METRIC);
            mPreferences.setInitialized();
            // The 24-hour choice follows the device's system time setting at first launch.
            if (DateFormat.is24HourFormat(getApplicationContext())) {
                mPreferences.setTimeFormat(Preferences.OPTION_TIMEFORMAT_24);
            } else {
                mPreferences.setTimeFormat(Preferences.OPTION_TIMEFORMAT_12);
            }
        }

        // Location updates start before the task runs, so mLocManager.getLocation() in the task
        // may already have a fix when no town is stored.
        mLocManager.init();
        mLocManager.startUpdates();

        mTask = new InitTask();
        mTask.execute();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // This overrides WFActivity's version, so the settings and about menu is not inflated on
        // the splash screen.
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as consumed without any action, which replaces WFActivity's
        // settings handling.
        return true;
    }

    /**
     * The rich (image) theme selects ImgMainActivity; any other theme selects MainActivity. Extras
     * from the launching intent are passed on, for example the town extra. finish() takes the splash screen
     * off the back stack.
     */
    private void startAndFinish() {
        Class<? extends Activity> mainActivityClazz;
        if (mPreferences.getTheme() == Preferences.OPTION_THEME_IMG) {
            mainActivityClazz = ImgMainActivity.class;
        } else {
            mainActivityClazz = MainActivity.class;
        }
        Intent originalIntent = getIntent();
        Intent startMainActivityIntent = new Intent(this, mainActivityClazz);
        startMainActivityIntent.putExtras(originalIntent);
        startActivity(startMainActivityIntent);
        finish();
    }

    /**
     * Runs only when the stored and installed version codes differ. It is called from InitTask, so
     * it runs on the worker thread.
     */
    public void updateApplication(int storedVersion, int installedVersion) {
        mWManager.clearCache();
    }

    /**
     * doInBackground returns false only when the time check fails. Every other path returns null,
     * which onPostExecute treats as success.
     */
    private class InitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The reason is stored before returning false, so onPostExecute can show it in a
            // toast.
            if (mTimeValidator != null && !mTimeValidator.valid()) {
                WFLog.e(TAG, MessageFormat.format("This license is not valid. Reason: {0}", mTimeValidator.getReason()));
                mMessageToShow = mTimeValidator.getReason();
                return false;
            }

            // Each step is timed by reading elapsedMillis and then resetting the stopwatch for the
            // next step.
            Stopwatch sWatch = new Stopwatch();

            WFLog.cleanup(getApplicationContext());
            WFLog.i(TAG, String.format("Log cleaned up in %d ms", sWatch.elapsedMillis()));
            sWatch.reset();

            mTownProvider.load();
            WFLog.i(TAG, String.format("TownProvider loaded in %d ms", sWatch.elapsedMillis()));
            sWatch.reset();

            // Towns with a name that still need an English substitute get a name lookup queued.
            for (AutocompleteItem item : mTownProvider.getTowns()) {
                if (!Strings.isNullOrEmpty(item.name)) {
                    if (item.needsEnglishSubstitute()) {
                        mNameService.submit(new NameService.NameTask(item.zmw));
                    }
                }
            }

            // The launching intent may carry a town under WFWidget.EXTRA_TOWN.
            Intent intent = getIntent();
            AutocompleteItem town = null;
            try {
                // Any exception, including a ClassCastException when the extra is some other type,
                // is swallowed and leaves town null.
                town = (AutocompleteItem) intent.getSerializableExtra(WFWidget.EXTRA_TOWN);
            } catch (Exception ignore) {
            }

            if (town != null && mTownProvider.to(town) == null) {
                mTownProvider.addTemporary(town);
            }

            // Example: stored 12 and installed 13 clears the weather cache and stores 13, so the
            // next launch does nothing. If the package lookup fails, nothing is cleared or stored.
            final int storedVersion = mPreferences.getVersion();
            try {
                int installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                if (storedVersion != installedVersion) {
                    updateApplication(storedVersion, installedVersion);
                }
                mPreferences.setVersion(installedVersion);
            } catch (PackageManager.NameNotFoundException e) {
            }

            // The API key is set before fetchCurrentLocation is called further down.
            mWManager.setApiKey(mConfigurator.get().getApiKey());

            // If the downloaded rules fail to load, they are deleted and the defaults are loaded.
            // A failure of the defaults is only logged, and startup carries on.
            try {
                sWatch.start();
                mWeatherRules.load(getApplicationContext());
                Log.i(TAG, String.format("WeatherRules loaded in %d ms", sWatch.elapsedMillis()));
            } catch (Exception e) {
                WFLog.i(TAG, String.format("Failed to load downloaded rules. Deleting and loading default. Reason: %s: %s",
                        e.getClass().getSimpleName(), e.getMessage()));
                mWeatherRules.deleteDownloaded(getApplicationContext());
                try {
                    mWeatherRules.loadDefault(getApplicationContext());
                } catch (Exception e1) {
                    WFLog.e(TAG, String.format("Failed to load default rules. Exiting. Reason: %s: %s", e1.getClass().getSimpleName(), e1.getMessage()));
                }
            }

            // Request a configuration update if the last download is older than a week
            Calendar lastDownload = Calendar.getInstance();
            lastDownload.setTimeInMillis(mPreferences.getConfigDownloadTime());
            Calendar currentDate = Calendar.getInstance();
            // Example: with a last download ten days ago, the cutoff of seven days ago is after
            // it, so an update is submitted. A stored time of 0 counts as 1970 and also triggers
            // one.
            currentDate.add(Calendar.WEEK_OF_YEAR, -1);
            if (currentDate.after(lastDownload)) {
                mConfigurator.submitUpdate();
            }

            // The finally block closes the database even if the location fetch throws. The
            // database is only written when no town is stored yet, and then only the first fetched
            // result is saved.
            Database d = new SQLiteDatabase(getApplicationContext());
            try {
            if (mTownProvider.isEmpty()) {
                Location location = mLocManager.getLocation();
                if (location != null) {
                    List<AutocompleteItem> result = mWManager.fetchCurrentLocation(location.getLatitude(), location.getLongitude());
                    if (result != null && !result.isEmpty()) {
                        AutocompleteItem autocompleteItem = result.get(0);
                        insert(d, autocompleteItem);
                    }
                }
            }
            } finally {
                d.close();
            }

            // The server check runs before isValidByServer is read on the next lines.
            mServerValidator.check(getApplicationContext(), mPreferences);

            DistinctionLicenceChecker licenceChecker = DistinctionLicenceChecker.create(getApplicationContext(), mPreferences);
            final boolean licensed;
            // Both flags must hold. Otherwise demo mode is switched on and the stored towns are
            // cleared.
            licensed = mPreferences.isLicensed() && mPreferences.isValidByServer();
            mTownProvider.enableDemo(!licensed);
            if (!licensed) {
                mTownProvider.clear(getApplicationContext());
            }
            licenceChecker.checkAccess();

            // Null rather than true marks success, and onPostExecute handles both null and true by
            // starting the main activity.
            return null;
        }

        /**
         * The provider is reloaded after the save so that it includes the new town before the
         * analytics event is sent.
         */
        private void insert(Database d, AutocompleteItem item) {
            d.saveLocation(item);
            mTownProvider.load();
            FlurryEvents.townAdded(item.name);
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // The null check avoids unboxing null. Only an explicit false shows the message and
            // closes the app without opening the main screen.
            if (b != null && !b) {
                Toast.makeText(SplashScreen.this, mMessageToShow, Toast.LENGTH_LONG).show();
                finish();
            } else {
                startAndFinish();
            }
        }
    }
}
