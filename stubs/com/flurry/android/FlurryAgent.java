/*
 * Stand-in for the Flurry analytics agent, which is not served by any registry. It sends nothing:
 * it logs what it receives.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /** Logging is always on here: the stand-in's log is all it does. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void onStartSession(Context context, String apiKey) {
        log("session started with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        log("session ended");
    }

    public static void onEvent(String event) {
        log("event " + event);
    }

    public static void onEvent(String event, Map<String, String> parameters) {
        log("event " + event + " " + parameters);
    }

    private static void log(String message) {
        Log.i(TAG, message);
    }
}
