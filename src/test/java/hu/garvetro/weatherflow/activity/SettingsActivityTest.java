/*
 * Drives SettingsActivity by opening it on a tab chosen with the "tab" extra and finding rows by
 * their visible text. The find helper searches the view tree depth first, and choose climbs from a
 * label to the clickable row. The tests check the tabs and deleting and selecting stored towns,
 * with TownProvider reloaded from the database first. They also check the demo list, storing
 * display choices and restarting on an accent change. The about tab's log upload to the stub
 * server and its rate, share and email intents are checked too.
 */
package hu.garvetro.weatherflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.garvetro.weatherflow.AppDriver;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import roboguice.application.RoboApplication;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The same preference store the screen writes to, read back to check each choice.
     */
    private final Preferences prefs = new SimpleSharedPreferences(RuntimeEnvironment.getApplication());
    private final TownProvider towns = ((RoboApplication) RuntimeEnvironment.getApplication()).getInjector()
            .getInstance(TownProvider.class);

    /**
     * Tab 0 holds the locations, 1 the display options and 2 the about page; idling the main
     * looper runs the work posted while the screen was built.
     */
    private static SettingsActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("tab", tab);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** The TextView showing exactly this text, null when none does. */
    private static TextView find(View view, String text) {
        // Only a shown view matches, so a row that was removed or hidden makes the search return
        // null.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the settings row that shows the text. */
    private static void choose(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        // Climbs until the parent is section_options, so the view clicked is that section's direct
        // child, the whole row, not the label.
        while (((View) row.getParent()).getId() != R.id.section_options) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static AutocompleteItem town(String city, String zmw) {
        return new AutocompleteItem.Builder().name(city + ", Hungary").city(city).country("HU").type("city").zmw(zmw).build();
    }

    @Test
    public void eachTabOpensWithItsExtra() {
        assertNotNull(open(0).findViewById(R.id.cites_container));
        assertNotNull(open(1).findViewById(R.id.segment_container));
        assertNotNull(open(2).findViewById(R.id.about_page_part1));
        assertNotNull(Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.about_page_title));
    }

    @Test
    public void locationsSelectAndDelete() {
        AppDriver.license();
        SQLiteDatabase db = new SQLiteDatabase(RuntimeEnvironment.getApplication());
        db.saveLocation(town("Pecs", "00000.1.12942"));
        db.saveLocation(town("Gyor", "00000.1.12822"));
        towns.load();
        SettingsActivity settings = open(0);
        View root = settings.getWindow().getDecorView();
        // The current-location entry is listed even with stored towns.
        assertNotNull(find(root, settings.getString(R.string.mainpage_current_location)));

        View pecs = find(root, "Pecs, HU");
        ((View) pecs.getParent()).findViewById(R.id.location_item_image).performClick();
        // Tapping a row's image deletes the town: one row is left in the database and the Pecs row
        // is gone from the screen.
        assertEquals(1, db.getSavedLocation().size());
        assertEquals(null, find(root, "Pecs, HU"));

        // Tapping a name selects that town, returns result 1 and closes the screen.
        find(root, "Gyor, HU").performClick();
        assertEquals("Gyor", towns.current().getCity());
        assertEquals(1, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void demoModeListsTheDemoTowns() {
        towns.enableDemo(true);
        View root = open(0).getWindow().getDecorView();
        // Each demo town must appear under its formatted English name.
        for (AutocompleteItem demo : towns.getDemoTowns()) {
            assertNotNull(find(root, demo.getFormattedName("en")));
        }
    }

    @Test
    public void displayChoicesAreStoredAndTheLookRestartsOnTheDisplayTab() {
        SettingsActivity settings = open(1);
        // These choices are stored at once and set result 1, while the screen stays open.
        choose(settings, "Imperial");
        choose(settings, "Rich");
        choose(settings, "3 hours");
        choose(settings, "12h");
        assertEquals(Preferences.OPTION_UNITS_IMPERIAL, prefs.getUnits());
        assertEquals(Preferences.OPTION_THEME_IMG, prefs.getTheme());
        assertEquals(Preferences.OPTION_REFRESH_RATE_3_HOUR, prefs.getRefreshRate());
        assertEquals(Preferences.OPTION_TIMEFORMAT_12, prefs.getTimeFormat());
        assertEquals(1, shadowOf(settings).getResultCode());

        // Changing the accent restarts Settings on the display tab, tab 1, and finishes the
        // current instance.
        choose(settings, "Red");
        assertEquals(Preferences.OPTION_ACCENT_RED, prefs.getAccent());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(1, restart.getIntExtra("tab", 0));
        assertTrue(settings.isFinishing());

        // Each remaining choice opens a new instance, because the accent change finished the
        // previous one.
        choose(open(1), "Dark");
        assertEquals(Preferences.OPTION_LIGHTNESS_BLACK, prefs.getLightness());
        choose(open(1), "Magyar (hu)");
        assertEquals("hu", prefs.getUserLanguageCode());
    }

    @Test
    public void aboutTabUploadsEachNewWarning() throws Exception {
        // Runs the upload with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = open(2);
        // The message mixes %, & and +, so the upload must carry them unaltered into the file the
        // stub stores.
        WFLog.w("[WF]Test", "first warning: 100% & a+b=c");
        settings.findViewById(R.id.about_upload_log).performClick();
        // Each click must produce one more uploaded file and leave WFLog empty, so the second
        // upload holds only the new warning.
        AppDriver.runUntil(() -> server.uploads.list().length == 1 && WFLog.getLogs().isEmpty());
        WFLog.w("[WF]Test", "second warning");
        settings.findViewById(R.id.about_upload_log).performClick();
        AppDriver.runUntil(() -> server.uploads.list().length == 2 && WFLog.getLogs().isEmpty());
        String all = "";
        // All uploaded files are read as UTF-8 and joined, so the check passes whichever file
        // holds which warning.
        for (File f : server.uploads.listFiles()) {
            all += new String(Files.readAllBytes(f.toPath()), "UTF-8");
        }
        assertTrue(all, all.contains("first warning: 100% & a+b=c") && all.contains("second warning"));

        settings.findViewById(R.id.rate_button_tview).performClick();
        // Rate opens the store page for the app's package id; share opens a chooser.
        assertEquals(Uri.parse("market://details?id=hu.garvetro.weatherflow"), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.share_button_tview).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.about_page_email).performClick();
        // The email button starts a chooser whose wrapped intent has type plain/text; none of
        // these buttons closes the screen.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("plain/text", email.getType());
        assertFalse(settings.isFinishing());
    }
}
