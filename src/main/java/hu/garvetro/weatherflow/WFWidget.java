/*
 * Redraws home-screen weather widgets as bitmaps and removes their stored records when widgets are
 * deleted. The provider's onDeleted passes the deleted IDs to the database. UpdateService handles
 * one intent at a time. It collects widget IDs from the intent or from the dark, light and smoked
 * providers, and loads the weather rules. For each ID it reads the saved place and theme, fetches
 * weather, paints title, location and temperatures into bitmaps and pushes them through
 * AppWidgetManager. Widgets that follow the device location but have no fix yet are pushed onto a
 * stack and shown a NO DATA view, and the service's location-observer callback redraws them later;
 * the service stops itself only once the intent loop has finished and that stack is empty.
 */
package hu.garvetro.weatherflow;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.google.inject.Inject;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.activity.SplashScreen;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.rules.NightRule;
import hu.garvetro.weatherflow.rules.WeatherForecastRule;
import hu.garvetro.weatherflow.rules.WeatherRules;
import hu.garvetro.weatherflow.rules.WundergroundNightRule;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import roboguice.service.RoboIntentService;

/**
 * Base widget provider whose only shown behaviour is reacting to deletion; all drawing is done by
 * the nested service.
 */
public abstract class WFWidget extends AppWidgetProvider {

    private static final String TAG = WFLog.generateTAG(WFWidget.class);
    private static final boolean LOCAL_LOGV = true;
    private static final boolean LOCAL_LOGD = false;

