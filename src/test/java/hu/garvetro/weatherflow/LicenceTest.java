/*
 * Robolectric test that launches the app twice with a saved town and the licence flags set, and
 * checks that once the checks refuse, the second start shows a demo town, has deleted the saved
 * towns and shows the not-licensed toast.
 */
package hu.garvetro.weatherflow;

import static hu.garvetro.weatherflow.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void refusedChecksTurnTheNextStartIntoDemoMode() throws Exception {
        AppDriver.license();
        SQLiteDatabase db = new SQLiteDatabase(RuntimeEnvironment.getApplication());
        db.saveLocation(new AutocompleteItem.Builder().name("Vienna, Austria").city("Vienna").country("AT")
                .type("city").zmw("00000.1.11035").build());
        final Preferences prefs = new SimpleSharedPreferences(RuntimeEnvironment.getApplication());

        final Activity first = AppDriver.launch(AppDriver.launcher()).get();
        // The wait ends only when the saved town is on screen and both licence flags have been
        // cleared.
        AppDriver.runUntil(() -> text(first, R.id.text_town).equals("Vienna, ")
                && !prefs.isLicensed() && !prefs.isValidByServer());
        // Clears toasts from the first run so the later check sees the second start's toast.
        ShadowToast.reset();

        final Activity second = AppDriver.launch(AppDriver.launcher()).get();
        // Budapest is the first demo town, so this text marks demo mode.
        AppDriver.runUntil(() -> text(second, R.id.text_town).equals("Budapest, "));
        assertTrue(db.getSavedLocation().isEmpty());
        assertEquals(second.getString(R.string.dialog_application_is_not_licensed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isLicensed());
    }
}
