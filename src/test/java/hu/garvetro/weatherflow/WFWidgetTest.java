/*
 * Drives the home-screen widgets end to end against the stub weather server. A widget is created
 * through the shadow AppWidgetManager, then its configure activity is built with the widget id and
 * a town row is clicked. The update service is then run on the intent that configuration started,
 * and the views the shadow manager holds for that id are inspected. The shared SQLiteDatabase
 * reads what configuration stored, keyed by widget id. Tests cover the dark, light and smoked
 * variants, backing out, a stopped server, the current-location row and deleting stored widget
 * rows.
 */
package hu.garvetro.weatherflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.garvetro.weatherflow.activity.MainActivity;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import roboguice.application.RoboApplication;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class WFWidgetTest {

    /**
     * Serves the weather responses; a test calls stop() on it to make the server unreachable.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);
    private final SQLiteDatabase db = new SQLiteDatabase(app);

    /** Places a widget and configures it with the town whose row shows the text. */
    private int configure(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configure,
            String town) throws Exception {
        // All three variants start from the same bl layout; the provider's update then decides
        // what is drawn.
        int id = widgets.createWidget(provider, R.layout.widget_layout_bl);
        Intent intent = new Intent(app, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(configure, intent).setup().get();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.cites_container);
        // Every row whose text equals the town is clicked; rows without a text view are skipped by
        // the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.text);
            if (row != null && row.getText().toString().equals(town)) {
                row.performClick();
            }
        }
        // A chosen row must finish the screen with RESULT_OK and hand the same widget id back.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return id;
    }

    /** Runs the update service for the intent the configure screen started. */
    private WFWidget.UpdateService runUpdate() {
        // Started services are taken in order until one carries widget ids, skipping any other
        // service started earlier.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent.getIntArrayExtra(WFWidget.EXTRA_WIDGET_IDS) == null) {
            intent = shadowOf(app).getNextStartedService();
        }
        // create() then handleIntent() runs the service's work synchronously, so the widget views
        // are final when this returns.
        return Robolectric.buildIntentService(WFWidget.UpdateService.class, intent).create().handleIntent().get();
    }

    /**
     * Tests use this layer's visibility as the sign of drawn forecast data: VISIBLE after a
     * successful update, INVISIBLE when there is none.
     */
    private View accentLayer(int id) {
        return widgets.getViewFor(id).findViewById(R.id.widget_forecast_accent);
    }

    @Test
    public void configuredDarkWidgetDrawsItsTownAndOpensIt() throws Exception {
        int id = configure(WFWidgetDark.class, WFWidgetConfigureDark.class, "London, GB");
        // The saved entry pairs the chosen town with a second value, which for the dark variant is
        // 2.
        assertEquals("00000.1.03772", db.getSavedWidgetLocation(id).first.zmw);
        assertEquals(2, (int) db.getSavedWidgetLocation(id).second);
        runUpdate();
        assertEquals(View.VISIBLE, accentLayer(id).getVisibility());
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_degree1)).getDrawable());

        // The tap starts an activity whose intent carries the town under EXTRA_TOWN; MainActivity
        // launched on that intent must show London.
        widgets.getViewFor(id).findViewById(R.id.widget).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals("00000.1.03772", ((AutocompleteItem) tap.getSerializableExtra(WFWidget.EXTRA_TOWN)).zmw);
        final MainActivity main = AppDriver.<MainActivity>launch(tap).get();
        AppDriver.runUntil(() -> AppDriver.text(main, R.id.text_town).equals("London, "));
    }

    @Test
    public void backingOutOfConfigurationCancelsTheWidget() {
        // Backing out still returns the widget id, but with RESULT_CANCELED, and no location row
        // is stored for it.
        int id = widgets.createWidget(WFWidgetDark.class, R.layout.widget_layout_bl);
        Intent intent = new Intent(app, WFWidgetConfigureDark.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(WFWidgetConfigureDark.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNull(db.getSavedWidgetLocation(id));
    }

    @Test
    public void lightAndSmokedWidgetsUseTheirOwnLayoutsForTheAccent() throws Exception {
        // The accent is set before configuring, so both widgets tint their accent image with
        // theme_red_main_1; the different background colours show that each variant uses its own
        // layout.
        new SimpleSharedPreferences(app).setAccent(Preferences.OPTION_ACCENT_RED);
        int red = app.getResources().getColor(R.color.theme_red_main_1);
        int light = configure(WFWidgetLight.class, WFWidgetConfigureLight.class, "Budapest, HU");
        int smoked = configure(WFWidgetSmoked.class, WFWidgetConfigureSmoked.class, "Budapest, HU");
        assertEquals(red, ((ImageView) accentLayer(light)).getImageTintList().getDefaultColor());
        assertEquals(red, ((ImageView) accentLayer(smoked)).getImageTintList().getDefaultColor());
        int lightBg = ((GradientDrawable) widgets.getViewFor(light).getBackground()).getColor().getDefaultColor();
        int smokedBg = ((GradientDrawable) widgets.getViewFor(smoked).getBackground()).getColor().getDefaultColor();
        assertTrue(lightBg != smokedBg);
    }

    @Test
    public void unreachableServerShowsNoData() throws Exception {
        int id = configure(WFWidgetDark.class, WFWidgetConfigureDark.class, "London, GB");
        // The server stops after configuration but before the update, so the town is stored but
        // the fetch fails: the accent layer stays hidden and the big title image is still set.
        server.stop();
        runUpdate();
        assertEquals(View.INVISIBLE, accentLayer(id).getVisibility());
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_title_big)).getDrawable());
    }

    @Test
    public void currentLocationWidgetIsDrawnOnceALocationArrives() throws Exception {
        // A licensed user picks the current-location row; the first update has no fix yet, so the
        // accent is hidden and LocManager is waiting for updates.
        AppDriver.license();
        int id = configure(WFWidgetDark.class, WFWidgetConfigureDark.class, app.getString(R.string.mainpage_current_location));
        runUpdate();
        assertEquals(View.INVISIBLE, accentLayer(id).getVisibility());
        LocManager locations = ((RoboApplication) app).getInjector().getInstance(LocManager.class);
        assertTrue(locations.hasUpdates());
        // Once a location arrives the widget is redrawn and LocManager stops waiting.
        AppDriver.setLocation(47.53, 21.62);
        AppDriver.runUntil(() -> accentLayer(id).getVisibility() == View.VISIBLE);
        assertFalse(locations.hasUpdates());
    }

    @Test
    public void deletingTwoWidgetsRemovesBothRowsOnly() {
        // Rows 11 to 13 are written directly, with no widgets behind them; deleting ids 11 and 12
        // removes just those, and an empty id array leaves row 13 alone.
        AutocompleteItem town = new AutocompleteItem.Builder().name("Vienna, Austria").zmw("00000.1.11035").build();
        db.saveWidgetLocation(11, town, 2);
        db.saveWidgetLocation(12, town, 2);
        db.saveWidgetLocation(13, town, 2);
        new WFWidgetDark().onDeleted(app, new int[] { 11, 12 });
        assertNull(db.getSavedWidgetLocation(11));
        assertNull(db.getSavedWidgetLocation(12));
        assertNotNull(db.getSavedWidgetLocation(13));
        new WFWidgetDark().onDeleted(app, new int[0]);
        assertNotNull(db.getSavedWidgetLocation(13));
    }
}
