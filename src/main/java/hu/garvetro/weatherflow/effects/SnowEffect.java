package hu.garvetro.weatherflow.effects;

import android.content.Context;

import hu.garvetro.weatherflow.particle.ParticleEmitter;
import hu.garvetro.weatherflow.particle.Point;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>
 * Title: Snow effect
 * </p>
 * <p>
 * Description: Snowing weather effect. Using @{link ParticleEmitter} to add
 * particle effect.
 * </p>
 */
public class SnowEffect extends CloudBasedEffect implements Observer {
    /**
     * Constructor of the snow effect. Adding the particle emitter effect.
     * 
     * @param context
     *            Android context
     * @param intensity
     *            Intensity of the snowing {@link Intensity}
     * @param overlay
     *            Colour overlay to apply for images
     * @param isThunder
     *            Indicates whether the cloud animation need to show thunder or
     *            not
     * @param isShower
     *            Indicates whether the cloud animation need to show shower
     *            clouds or not
     * @param isFreezing
     *            Indicates whether the precipitation is freezing
     * @param screenWidth
     *            Screen width
     * @param screenHeight
     *            Screen height
     * @param night
     *            Whether the effect effect is started at night
     */
    public SnowEffect(Context context, Intensity intensity,
            Map<String, Integer> overlay, boolean isThunder,
            boolean isShower, boolean isFreezing, int screenWidth,
            int screenHeight, boolean night) {
        super(context, intensity, overlay, isThunder, isShower, isFreezing, screenWidth,
                screenHeight, night);

        // Emission starts here, so the effect produces particles as soon as it is constructed.
        addParticles();

    }

    /** {@inheritDoc} */
    @Override
    protected int getParticleImageRes() {
        return ResourceItems.SNOW_DROP;
    }

    private void addParticles() {
        emitter = new ParticleEmitter();

        emitter.setEmitterPosition(Point.of(0.54, 0.54));
        emitter.setEmitterSize(Point.of(0.55, 0));
        emitter.setStartSpeed(Point.of(0.0, 0.5));
        emitter.setStartSpeedVariation(Point.of(0.0, 0.1));
        emitter.setLifeTime(0.75);

        emitter.setEmitterSegments(4);
        // Zero variation gives every particle exactly the 0.75 lifetime set above.
        emitter.setLifeTimeVariation(0);

        // Heavier intensity gets a smaller emission frequency value: Light 0.3, Normal 0.15, Heavy
        // 0.05.
        switch (intensity) {
        case Light:
            emitter.setEmissionFrequency(0.3);
            break;
        case Normal:
            emitter.setEmissionFrequency(0.15);
            break;
        case Heavy:
            emitter.setEmissionFrequency(0.05);
            break;
        // An Intensity constant without a case here makes construction fail with
        // IllegalStateException.
        default:
            throw new IllegalStateException("Unknown intensity: " + intensity);
        }

        emitter.setEmissionFrequencyRange(0.1);

        // Registered before startEmission so that notifications raised as soon as emission begins
        // still reach update().
        emitter.addObserver(this);

        emitter.startEmission();
    }

    /** {@inheritDoc} */
    @Override
    public void update(Observable observable, Object data) {
        // Each emitter notification is forwarded as message 2 through mHandler, so the work runs
        // on the handler's thread, not the emitter's.
        mHandler.obtainMessage(Handler.ADD_PARTICLE).sendToTarget();
    }

}
