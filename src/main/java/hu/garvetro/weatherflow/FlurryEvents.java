/*
 * Sends app analytics to Flurry: most methods post one named event, some with a single key-value
 * parameter, and a pair of page-view methods time how long a screen stays open. setFlurryApiKey
 * stores the key that onStartSession later hands to FlurryAgent, so it has to be called first.
 * Page timing keeps one running Stopwatch per page name in a static map shared by every caller;
 * startPageView adds an entry, and finishPageView removes it, stops it and reports it. All state
 * is static, so callers never create an instance.
 */
package hu.garvetro.weatherflow;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.inject.internal.ImmutableMap;
import com.google.inject.internal.Maps;

import hu.garvetro.util.Preconditions;
import hu.garvetro.util.Stopwatch;
import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.log.WFLog;

import java.util.HashMap;

public class FlurryEvents {

    private static final String TAG = WFLog.generateTAG(FlurryEvents.class);
    private static String FLURRY_API_KEY;
    private static final boolean LOCAL_LOGD = false;
    static {
        // Flurry's own logging is on only when both LOCAL_LOGD and BuildConfig.DEBUG are true, so
        // with LOCAL_LOGD false it stays off in every build.
        FlurryAgent.setLogEnabled(LOCAL_LOGD && BuildConfig.DEBUG);
    }
    /**
     * Holds the open page timers keyed by page name; an entry lives from startPageView until the
     * matching finishPageView removes it.
     */
    private static HashMap<String, Stopwatch> sPageViews = Maps.newHashMap();

    public static void setFlurryApiKey(String flurry) {
        // A null or empty key is rejected before it is stored, so FLURRY_API_KEY is only ever
        // assigned a non-empty value.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(flurry));
        FLURRY_API_KEY = flurry;
    }

    public static void startPageView(Activity activity) {
        // The timer is keyed by the activity's simple class name, so two instances of the same
        // activity class share one timer entry.
        String currentPage = activity.getClass().getSimpleName();
        startPageView(currentPage);
    }

    public static void finishPageView(Activity activity) {
        String currentPage = activity.getClass().getSimpleName();
        finishPageView(currentPage);
    }

    public static void startPageView(String currentPage) {
        Stopwatch s = sPageViews.get(currentPage);
        // A second start for a page that is already being timed only logs a warning and keeps the
        // original start time, so the measured span runs from the first start.
        if (s != null) {
            WFLog.w(TAG, String.format("%s already under timing.", currentPage));
        } else {
            s = new Stopwatch();
            s.start();

            sPageViews.put(currentPage, s);
        }
    }

    public static void finishPageView(String currentPage) {
        // The entry is removed before any check, so it is cleared even when the view turns out too
        // short to report or has no timer at all.
        Stopwatch s = sPageViews.remove(currentPage);

        // Guard.
        if (s == null) {
            WFLog.w(TAG, String.format("No timing for %s.", currentPage));
            return;
        }
        s.stop();

        // Check boundaries.
        if (s.elapsedMillis() < 1000) {
            // Views shorter than 1000 ms end here with no event. For example, 800 ms is discarded,
            // while 2500 ms on page Foo is sent as the value Foo;2500.
            return;
        }

        // Log event
        FlurryAgent.onEvent("PageViewLenght", ImmutableMap.of("pageView", String.format("%s;%d", currentPage,
                s.elapsedMillis())));
    }

    public static void onStartSession(Context context) {
        // This passes whatever key setFlurryApiKey stored, and before that call the static field
        // is still unset.
        FlurryAgent.onStartSession(context, FLURRY_API_KEY);
    }

    public static void error(String error) {
        // Each parameterised event builds a fresh one-entry map whose key is fixed for that event
        // and whose value is the caller's string.
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("error", error);
        FlurryAgent.onEvent("Error", p);
    }

    public static void conditionNotAvailable(String condition) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("condition", condition);
        FlurryAgent.onEvent("ConditionNotAvailable", p);
    }

    public static void widgetCreated() {
        FlurryAgent.onEvent("WidgetCreated");
    }

    public static void forecastConditionNotAvailable(String condition) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("condition", condition);
        FlurryAgent.onEvent("ForecastConditionNotAvailable", p);
    }

    public static void townAdded(String townName) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("townName", townName);
        FlurryAgent.onEvent("TownAdded", p);
    }

    public static void townRemoved(String townName) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("townName", townName);
        FlurryAgent.onEvent("TownRemoved", p);
    }

    public static void rightArrow() {
        FlurryAgent.onEvent("RightArrow");
    }

    public static void leftArrow() {
        FlurryAgent.onEvent("LeftArrow");
    }

    public static void rightSwipe() {
        FlurryAgent.onEvent("RightSwipe");
    }

    public static void leftSwipe() {
        FlurryAgent.onEvent("LeftSwipe");
    }

    public static void listSelection() {
        FlurryAgent.onEvent("ListSelection");
    }

    public static void colorSelected(String color) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("color", color);
        FlurryAgent.onEvent("ColorSelected", p);
    }

    public static void themeSelected(String theme) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("theme", theme);
        FlurryAgent.onEvent("ThemeSelected", p);
    }

    public static void lightnessSelected(String lightness) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("lightness", lightness);
        FlurryAgent.onEvent("LightnessSelected", p);
    }

    public static void metricSelected(String metric) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("metric", metric);
        FlurryAgent.onEvent("MetricSelected", p);
    }

    public static void infoEmailClicked() {
        FlurryAgent.onEvent("InfoEmailClicked");
    }

    public static void marketLinkClicked() {
        FlurryAgent.onEvent("MarketLinkClicked");
    }

    public static void applicationShared() {
        FlurryAgent.onEvent("ApplicationShared");
    }

    public static void cachedData() {
        FlurryAgent.onEvent("CachedData");
    }

    public static void internetData() {
        FlurryAgent.onEvent("InternetData");
    }

    public static void effectInitialized(String effectName) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("effectName", effectName);
        FlurryAgent.onEvent("EffectInitialized", p);
    }

    public static void cacheSize(String statistics) {
        HashMap<String, String> p = new HashMap<String, String>();
        // The statistics text is sent unchanged as one parameter, so its format is decided
        // entirely by the caller.
        p.put("statistics", statistics);
        FlurryAgent.onEvent("CacheSize", p);
    }

}
