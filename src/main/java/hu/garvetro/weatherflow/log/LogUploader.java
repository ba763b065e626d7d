package hu.garvetro.weatherflow.log;

import android.util.Log;

import com.google.inject.Inject;

import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.annotation.ServiceUrl;
import hu.garvetro.weatherflow.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Uploads the local log files to the server.
 */
public class LogUploader {
    /** The content encoding */
    public final static String UTF_8 = "UTF-8";

    /**
     * Sent as the key form field, so the server files these uploads under this value.
     */
    private final static String EVENT = "weatherflow-android-general-log";

    private final Preferences mPreferences;
    private UploadLogTask mTask;

    @Inject
    public LogUploader(final UploadLogTask task, final Preferences preferences) {
        mTask = task;
        mPreferences = preferences;
    }

    /**
     * Starts uploading.
     * 
     * @return True if everything went fine, false otherwise
     */
    public boolean upload() {
        // The injected task is reused, so device id and event are set again before every run.
        mTask.setDeviceId(mPreferences.getUniqueId()).setEvent(EVENT);
        try {
            mTask.run();
            return true;
        } catch (final Exception e) {
            // run() logs its failures and rethrows them.
            return false;
        }
    }

    /**
     * Describes the task to upload the logs to the server. run() should be called to execute it.
     */
    public static class UploadLogTask implements Runnable {
        private static final String TAG = WFLog.generateTAG(UploadLogTask.class);
        private static final String RESULT_OK = "ok";
        private final String mUrl;
        private boolean mDebugMode;
        private String mDevice;
        private String mEvent;

        @Inject
        public UploadLogTask(@Development final boolean debug, @ServiceUrl final String url) {
            super();
            mDebugMode = debug;
            mUrl = url;
        }

        public UploadLogTask setEvent(final String event) {
            mEvent = event;
            return this;
        }

        public UploadLogTask setDeviceId(final String deviceId) {
            mDevice = deviceId;
            return this;
        }

        @Override
        public void run() {
            URL u;
            HttpURLConnection conn = null;
            try {
                // The service URL gets /Log/Upload appended, so a trailing slash on it gives a
                // double slash.
                u = new URL(String.format("%s/Log/Upload", mUrl));
                if (mDebugMode) {
                    Log.i(TAG, u.toString());
                }

                conn = (HttpURLConnection) u.openConnection();
                // Request properties and method must be set before getOutputStream(), which opens
                // the connection.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestMethod("POST");

                // The log field comes last, so every file appended after it, URL-encoded, forms its
                // value, with no separator between files.
                final String header = String.format("platform=ANDROID&key=%s&deviceid=%s&log=", mEvent, mDevice);

                if (mDebugMode) {
                    Log.d(TAG, String.format("Header for sending log: %s", header));
                }

                final BufferedOutputStream ps = new BufferedOutputStream(conn.getOutputStream());
                ps.write(header.getBytes(UTF_8));

                // Listed after the header is written; only the files in this list are deleted on
                // success.
                final ArrayList<File> logFiles = WFLog.getLogs();

                for (final File file : new ArrayList<File>(logFiles)) {
                    FileInputStream fis = null;
                    try {
                        // A file that fails here is taken out of logFiles, so an ok reply does not
                        // delete it.
                        fis = new FileInputStream(file);
                        final StringWriter log = new StringWriter();
                        IOUtils.copy(fis, log);
                        ps.write(URLEncoder.encode(log.toString(), UTF_8).getBytes(UTF_8));
                        Log.i(TAG, String.format("Uploading %s", file.getName()));
                    } catch (final Exception e) {
                        // A file that cannot be read is skipped and kept for a later upload.
                        logFiles.remove(file);
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }
                }

                ps.flush();
                // Closing ends the request body; the response can only be read after this.
                ps.close();

                final BufferedInputStream result = new BufferedInputStream(conn.getInputStream());
                final StringWriter sw = new StringWriter();
                IOUtils.copy(result, sw);
                final String resultString = sw.toString();
                // The reply is used as a regular expression against "ok", so "ok" matches but
                // "ok\n" does not; any other reply keeps the files for a later upload.
                if (RESULT_OK.matches(resultString)) {
                    for (final File file : logFiles) {
                        Log.i(TAG, String.format("Deleting %s", file.getName()));
                        // A file that cannot be deleted now is removed when the VM exits.
                        if (!file.delete()) {
                            file.deleteOnExit();
                        }

                    }
                }
            } catch (final Exception e) {
                // Failures are logged as a warning and rethrown, so upload() reports them.
                WFLog.w(TAG, String.format("%s: Failed to %s: %s.", e.getClass().getSimpleName(), "upload log", e.getMessage()), e);
                throw new RuntimeException(e);
            } finally {
                if (conn != null) {
                    // Runs on every path, including a failed connect.
                    conn.disconnect();
                }
            }
        }
    }

    public interface UploadLogTaskFactory {
        UploadLogTask create();
    }
}
