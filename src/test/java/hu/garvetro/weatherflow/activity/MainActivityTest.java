/*
 * Runs MainActivity under US English against the stub server. An unlicensed start walks the demo
 * towns, each drawn with its own weather effect view in image1, so the helper shown waits for both
 * the town label and that effect class. Tests cover imperial units and tile counts on a fresh
 * start, saving the nearest town on a licensed start, and changing town by swipe, arrows and
 * refresh. They also cover the details view in °F with am/pm times, the error view, the menu, and
 * the rain effect stopping while paused.
 */
package hu.garvetro.weatherflow.activity;

import static hu.garvetro.weatherflow.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import hu.garvetro.weatherflow.AppDriver;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.effects.PartlyCloudyEffect;
import hu.garvetro.weatherflow.effects.RainEffect;
import hu.garvetro.weatherflow.effects.SunEffect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/**
 * The en-rUS locale is what makes the default units imperial: wind in mph, degrees in °F and times
 * with am/pm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Shortcut for the first demo town, Budapest, which is drawn with the partly cloudy effect.
     */
    private static MainActivity shown(ActivityController<MainActivity> controller, String town) throws Exception {
        return shown(controller.get(), town, PartlyCloudyEffect.class);
    }

    /** Waits until the town is shown with its weather effect (each demo town has its own). */
    private static MainActivity shown(final MainActivity main, String town, Class<?> effect) throws Exception {
        AppDriver.runUntil(() -> text(main, R.id.text_town).equals(town) && effect.isInstance(main.findViewById(R.id.image1)));
        AppDriver.runUntil(() -> true);
        return main;
    }

    @Test
    public void freshStartShowsADemoTownInTheDeviceCountrysUnits() throws Exception {
        MainActivity main = shown(AppDriver.<MainActivity>launch(AppDriver.launcher()), "Budapest, ");
        // Without a license the start shows the not-licensed toast and still shows a demo town.
        assertEquals(main.getString(R.string.dialog_application_is_not_licensed), ShadowToast.getTextOfLatestToast());
        assertEquals("mph", text(main, R.id.text_wind_secondary));
        assertEquals(24, ((ViewGroup) main.findViewById(R.id.hourly_title_container)).getChildCount());
        assertEquals(10, ((ViewGroup) main.findViewById(R.id.daily_title_container)).getChildCount());
    }

    @Test
    public void licensedStartSavesAndShowsTheNearestTown() throws Exception {
        AppDriver.license();
        // The location is set before launch, so the licensed start finds London, stores it and
        // shows it with rain.
        AppDriver.setLocation(51.50, -0.12);
        shown(AppDriver.<MainActivity>launch(AppDriver.launcher()).get(), "London, ", RainEffect.class);
        assertEquals("London",
                new SQLiteDatabase(RuntimeEnvironment.getApplication()).getSavedLocation().iterator().next().getCity());
    }

    @Test
    public void swipeArrowsAndRefreshChangeTheTown() throws Exception {
        MainActivity main = shown(AppDriver.<MainActivity>launch(AppDriver.launcher()), "Budapest, ");
        // A leftward swipe: down at x 300, move to 200, up at 50, so 250 px in 100 ms; it moves
        // from Budapest to London, the next demo town.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
        shown(main, "London, ", RainEffect.class);
        main.findViewById(R.id.right_arrow).performClick();
        // Demo order runs Budapest, London, New York; New York's country line reads NY.
        shown(main, "New York, ", SunEffect.class);
        assertEquals("NY", text(main, R.id.text_country));
        main.findViewById(R.id.left_arrow).performClick();
        shown(main, "London, ", RainEffect.class);
        // Refresh reloads London without changing the town.
        main.findViewById(R.id.icon_refresh).performClick();
        shown(main, "London, ", RainEffect.class);
    }

    private static int degrees(String text) {
        // Takes the first signed integer before a degree sign, e.g. "Feels like -3°" gives -3; the
        // assertion fails with the text as its message if there is none.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?\\d+)°").matcher(text);
        assertTrue(text, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void titleOpensDetailsInTheChosenUnit() throws Exception {
        MainActivity main = shown(AppDriver.<MainActivity>launch(AppDriver.launcher()), "Budapest, ");
        main.findViewById(R.id.weather_title_root).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.details_root_1).getVisibility());
        // feels-like (2 °C below the temperature at the stub) in °F, as the hour's tile
        int hour = degrees(((android.widget.TextView) ((ViewGroup) main.findViewById(R.id.hourly_title_container))
                .getChildAt(0).findViewById(R.id.text_degree)).getText().toString());
        int feels = degrees(text(main, R.id.details_main_text1));
        // A 2 °C gap is 3.6 °F, rounded here to 4: with the hour tile at 50 °F the feels-like
        // value must be 46 give or take 2, the tolerance covering rounding.
        assertTrue(feels + " vs " + hour, Math.abs(hour - 4 - feels) <= 2);
        String sunrise = ((android.widget.TextView) main.findViewById(R.id.details_element_sunrise)
                .findViewById(R.id.details_value)).getText().toString();
        String sunset = ((android.widget.TextView) main.findViewById(R.id.details_element_sunset)
                .findViewById(R.id.details_value)).getText().toString();
        // US times: sunrise must end with am and sunset with pm.
        assertTrue(sunrise + " " + sunset, sunrise.endsWith("am") && sunset.endsWith("pm"));
    }

    @Test
    public void unreachableServerShowsTheTownInTheErrorView() throws Exception {
        server.stop();
        MainActivity main = AppDriver.<MainActivity>launch(AppDriver.launcher()).get();
        AppDriver.runUntil(() -> main.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Budapest, HU", text(main, R.id.bottomLine));
    }

    @Test
    public void menuOpensSettings() throws Exception {
        MainActivity main = shown(AppDriver.<MainActivity>launch(AppDriver.launcher()), "Budapest, ");
        ShadowActivity shadow = shadowOf(main);
        shadow.clickMenuItem(R.id.menuitem_settings);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings opens for result with request code 123; About opens the same screen with the
        // tab extra set to 2.
        assertEquals(123, settings.requestCode);
        shadow.clickMenuItem(R.id.menuitem_about);
        assertEquals(2, shadow.getNextStartedActivityForResult().intent.getIntExtra("tab", 0));
    }

    @Test
    public void rainEffectStopsEmittingWhilePaused() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.launch(AppDriver.launcher());
        MainActivity main = shown(controller, "Budapest, ");
        main.findViewById(R.id.right_arrow).performClick();
        AppDriver.runUntil(() -> main.findViewById(R.id.image1) instanceof RainEffect);
        // A one-element array, so the anonymous listener can count the children the effect adds.
        final int[] added = new int[1];
        ((ViewGroup) main.findViewById(R.id.image1)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Waits until rain has added a child before pausing, so the check below is not passing
        // only because rain never started.
        AppDriver.runUntil(() -> added[0] > 0);
        controller.pause();
        AppDriver.runUntil(() -> true);
        // The counter is reset after pausing and draining; 500 ms of real time then passes and a
        // further drain must add no children.
        added[0] = 0;
        Thread.sleep(500);
        AppDriver.runUntil(() -> true);
        assertEquals(0, added[0]);
    }
}
