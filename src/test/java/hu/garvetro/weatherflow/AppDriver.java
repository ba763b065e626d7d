package hu.garvetro.weatherflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the app as Android does and runs its loopers and tasks until a condition holds. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper, with time passing, until the condition holds (about 20 s at most). */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            step();
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets the given time pass on the main looper. */
    public static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    private static void step() throws Exception {
        // Due tasks only, a bounded number: effects' timers post from real threads.
        for (int k = 0; k < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Gives the device a location fix. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** The launcher intent, as the home screen sends it. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    /** Starts the activity the intent names: created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Frames come only as the test's clock moves: the loading sun animates for ever.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        STARTED.add(controller);
        return controller.setup();
    }

    /**
     * Pauses what the test started, as leaving the app does: the weather effects' timers post
     * from real threads and would go on into the next test.
     */
    public static void pauseAll() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause();
            } catch (RuntimeException alreadyPausedOrFinished) {
            }
        }
        STARTED.clear();
    }

    /** Starts the app with the intent and returns the activity that start-up hands over to. */
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        final Activity splash = start(intent).get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** The text of a TextView, "" when the view is missing. */
    public static String text(Activity activity, int id) {
        android.view.View view = activity.findViewById(id);
        return view == null ? "" : ((android.widget.TextView) view).getText().toString();
    }

    /** Stores the licence and the server's approval, as only a test may. */
    public static void license() {
        Preferences prefs = new SimpleSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setLincensed(true);
        prefs.allow();
    }
}
