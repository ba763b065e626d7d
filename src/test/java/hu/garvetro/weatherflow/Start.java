/*
 * Robolectric run of a full app start: main runs this class through JUnit and exits with its
 * result, and the one test sets a device location, launches from the launcher intent, waits for
 * weather or an error, prints the screen's values and saves a PNG of the window.
 */
package hu.garvetro.weatherflow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import static hu.garvetro.weatherflow.AppDriver.text;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRule;

/**
 * Starts the app as Android does (the launcher intent, so SplashScreen) inside Robolectric, with
 * the stub server and a device location in Budapest; prints what the screen shows and writes
 * target/screenshot.png. Run: mvn -q test-compile exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Rule
    public StubServerRule server = new StubServerRule();

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore builds the Robolectric runner on the next line.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        // Failures print their stack traces, and the exit code is 0 only when the run succeeded.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver.setLocation(47.4979, 19.0402);
        final Activity main = AppDriver.launch(AppDriver.launcher()).get();
        // A temperature ending in a degree sign or any error text ends the wait, so the test goes
        // on both after a good fetch and after a failed one.
        AppDriver.runUntil(() -> text(main, R.id.text1).endsWith("°") || text(main, R.id.topLine).length() > 0);
        // Three more seconds of clock time let the screen finish filling in before it is read.
        AppDriver.run(3000);
        ViewGroup tiles = (ViewGroup) main.findViewById(R.id.hourly_title_container);
        ViewGroup days = (ViewGroup) main.findViewById(R.id.daily_title_container);
        System.out.println("Activity:    " + main.getClass().getSimpleName());
        System.out.println("Town:        " + text(main, R.id.text_town) + text(main, R.id.text_country));
        System.out.println("Temperature: " + text(main, R.id.text1));
        System.out.println("Condition:   " + text(main, R.id.weather_title));
        System.out.println("Error:       " + text(main, R.id.topLine));
        // A missing container counts as zero tiles instead of failing.
        System.out.println("Tiles:       " + (tiles == null ? 0 : tiles.getChildCount()) + " hourly, "
                + (days == null ? 0 : days.getChildCount()) + " daily");

        View root = main.getWindow().getDecorView();
        // The decor view's size follows the w360dp-h640dp qualifier set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into the bitmap relies on the native graphics mode chosen on the class.
        root.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screenshot.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot:  target/screenshot.png");
    }
}
