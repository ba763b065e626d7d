/*
 * Runs ImgMainActivity, the rich main screen, with the image theme chosen before each test. The
 * shown helper waits until the town label, a temperature ending in a degree sign and five daily
 * tiles are all present. Tests check the wallpaper and switching the tiles between days and hours.
 * They also check that the arrows change the town, that the clock keeps ticking, and that an
 * unreachable server shows the error view. A final test checks that switching to the typographic
 * theme hands over to MainActivity.
 */
package hu.garvetro.weatherflow.activity;

import static hu.garvetro.weatherflow.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.AppDriver;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.widget.DriftingWallpaper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ImgMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Preferences prefs = new SimpleSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void richTheme() {
        prefs.setTheme(Preferences.OPTION_THEME_IMG);
    }

    /**
     * The town label holds the city followed by ", "; the country is shown elsewhere.
     */
    private static ImgMainActivity shown(final ImgMainActivity main, final String town) throws Exception {
        AppDriver.runUntil(() -> text(main, R.id.text_town).equals(town) && text(main, R.id.text1).endsWith("°")
                && ((ViewGroup) main.findViewById(R.id.daily_container)).getChildCount() == 5);
        AppDriver.runUntil(() -> true);
        return main;
    }

    /**
     * The wallpaper is found by scanning the root layout's direct children for a
     * DriftingWallpaper.
     */
    private static boolean hasWallpaper(Activity main) {
        FrameLayout root = (FrameLayout) main.findViewById(R.id.main_root_layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof DriftingWallpaper) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void richStartShowsTheTownAndFlipsBetweenDaysAndHours() throws Exception {
        final ImgMainActivity main = shown((ImgMainActivity) AppDriver.launch(AppDriver.launcher()).get(), "Budapest, ");
        assertTrue(hasWallpaper(main));
        // The same first tile is kept across both clicks: the first switch must show its hourly
        // text, the second its daily text again.
        View tile = ((ViewGroup) main.findViewById(R.id.daily_container)).getChildAt(0);
        main.findViewById(R.id.daily_day_switcher).performClick();
        AppDriver.runUntil(() -> tile.findViewById(R.id.hourly_text_container).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.daily_day_switcher).performClick();
        AppDriver.runUntil(() -> tile.findViewById(R.id.daily_text_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void arrowsChangeTheTownAndTheClockTicks() throws Exception {
        final ImgMainActivity main = shown((ImgMainActivity) AppDriver.launch(AppDriver.launcher()).get(), "Budapest, ");
        // The arrows answer once the wallpaper has faded in.
        AppDriver.runUntil(() -> main.findViewById(R.id.right_arrow).performClick()
                && text(main, R.id.text_town).equals("London, "));
        // The click sits inside the condition, so it is repeated on each check until the label
        // reads London; shown then waits for the rest of London's data.
        shown(main, "London, ");
        ((TextView) main.findViewById(R.id.time)).setText("stale");
        // The label is overwritten by hand, so only the clock's next tick can replace "stale", and
        // the tick must write a non-empty time.
        AppDriver.runUntil(() -> !text(main, R.id.time).equals("stale"));
        assertNotEquals("", text(main, R.id.time));
    }

    @Test
    public void unreachableServerShowsTheTownInTheErrorView() throws Exception {
        // With the server stopped before launch, the error view's bottom line shows the first town
        // with its country.
        server.stop();
        final Activity main = AppDriver.launch(AppDriver.launcher()).get();
        AppDriver.runUntil(() -> main.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Budapest, HU", ((TextView) main.findViewById(R.id.error).findViewById(R.id.bottomLine)).getText().toString().trim());
    }

    @Test
    public void typographicThemeFromSettingsHandsOverToMainActivity() throws Exception {
        final ImgMainActivity main = shown((ImgMainActivity) AppDriver.launch(AppDriver.launcher()).get(), "Budapest, ");
        main.findViewById(R.id.icon_settings).performClick();
        // The pending Settings start is consumed; the theme is changed and the result delivered
        // with request code 1, so the activity must start MainActivity and finish.
        shadowOf(main).getNextStartedActivityForResult();
        prefs.setTheme(Preferences.OPTION_THEME_TYPO);
        shadowOf(main).receiveResult(new android.content.Intent(main, SettingsActivity.class), 1, null);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
