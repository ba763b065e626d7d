/*
 * Keeps the current Configuration, seeded from stored preferences and refreshed from a web
 * service. load builds a Configuration from Preferences values, without rules, and get returns it.
 * submitUpdate queues the download runnable on a single-thread executor; update does the same but
 * waits for it to finish. A successful download replaces mConfig, and save writes its rules and
 * keys back so the next load sees them. mConfig is written on the executor thread and read on the
 * caller's thread.
 */
package hu.garvetro.weatherflow.configurator;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.annotation.Platform;
import hu.garvetro.weatherflow.annotation.ServiceUrl;
import hu.garvetro.weatherflow.log.WFLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WebBasedConfigurator implements Configurator {

    public Runnable downloadConfiguration = new Runnable() {
        public void run() {

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                // With mUrl "base" and mPlatform "p" this gives base/data/p/1.2. A malformed
                // result throws MalformedURLException, which the catch below logs.
                URL url = new URL(String.format("%s/data/%s/1.2", mUrl, mPlatform));
                Log.i(TAG, url.toString());
                urlConnection = (HttpURLConnection) url.openConnection();

                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // mConfig is replaced and saved only when the whole document parses. Any failure
                // keeps the previous Configuration.
                mConfig = new Configuration(inputStream);
                save();
            } catch (Exception e) {
                WFLog.w(TAG, String.format("Failed to download configuration. %s: %s", e.getClass().getSimpleName(), e.getMessage()));
            } finally {
                if(urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        WFLog.e(TAG, String.format("Failed to close stream. %s: %s", e.getClass().getSimpleName(), e.getMessage()));
                    }
                }

                // Each run ends by shutting the executor down, so the next submitUpdate or update
                // finds it shut down and creates a new one. Tasks already queued before the
                // shutdown still run.
                mExecutor.shutdown();
            }
        }
    };

    private static final String TAG = WFLog.generateTAG(WebBasedConfigurator.class);
    private static final boolean LOCAL_LOGD = false;
    private static final boolean LOCAL_LOGV = false;
    private static final boolean LOCAL_LOGI = true;

    /**
     * Fallback values passed to Preferences when load reads the stored keys.
     */
    private static final String DEFAULT_FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER";
    private static final String DEFAULT_WUNDERGROUND_API_KEY = "WUNDERGROUND_API_KEY_PLACEHOLDER";

    private final Preferences mPreferences;

    protected Configuration mConfig = null;

    private final String mUrl;
    private final Context mContext;
    private final String mPlatform;
    /**
     * Created lazily by submitUpdate or update, and created again after each download shuts it
     * down.
     */
    private ExecutorService mExecutor;

    @Inject
    public WebBasedConfigurator(Preferences p,
            final Context context, @Platform String platform,
            @ServiceUrl String url) {
        this.mPreferences = p;
        this.mUrl = url;
        this.mContext = context.getApplicationContext();
        this.mPlatform = platform;

    }

    /**
     * Replaces mConfig with one built from stored values only. Its rules stay null until a
     * download succeeds, so getRules on the result returns null.
     */
    public Configuration load() {
        mConfig = new Configuration();
        mConfig.setFlurryKey(mPreferences.getFlurry(DEFAULT_FLURRY_API_KEY));
        mConfig.setApiKey(mPreferences.getWundergroundAPI(DEFAULT_WUNDERGROUND_API_KEY));
        mConfig.setVersion(mPreferences.getConfigVersion());
        return get();
    }

    public Configuration get() {
        return this.mConfig;
    }

    public void submitUpdate() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.submit(downloadConfiguration);
    }
    
    public void update() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        Future<?> future = mExecutor.submit(downloadConfiguration);
        try {
            // Blocks the calling thread until the download finishes. The runnable catches its own
            // failures, so download errors are logged there and not here.
            future.get();
        } catch (Exception e) {
            WFLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Stores the rules through WeatherRules.save and the keys, version and current time through
     * Preferences. An IOException is logged and skips the steps after it.
     */
    protected void save() {
        try {
            this.mConfig.getRules().save(mContext.getApplicationContext());
            this.mPreferences.saveFlurry(this.mConfig.getFlurryKey());
            this.mPreferences.saveWundergroundAPI(this.mConfig.getApiKey());
            this.mPreferences.saveConfigVersion(this.mConfig.getVersion());
            this.mPreferences.saveConfigDownloadTime(System.currentTimeMillis());
        } catch (IOException e) {
            WFLog.e(TAG, String.format("Can't save configuration. %s: %s", e.getClass().getSimpleName(), e.getMessage()));
        }
    }

}
