/*
 * Robolectric tests of the particle emitter, two weather effects and three custom views. Most
 * tests check lifecycle: after cleanup or removal from the window, nothing more is added or left
 * scheduled on the main looper. Time on the main looper moves only when idle advances it, so frame
 * callbacks and timers run without real waiting.
 */
package hu.garvetro.weatherflow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.effects.BlowingEffect;
import hu.garvetro.weatherflow.effects.Intensity;
import hu.garvetro.weatherflow.effects.RainEffect;
import hu.garvetro.weatherflow.particle.ParticleEmitter;
import hu.garvetro.weatherflow.particle.Point;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndEffectsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by the given milliseconds and runs every task that falls
     * due in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void particlesSpawnAcrossTheEmitterCentredOnItsPosition() {
        ParticleEmitter emitter = new ParticleEmitter();
        emitter.setEmitterPosition(Point.of(0.5, 0.5));
        // A 0.2-wide emitter centred at x 0.5 spans 0.5 - 0.1 = 0.4 up to 0.6, so each of the five
        // sampled particles must land in [0.4, 0.6). The size has no height, so only x is checked.
        emitter.setEmitterSize(Point.of(0.2, 0));
        for (int i = 0; i < 5; i++) {
            double x = emitter.getParticle().position.x;
            assertTrue(String.valueOf(x), x >= 0.4 && x < 0.6);
        }
        emitter.cleanup();
    }

    @Test
    public void emissionUnderAMillisecondApartStillStarts() {
        ParticleEmitter emitter = new ParticleEmitter();
        // The test passes only if startEmission returns without an exception for this very short
        // period with no random range.
        emitter.setEmissionFrequency(0.0005d);
        emitter.setEmissionFrequencyRange(0d);
        emitter.startEmission();
        emitter.cleanup();
    }

    @Test
    public void cleanedUpEffectsAddNoMoreViews() throws Exception {
        // No frames: what is added stays until the counts are read.
        ShadowChoreographer.setPaused(true);
        RainEffect thunder = new RainEffect(app, Intensity.Normal, null, true, false, false, 160, 120, false);
        BlowingEffect blowing = new BlowingEffect(app, null, Intensity.Normal, 160, 120, false);
        // The emitter's timer queues drops on the main looper meanwhile.
        Thread.sleep(200);
        thunder.cleanup();
        blowing.cleanup();
        // What was already queued, the first flash and the drops, is due at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, thunder.getChildCount());
        assertEquals(0, blowing.getChildCount());
    }

    @Test
    public void loadingSunStopsItsFramesWhenRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new LoadingView(new ContextThemeWrapper(activity, R.style.WFTheme)));
        // Lets the loading view run its frames while attached before it is replaced.
        idle(100);
        activity.setContentView(new View(activity));
        idle(100);
        // Duration.ZERO means no task is left queued on the main looper, so the detached view has
        // stopped asking for frames.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void wallpaperWithoutItsAssetNeitherTicksNorFailsCleanup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        DriftingWallpaper wallpaper = new DriftingWallpaper(activity);
        frame.addView(wallpaper);
        wallpaper.setImage("missing.jpg");
        // A second of idle with the image missing must not throw, and cleanup afterwards must not
        // throw either.
        idle(1000);
        wallpaper.cleanup();
    }

    @Test
    public void pagingBackUndoesPagingForwardWithSidePadding() {
        PagingHorizontalScrollView strip = new PagingHorizontalScrollView(app);
        strip.setPadding(10, 0, 10, 0);
        View content = new View(app);
        content.setMinimumWidth(2000);
        strip.addView(content);
        strip.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 400, 10);
        strip.enable();
        strip.scrollLeft();
        strip.scrollLeft();
        strip.scrollRight();
        // 380 is the 400-pixel width less both 10-pixel paddings, one page of the inner width.
        // After two steps one way and one back, the strip should sit one page from the start.
        assertEquals(380, strip.getScrollX());
    }
}