    /**
     * Extra under which a widget's saved AutocompleteItem is handed to SplashScreen when the
     * widget is tapped.
     */
    public static final String EXTRA_TOWN = "hu.garvetro.weatherflow.extra.town";
    /**
     * Optional int array extra naming the widgets to redraw; when it is absent, onHandleIntent
     * redraws every placed widget of the dark, light and smoked providers.
     */
    public static final String EXTRA_WIDGET_IDS = "hu.garvetro.weatherflow.extra" +
            ".appWidgetId";
    public static final String EXTRA_ENFORCE_LIGHTNESS = "hu.garvetro.weatherflow.extra" +
            ".lightness";
    /**
     * Format pattern for a whole number followed by the degree sign, e.g. String.format(DEGREE,
     * 21) gives "21°".
     */
    public static final String DEGREE = "%d" + (char) 0x00B0;


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Every method in this file opens its own SQLiteDatabase on the application context and
        // closes it before returning.
        final SQLiteDatabase db = new SQLiteDatabase(context.getApplicationContext());
        WFLog.sendLevel(TAG, String.format("Deleting widgets: %s",
                Arrays.toString(appWidgetIds)));
        // Deleted IDs are passed to cleanWidgets; both build methods return null for an ID that
        // has no saved row, so such an ID is never redrawn.
        db.cleanWidgets(appWidgetIds);
        db.close();
    }


    /**
     * Service that redraws the widgets.
     */
    public static class UpdateService extends RoboIntentService implements Observer {

        /**
         * Asset file names of the two picture layers kept in each forecast folder; the night
         * variant inserts _night before .png, e.g. layer_dark_night.png.
         */
        private static final String DARK_LAYER_NAME = "layer_dark.png";
        private static final String ACCENT_LAYER_NAME = "layer_accent.png";
        @Inject
        private Preferences mPreferences;
        @Inject
        private PrefUtils mPrefUtils;
        @Inject
        private Configurator mConfigurator;
        @Inject
        private WeatherRules mWeatherRules;
        @Inject
        private LocManager mLocManager;
        @Inject
        private WeatherManager mWeatherManager;
        /**
         * Device location shared by buildUpdate and update(); while it is null, buildUpdate asks
         * the location manager again for each location-following widget.
         */
        private Location mLocation;
        /**
         * IDs of location-following widgets that could not be drawn for lack of a location;
         * buildUpdate pushes onto it, update() pops until empty, and onHandleIntent recreates it
         * for every intent.
         */
        private Stack<Integer> widgetsToUpdate;
        /**
         * True while onHandleIntent is looping over widgets, so update() never stops the service
         * underneath that loop.
         */
        private boolean mUpdating = false;
        /**
         * Title length limits: a title longer than CONDITION_THRESHOLD characters is split or
         * shrunk, and a one-word title of CONDITION_LARGE_THRESHOLD or more characters gets the
         * smallest font.
         */
        private static final int CONDITION_LARGE_THRESHOLD = 12;
        private static final int CONDITION_THRESHOLD = 10;

        public UpdateService() {
            // The string is the name of the intent service's worker thread.
            super("WFWidgetService");
        }

        @SuppressWarnings ("ConstantConditions")
        @Override
        protected void onHandleIntent(Intent intent) {

            WFLog.sendLevel(TAG, "Method: onStart()");

            // Set before any drawing, so a location callback that arrives mid-loop drains the
            // queue but leaves the stop decision to this method.
            mUpdating = true;

            // Kept in a field because update() reuses it to push views for widgets that are
            // retried later.
            manager = AppWidgetManager.getInstance(this);
            widgetsToUpdate = new Stack<>();

            // request location in case it's required
            mLocManager.addObserver(this);
            // The observer is registered first, so location changes from here on call update() and
            // drain the queue.
            mLocManager.init();
            // This may still be null; buildUpdate deals with that only for widgets that follow the
            // device location.
            mLocation = mLocManager.getLocation();

            int[] widgetIds = null;
            if (intent != null) {
                widgetIds = intent.getIntArrayExtra(EXTRA_WIDGET_IDS);
            }

            WFLog.v(TAG, String.format("widgetIds: %s from %s intent", Arrays.toString(widgetIds),
                    intent == null ? "null" : "non-null"));

            // Without explicit IDs, every placed widget of the three provider classes is gathered.
            if (widgetIds == null) {
                int[] widgetIdsDark = manager.getAppWidgetIds(new ComponentName(getApplicationContext(),
                        WFWidgetDark.class));
                Log.v(TAG,
                        String.format("widgetIds from manager(%s): %s",
                                WFWidgetDark.class,
                                Arrays.toString(widgetIdsDark)));

                int[] widgetIdsLight = manager.getAppWidgetIds(new ComponentName
                        (getApplicationContext(), WFWidgetLight.class));
                Log.v(TAG,
                        String.format("widgetIds from manager(%s): %s",
                                WFWidgetLight.class,
                                Arrays.toString(widgetIdsLight)));

                int[] widgetIdsSmoked = manager.getAppWidgetIds(new ComponentName
                        (getApplicationContext(), WFWidgetSmoked.class));

                Log.v(TAG,
                        String.format("widgetIds from manager(%s): %s",
                                WFWidgetSmoked.class,
                                Arrays.toString(widgetIdsSmoked)));

                // Concatenates the dark, then light, then smoked IDs and skips a null part, e.g.
                // [3], [5] and [7, 9] become [3, 5, 7, 9].
                widgetIds = addAll(widgetIdsDark, addAll(widgetIdsLight, widgetIdsSmoked));
            }

            // Downloaded rules are tried first. If they fail, they are deleted and the bundled
            // defaults are loaded, and if those also fail the run ends without drawing anything.
            try {
                mWeatherRules.load(getApplicationContext());
            } catch (Exception e1) {
                WFLog.e(TAG,
                        String.format("Failed to load downloaded rules. Deleting and loading " +
                                "default. Reason: %s: %s", e1.getClass().getSimpleName(), e1
                                .getMessage()));
                mWeatherRules.deleteDownloaded(getApplicationContext());
                try {
                    mWeatherRules.loadDefault(getApplicationContext());
                } catch (Exception e) {
                    WFLog.e(TAG,
                            String.format("Failed to load default rules. Exiting. Reason: %s: %s",
                                    e.getClass().getSimpleName(), e.getMessage()));
                    return;
                }
            }

            // Each widget is first drawn with live weather. A null result is replaced by a NO DATA
            // view with the saved location, and an ID with no database row gets neither view and
            // keeps its current look.
            if (widgetIds != null) {
                for (int widgetId : widgetIds) {
                    Log.v(TAG, String.format("Updating widget: %d", widgetId));
                    // For a location-following widget without a fix, buildUpdate queues the ID and
                    // returns null, so the placeholder shows now and update() replaces it once a
                    // location arrives.
                    RemoteViews updateViews = buildUpdate(this, widgetId);
                    if (updateViews == null) {
                        updateViews = buildErrorUpdate(this, widgetId);
                    }
                    if (updateViews != null) {
                        manager.updateAppWidget(widgetId, updateViews);
                        WFLog.sendLevel(TAG, String.format("Widget (ID=%d) is updated" + ".", widgetId));
                    }
                }
                // Cleared only after every ID has been handled; from here on update() may stop the
                // service itself.
                mUpdating = false;
                // tear down the service if possible.
                if (widgetsToUpdate == null || widgetsToUpdate.isEmpty()) {
                    // While widgets are still queued, location updates keep running and the
                    // service stays alive until update() empties the stack.
                    mLocManager.cancelUpdates();
                    stopSelf();
                }
            }
        }

        /**
         * Label for a weather-backed widget. It uses the reported location, or else the
         * observation location, as city and ISO 3166 country code with no space after the comma.
         * With neither present, a location-following widget shows the current-location string and
         * a fixed one shows its saved formatted name.
         */
        private String locationOrFixedElementName(AutocompleteItem saved, WeatherInfo weatherInfo) {
            hu.garvetro.wundergroundapi.model.Location location;
            if (weatherInfo.currentObservation.location == null) {
                location = weatherInfo.currentObservation.observationLocation;
            } else {
                location = weatherInfo.currentObservation.location;
            }

            if (location == null) {
                return Strings.isNullOrEmpty(saved.name) ?
                        getString(R.string.mainpage_current_location) :
                        saved.getFormattedName("");
            }
            return MessageFormat.format("{0},{1}", location.city, location.countryISO3166);
        }

        /**
         * Label used when there is no weather: the current-location string for a widget with an
         * empty saved name, otherwise saved city and country joined by a comma and a space.
         */
        private String locationOrFixedElementName(AutocompleteItem saved) {
            return Strings.isNullOrEmpty(saved.name) ?
                    getString(R.string.mainpage_current_location) :
                    MessageFormat.format("{0}, {1}", saved.getCity(), saved.getCountry());
        }


        /**
         * Builds a {@link RemoteViews} instance showing "NO DATA" and the saved location of the
         * widget.
         *
         * @param context  Context to build remote view
         * @param widgetId Which widget Id to track
         * @return RemoteViews instance or null if no saved data is found; it's also null when an
         * error occurres
         */
        public RemoteViews buildErrorUpdate(Context context, int widgetId) {
            // Closed in the finally block on every path, including the null return for a missing
            // row and the exception path.
            final SQLiteDatabase db = new SQLiteDatabase(getApplicationContext());

            try {
                AutocompleteItem item;
                int theme;
                // The saved row pairs the widget's chosen place with its theme constant; an empty
                // place name means the widget follows the device location.
                Pair<AutocompleteItem, Integer> savedData = db.getSavedWidgetLocation(widgetId);
                RemoteViews updateViews;
                if (savedData == null) {
                    WFLog.w(TAG, String.format("Widgetid %d has no record in DB. No update.",
                            widgetId));

                    updateViews = null;
                } else {
                    item = savedData.first;
                    theme = savedData.second;
                    // Throws IllegalStateException for an unknown theme or accent, which the catch
                    // below turns into a null result.
                    int layoutId = getLayoutByTheme(theme);

                    updateViews = new RemoteViews(context.getPackageName(), layoutId);
                    Log.v(TAG, String.format("Autocomplete item: %s", item));

                    // title and location
                    String location = locationOrFixedElementName(item);
                    // "NO DATA" has 7 characters, not more than the 10-character threshold, so it
                    // is drawn on one line with the adjusted baseline.
                    Bitmap bitmap = buildCanvasForError("NO DATA", theme);
                    updateViews.setImageViewBitmap(R.id.widget_title_big, bitmap);

                    bitmap = buildCanvasForLocation(location, theme);
                    updateViews.setImageViewBitmap(R.id.widget_location, bitmap);


                    // update on pending intent
                    Intent defineIntent = new Intent(this, SplashScreen.class);
                    defineIntent.putExtra(EXTRA_TOWN, item);
                    // The widget ID is the request code, so each widget gets its own PendingIntent
                    // carrying its own item; extras alone do not make intents distinct, and with
                    // flags 0 a matching PendingIntent would be reused as it was.
                    PendingIntent splashPending = PendingIntent.getActivity(context,
                            widgetId, defineIntent, 0);
                    updateViews.setOnClickPendingIntent(R.id.widget, splashPending);

                }
                return updateViews;

            } catch (Exception e) {
                WFLog.e(TAG,
                        String.format("Failed to update widget. %s: %s", e.getClass()
                                .getSimpleName(), e.getMessage()));
            } finally {
                db.close();
            }
            return null;

        }

        /**
         * Paints a status title in the theme's text colour into a 184 by 36 bitmap, scaled through
         * DeviceType.
         */
        private Bitmap buildCanvasForError(String title, int theme) {

            // setup bitmap
            Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(184),
                    DeviceType.scale(36),
                    Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);

            // set up paint canvas

            Paint paint = new Paint();
            Typeface roboto = UIUtil.getRobotoBold();

            paint.setAntiAlias(true);
            paint.setTypeface(roboto);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(getDarkColorByTheme(theme));


            // condition string is too long, and some of the labels have to be broken into two
            // lines
            String peel = null;
            String leave = null;
            // A title of exactly 10 characters still counts as short; only 11 or more characters
            // can lead to a split.
            boolean minTwoLine = title.length() > CONDITION_THRESHOLD;
            boolean shouldSplit = false;
            String[] token = title.split("\\s+"); // split on whitespace
            // A long title is split after its first word, e.g. "NO NETWORK DATA" (15 characters)
            // gives "NO" on top and "NETWORK DATA" below; a long single word stays on one line.
            if (minTwoLine && token.length > 1) {
                shouldSplit = true;
                peel = token[0].trim();
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < token.length; i++) {
                    if (i != 1) {
                        sb.append(" ");
                    }
                    sb.append(token[i].trim());
                }
                leave = sb.toString().trim();
            }
            // set font size for lines
            float fontSize = DeviceType.scale(18);
            // The paint size is fixed here at scale(18); the increase below moves only the
            // baseline, not the glyph size.
            paint.setTextSize(fontSize);

            // a single short line gets an adjusted baseline
            boolean getCloserToLocation = !shouldSplit && !minTwoLine;
            // For a short single line the baseline lands at scale(18) + scale(5) - 5, where the
            // last 5 is raw pixels and not scaled.
            if (getCloserToLocation) {
                fontSize += DeviceType.scale(5);
            }
            int tempAdjust = (getCloserToLocation) ? 5 : 0;


            //setting up canvas
            if (!shouldSplit) {
                // A long one-word title also takes this branch, with its baseline at plain
                // fontSize because tempAdjust is 0.
                myCanvas.drawText(title,
                        0,
                        fontSize - tempAdjust,
                        paint);
            } else {
                // The lines are stacked one font size apart: the first word's baseline at
                // fontSize, the rest at twice that.
                myCanvas.drawText(leave,
                        0,
                        fontSize * 2,
                        paint); //baseline bottom
                myCanvas.drawText(peel,
                        0,
                        fontSize,
                        paint); //baseline top
            }

            return myBitmap;
        }


        /**
         * Builds a {@link RemoteViews} instance out of the saved widget data and the fetched
         * weather.
         *
         * @param context  Context to build remote view
         * @param widgetId Which widget Id to track
         * @return RemoteViews instance or null if no saved data is found; it's also null when an
         * error occurres. Synchronized with update(), which the location callback runs on another
         * thread, so a widget queued here is never missed by a drain that ran meanwhile.
         */
        public synchronized RemoteViews buildUpdate(Context context, int widgetId) {
            final SQLiteDatabase db = new SQLiteDatabase(getApplicationContext());

            try {
                AutocompleteItem item;
                int theme;
                Pair<AutocompleteItem, Integer> savedData = db.getSavedWidgetLocation(widgetId);
                RemoteViews updateViews;
                if (savedData == null) {
                    WFLog.w(TAG, String.format("Widgetid %d has no record in DB. No update.",
                            widgetId));
                    updateViews = null;
                } else {
                    item = savedData.first;
                    theme = savedData.second;
                    int layoutId = getLayoutByTheme(theme);

                    updateViews = new RemoteViews(context.getPackageName(), layoutId);
                    Log.v(TAG, String.format("Autocomplete item: %s", item));

                    // The configuration is reloaded and the API key applied for every widget,
                    // before either fetch path runs.
                    mConfigurator.load();
                    mWeatherManager.setApiKey(mConfigurator.get().getApiKey());


                    WeatherInfo weatherInfo;
                    // An empty saved name selects the device location; otherwise the saved zmw
                    // value selects the place to fetch.
                    if (Strings.isNullOrEmpty(item.name)) {
                        // Once an earlier widget or update() has set mLocation, it is reused
                        // without asking the location manager again.
                        if (mLocation == null) {
                            mLocation = mLocManager.getLocation();
                            if (mLocation == null) {
                                // no location yet: queue the widget for a retry after the next
                                // location update
                                WFLog.w(TAG, String.format("Location is null (N/A), cannot update" +
                                        " location based widget. Widget id: %d", widgetId), new
                                        Exception());

                                // Updates are started only if they are not already running, then
                                // the ID is queued for update() to retry.
                                if (!mLocManager.hasUpdates()) {
                                    mLocManager.startUpdates();
                                }
                                widgetsToUpdate.push(widgetId);
                                return null;
                            }
                        }
                        // location is known, stop listening for updates
                        mLocManager.cancelUpdates();
                        weatherInfo = mWeatherManager.fetchWeatherInfo(mLocation);
                    } else {
                        weatherInfo = mWeatherManager.fetchWeather(item.zmw);
                    }

                    // A failed fetch yields null, and onHandleIntent then falls back to the NO
                    // DATA view.
                    if (weatherInfo == null) {
                        WFLog.w(TAG, "Weather is null after fetching. No update.");
                        return null;
                    }


                    // title and location

                    String location = locationOrFixedElementName(item, weatherInfo);
                    // The current icon code is mapped through the loaded rules, and the rule's
                    // icon names the asset folder of both picture layers.
                    WeatherForecastRule forecastRule = mWeatherRules.resolveForecast(weatherInfo
                            .getCurrentIcon());
                    NightRule nightRule = new WundergroundNightRule(weatherInfo);

                    String forecast = forecastRule.icon;
                    // Night picks the _night image variants; the loaders fall back to the day
                    // images when those are missing.
                    boolean isAtNight = nightRule.isNight();

                    Bitmap accentImage = getAccentImage(forecast, isAtNight);

                    // A missing image hides its view with INVISIBLE, which keeps the view's layout
                    // space, so the other views stay in place.
                    if (accentImage != null) {
                        updateViews.setImageViewBitmap(R.id.widget_forecast_accent, accentImage);
                        updateViews.setViewVisibility(R.id.widget_forecast_accent, View.VISIBLE);
                    } else {
                        updateViews.setViewVisibility(R.id.widget_forecast_accent, View.INVISIBLE);
                    }

                    Bitmap darkImage = getDarkImage(forecast, isAtNight);

                    if (darkImage != null) {
                        updateViews.setImageViewBitmap(R.id.widget_forecast_dark,
                                darkImage);
                        updateViews.setViewVisibility(R.id.widget_forecast_dark, View.VISIBLE);
                    } else {
                        updateViews.setViewVisibility(R.id.widget_forecast_dark, View.INVISIBLE);
                    }

                    // The title is trimmed and upper-cased before its length is measured, e.g.
                    // "Partly Cloudy" becomes "PARTLY CLOUDY" (13 characters, two words) and is
                    // drawn on two lines.
                    Bitmap bitmap = buildCanvasForTitle(weatherInfo.getCurrentOrFirst().trim().toUpperCase(), theme);
                    updateViews.setImageViewBitmap(R.id.widget_title_big, bitmap);

                    bitmap = buildCanvasForLocation(location, theme);
                    updateViews.setImageViewBitmap(R.id.widget_location, bitmap);


                    // The (int) cast drops any fraction toward zero, so a fractional reading of
                    // 21.7 shows as 21° and -3.6 as -3°.
                    String degree = String.format(DEGREE, (int) mPrefUtils.getDegreeByPref
                            (weatherInfo.currentObservation));
                    bitmap = buildCanvasForDegreeBig(degree);
                    updateViews.setImageViewBitmap(R.id.widget_degree1, bitmap);

                    // High and low both come from the first daily forecast entry; an empty list
                    // throws, and the catch below returns null.
                    degree = String.format(DEGREE, (int) mPrefUtils.getDegreeHighByPref
                            (weatherInfo.dailyForecast.get(0)));
                    bitmap = buildCanvasForDegreeSmall(degree, theme, true);
                    updateViews.setImageViewBitmap(R.id.widget_degree2, bitmap);

                    degree = String.format(DEGREE, (int) mPrefUtils.getDegreeLowByPref
                            (weatherInfo.dailyForecast.get(0)));
                    bitmap = buildCanvasForDegreeSmall(degree, theme, false);
                    updateViews.setImageViewBitmap(R.id.widget_degree3, bitmap);


                    // update on pending intent
                    Intent defineIntent = new Intent(this, SplashScreen.class);
                    // Same per-widget request-code scheme as in buildErrorUpdate.
                    defineIntent.putExtra(EXTRA_TOWN, item);
                    PendingIntent splashPending = PendingIntent.getActivity(context,
                            widgetId, defineIntent, 0);
                    updateViews.setOnClickPendingIntent(R.id.widget, splashPending);

                }
                return updateViews;

            } catch (Exception e) {
                WFLog.e(TAG,
                        String.format("Failed to update widget. %s: %s", e.getClass()
                                .getSimpleName(), e.getMessage()));
            } finally {
                db.close();
            }
            return null;
        }

        /**
         * Works like buildCanvasForError, but the font size follows title length: 26 for up to 10
         * characters, 18 for more, and 16 for a title of 12 or more characters that cannot be
         * split.
         */
        private Bitmap buildCanvasForTitle(String title, int theme) {

            // setup bitmap
            Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(184),
                    DeviceType.scale(36),
                    Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);

            // set up paint canvas

            Paint paint = new Paint();
            Typeface roboto = UIUtil.getRobotoBold();

            paint.setAntiAlias(true);
            paint.setTypeface(roboto);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(getDarkColorByTheme(theme));


            // condition string is too long, and some of the labels have to be broken into two
            // lines
            String peel = null;
            String leave = null;
            boolean minTwoLine = title.length() > CONDITION_THRESHOLD;
            boolean moreThanHugeLine = title.length() >= CONDITION_LARGE_THRESHOLD;
            boolean shouldSplit = false;
            String[] token = title.split("\\s+"); // split on whitespace
            if (minTwoLine && token.length > 1) {
                shouldSplit = true;
                peel = token[0].trim();
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < token.length; i++) {
                    if (i != 1) {
                        sb.append(" ");
                    }
                    sb.append(token[i].trim());
                }
                leave = sb.toString().trim();
            }
            // set font size for lines
            float fontSize;
            // Traced cases: "CLEAR" (5) gets 26 on one line, "LIGHT RAIN" (10) also gets 26, an
            // 11-letter single word gets 18, "THUNDERSTORM" (12, one word) gets 16, and "HEAVY
            // SNOW SHOWERS" gets 18 on two lines.
            if (minTwoLine) {
                fontSize = DeviceType.scale(18);
                if (moreThanHugeLine && !shouldSplit) {
                    fontSize = DeviceType.scale(16);
                }
            } else {
                fontSize = DeviceType.scale(26);
            }
            paint.setTextSize(fontSize);

            // a single short line gets an adjusted baseline
            boolean getCloserToLocation = !shouldSplit && !minTwoLine;
            // Applies only to titles of up to 10 characters; their baseline lands at scale(26) +
            // scale(5) - 5.
            if (getCloserToLocation) {
                fontSize += DeviceType.scale(5);
            }
            int tempAdjust = (getCloserToLocation) ? 5 : 0;


            //setting up canvas
            if (!shouldSplit) {
                // Long unsplit titles use baseline fontSize, which is scale(18) or scale(16), with
                // no offset.
                myCanvas.drawText(title,
                        0,
                        fontSize - tempAdjust,
                        paint);
            } else {
                myCanvas.drawText(leave,
                        0,
                        fontSize * 2,
                        paint); //baseline bottom
                myCanvas.drawText(peel,
                        0,
                        fontSize,
                        paint); //baseline top
            }

            return myBitmap;
        }

        /**
         * Draws the location label in condensed type at size 14, with its baseline at scale(14) of
         * the scale(18) bitmap height; anything past the 184-unit width falls outside the bitmap
         * and is not drawn.
         */
        private Bitmap buildCanvasForLocation(String location, int theme) {

            // setup bitmap
            Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(184),
                    DeviceType.scale(18),
                    Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);

            // set up paint canvas

            Paint paint = new Paint();
            Typeface robotoCondensed = UIUtil.getRobotoCondensed();

            paint.setAntiAlias(true);
            paint.setTypeface(robotoCondensed);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(getDarkColorByTheme(theme));
            paint.setTextSize(DeviceType.scale(14));

            myCanvas.drawText(location,
                    0,
                    DeviceType.scale(14),
                    paint);


            return myBitmap;
        }

        /**
         * Draws the current temperature centred on x = scale(30), half the bitmap width, in the
         * accent colour, which ignores the widget theme.
         */
        private Bitmap buildCanvasForDegreeBig(String degree) {

            // setup bitmap
            Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(60),
                    DeviceType.scale(40),
                    Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);

            // set up paint canvas

            Paint paint = new Paint();
            Typeface robotoBold = UIUtil.getRobotoBold();

            paint.setAntiAlias(true);
            paint.setTypeface(robotoBold);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getAccentColorByTheme());
            paint.setTextSize(DeviceType.scale(39));

            myCanvas.drawText(degree,
                    DeviceType.scale(30),
                    DeviceType.scale(39),
                    paint);


            return myBitmap;
        }

        /**
         * Draws a high or low temperature in the theme text colour with its baseline on the bottom
         * edge; needMargin right-aligns at the right edge for the high, otherwise it left-aligns
         * at x = 0 for the low.
         */
        private Bitmap buildCanvasForDegreeSmall(String degree, int theme, boolean needMargin) {

            // setup bitmap
            Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(30),
                    DeviceType.scale(20),
                    Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);

            // set up paint canvas

            Paint paint = new Paint();
            Typeface robotoRegular = UIUtil.getRobotoRegular();

            paint.setAntiAlias(true);
            paint.setTypeface(robotoRegular);
            int x;
            int y;
            if (needMargin) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = DeviceType.scale(30);
                y = DeviceType.scale(20);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                x = DeviceType.scale(0);
                y = DeviceType.scale(20);
            }
            paint.setColor(getDarkColorByTheme(theme));
            paint.setTextSize(DeviceType.scale(18));

            myCanvas.drawText(degree,
                    x,
                    y,
                    paint);


            return myBitmap;
        }

        /**
         * Only the light, dark and smoked themes combined with the blue, green and red accents are
         * valid. Any other value throws IllegalStateException, which buildUpdate and
         * buildErrorUpdate catch before returning null.
         */
        private int getLayoutByTheme(int theme) {
            int layout;
            // The accent comes from the app-wide preference while the theme comes from the
            // widget's own row, so all widgets share one accent but may differ in lightness.
            int accent = mPreferences.getAccent();
            switch (theme) {
                case WidgetLocations.LIGHTNESS_LIGHT:
                    switch (accent) {
                        case Preferences.OPTION_ACCENT_BLUE:
                            layout = R.layout.widget_layout_wh_blue;
                            break;
                        case Preferences.OPTION_ACCENT_GREEN:
                            layout = R.layout.widget_layout_wh_green;
                            break;
                        case Preferences.OPTION_ACCENT_RED:
                            layout = R.layout.widget_layout_wh_red;
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    break;
                case WidgetLocations.LIGHTNESS_DARK:
                    switch (accent) {
                        case Preferences.OPTION_ACCENT_BLUE:
                            layout = R.layout.widget_layout_bl_blue;
                            break;
                        case Preferences.OPTION_ACCENT_GREEN:
                            layout = R.layout.widget_layout_bl_green;
                            break;
                        case Preferences.OPTION_ACCENT_RED:
                            layout = R.layout.widget_layout_bl_red;
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    break;
                case WidgetLocations.LIGHTNESS_SMOKED:
                    switch (accent) {
                        case Preferences.OPTION_ACCENT_BLUE:
                            layout = R.layout.widget_layout_smoked_blue;
                            break;
                        case Preferences.OPTION_ACCENT_GREEN:
                            layout = R.layout.widget_layout_smoked_green;
                            break;
                        case Preferences.OPTION_ACCENT_RED:
                            layout = R.layout.widget_layout_smoked_red;
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    break;
                default:
                    throw new IllegalStateException();

            }
            return layout;
        }

        /**
         * Reads only the accent preference; an unknown accent throws IllegalStateException, which
         * the build methods catch before returning null.
         */
        private int getAccentColorByTheme() {
            int color;
            int accent = mPreferences.getAccent();
            switch (accent) {
                case Preferences.OPTION_ACCENT_BLUE:
                    color = getResources().getColor(R.color.theme_blue_main_1);
                    break;
                case Preferences.OPTION_ACCENT_GREEN:
                    color = getResources().getColor(R.color.theme_green_main_1);
                    break;
                case Preferences.OPTION_ACCENT_RED:
                    color = getResources().getColor(R.color.theme_red_main_1);
                    break;
                default:
                    throw new IllegalStateException();
            }
            return color;
        }
        /**
         * Dark and smoked themes share light grey text and the light theme uses dark grey; any
         * other theme constant throws.
         */
        private int getDarkColorByTheme(int theme) {
            int color;
            switch (theme) {
                case WidgetLocations.LIGHTNESS_DARK:
                case WidgetLocations.LIGHTNESS_SMOKED:
                    color = Color.parseColor("#e6e6e6");
                    break;
                case WidgetLocations.LIGHTNESS_LIGHT:
                    color = Color.parseColor("#636363");
                    break;
                default:
                    throw new IllegalStateException();
            }
            return color;
        }

        /**
         * Loads the accent layer for a forecast from assets, decoding for the display density. A
         * missing night file falls back to the day file, and a missing day file yields null, so
         * buildUpdate hides the view.
         */
        private Bitmap getAccentImage(String forecast, boolean isAtNight) {

            Bitmap accentImage = null;

            final BitmapFactory.Options o = new BitmapFactory.Options();
            o.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
            StringBuilder pathBuilder;

            try {
                pathBuilder = getAccentImagePath(forecast, isAtNight);

                InputStream is = getAssets().open(pathBuilder.toString());
                accentImage = BitmapFactory.decodeStream(is, null, o);
                is.close();
            } catch (IOException e1) {
                // fall back to the day image
                try {

                    // When isAtNight was already false, this retries the same path, which fails
                    // again and leaves the result null.
                    pathBuilder = getAccentImagePath(forecast, false);

                    InputStream is = getAssets().open(pathBuilder.toString());
                    accentImage = BitmapFactory.decodeStream(is, null, o);
                    is.close();
                } catch (IOException e2) {
                    // no image for this forecast
                }
            }
            return accentImage;
        }

        /**
         * Builds ForecastStatic, then the extra-large screen folder, then the lower-cased
         * forecast, then layer_accent.png or its night variant; the extra-large folder is used on
         * every device.
         */
        private StringBuilder getAccentImagePath(String forecast, boolean isAtNight) {
            StringBuilder pathBuilder;
            pathBuilder = new StringBuilder("ForecastStatic");
            pathBuilder.append(File.separator).append(DeviceType.getFolder(DeviceType.SCREEN_EXTRA_LARGE))
                    .append(File.separator).append(forecast.toLowerCase());
            String fileName = (isAtNight) ?
                    ACCENT_LAYER_NAME.replace(".png", "_night.png") :
                    ACCENT_LAYER_NAME;
            pathBuilder.append(File.separator).append(fileName);
            return pathBuilder;
        }

        /**
         * Same loading and day fallback as getAccentImage, applied to the dark layer.
         */
        private Bitmap getDarkImage(String forecast, boolean isAtNight) {

            Bitmap darkImage = null;

            final BitmapFactory.Options o = new BitmapFactory.Options();
            o.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
            StringBuilder pathBuilder;

            try {

                pathBuilder = getDarkImagePath(forecast, isAtNight);

                InputStream is = getAssets().open(pathBuilder.toString());
                darkImage = BitmapFactory.decodeStream(is, null, o);
                is.close();
            } catch (IOException e1) {
                // fall back to the day image
                try {
                    pathBuilder = getDarkImagePath(forecast, false);

                    InputStream is = getAssets().open(pathBuilder.toString());
                    darkImage = BitmapFactory.decodeStream(is, null, o);
                    is.close();
                } catch (IOException e2) {
                    // no image for this forecast
                }
            }

            return darkImage;
        }

        /**
         * Same path scheme as getAccentImagePath, with layer_dark.png or layer_dark_night.png as
         * the file name.
         */
        private StringBuilder getDarkImagePath(String forecast, boolean isAtNight) {

            StringBuilder pathBuilder;
            pathBuilder = new StringBuilder("ForecastStatic");
            pathBuilder.append(File.separator).append(DeviceType.getFolder(DeviceType.SCREEN_EXTRA_LARGE))
                    .append(File.separator).append(forecast.toLowerCase());
            String fileName = (isAtNight) ?
                    DARK_LAYER_NAME.replace(".png", "_night.png") :
                    DARK_LAYER_NAME;
            pathBuilder.append(File.separator).append(fileName);
            return pathBuilder;
        }

        /**
         * No binding is offered; the service runs only through started intents.
         */
        @Override
        public IBinder onBind(final Intent intent) {
            return null;
        }

        /**
         * Joins two arrays into a new one with array1 first. If either is null, a copy of the
         * other is returned; two nulls give null, which makes onHandleIntent draw nothing.
         */
        public static int[] addAll(int[] array1, int... array2) {
            if (array1 == null) {
                return clone(array2);
            } else if (array2 == null) {
                return clone(array1);
            }
            int[] joinedArray = new int[array1.length + array2.length];
            System.arraycopy(array1, 0, joinedArray, 0, array1.length);
            System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
            return joinedArray;
        }

        /**
         * Null-safe copy; with int elements the copy shares nothing with the source.
         */
        public static int[] clone(int[] array) {
            if (array == null) {
                return null;
            }
            return array.clone();
        }

        /**
         * Retries queued widgets after a location change: it refreshes mLocation, then pops and
         * redraws until the stack is empty, pushing only non-null views, with no NO DATA fallback
         * here.
         */
        @Override
        public synchronized void update(Observable observable, Object data) {
            WFLog.sendLevel(TAG, "update()");
            mLocation = mLocManager.getLocation();

            while (widgetsToUpdate.size() != 0) {
                Integer widgetId = widgetsToUpdate.pop();
                WFLog.sendLevel(TAG, String.format("Retrying after location update: Updating widget: " +
                                "%d",
                        widgetId));

                RemoteViews updateViews = buildUpdate(this, widgetId);

                if (updateViews != null) {
                    manager.updateAppWidget(widgetId, updateViews);
                }
            }

            // Stops only when the intent loop is not running; while it runs, onHandleIntent makes
            // the final stop check itself.
            if (!mUpdating && widgetsToUpdate != null && widgetsToUpdate.isEmpty()) {
                mLocManager.cancelUpdates();
                stopSelf();
            }
        }

        /**
         * Assigned by onHandleIntent before any widget is drawn and used by update() for retried
         * widgets.
         */
        public AppWidgetManager manager;
    }
}
