/*
 * Posts the app's signature to a license service on a background thread and reports the server's
 * verdict through the handler. The request address comes from the injected service URL and
 * platform. The response body is read whole and parsed as a boolean, so any text other than "true"
 * counts as a refusal. When an exception is thrown, it is only logged as a warning and no further
 * handler callback is made.
 */
package hu.garvetro.weatherflow.license;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.annotation.Platform;
import hu.garvetro.weatherflow.annotation.ServiceUrl;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class RealServerValidator implements ServerValidator {
    private static final String TAG = WFLog.generateTAG(RealServerValidator.class);

    private final boolean mDebugMode;
    private final String mUrl;
    private final String mPlatform;

    @Inject
    public RealServerValidator(@Development boolean debug, @Platform String platform, @ServiceUrl String url) {
        mDebugMode = debug;
        mPlatform = platform;
        mUrl = url;
    }

    @Override
    public void check(Context context, final ServerValiditionHandler handler) {
        Runnable checkValidity = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // For a service URL S and platform P, this posts to S/check/P/1.2.0.0.
                    URL url = new URL(String.format("%s/check/%s/1.2.0.0", mUrl, mPlatform));
                    if (mDebugMode) {
                        Log.i(TAG, url.toString());
                    }

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.3");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");

                    // The body is one form field, e.g. signature=-42, since Integer.toString keeps
                    // the sign; it must be written before getInputStream, which sends the request
                    // and waits for the reply.
                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    wr.writeBytes("signature=" + Integer.toString(WeatherFlow.getSignature()));
                    wr.flush();
                    wr.close();

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    StringWriter sWriter = new StringWriter();
                    IOUtils.copy(in, sWriter);

                    String result = sWriter.toString();
                    // parseBoolean ignores case but not whitespace: "TRUE" gives true, while
                    // "true\n" gives false and leads to dontAllow.
                    boolean valid = Boolean.parseBoolean(result);
                    if (valid) {
                        // Both callbacks run on the worker thread, not on the thread that called
                        // check.
                        handler.allow();
                    } else {
                        handler.dontAllow();
                    }
                } catch (Exception e) {
                    WFLog.w(TAG, String.format("%s: Failed to %s: %s.", e.getClass().getSimpleName(), "download weatherinfo", e.getMessage(), e));
                } finally {
                    if (urlConnection != null) {
                        // Runs on success and failure alike, releasing the connection.
                        urlConnection.disconnect();
                    }
                }
            }
        };
        // check returns at once; each call starts its own thread.
        new Thread(checkValidity).start();
    }

}
