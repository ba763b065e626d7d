/*
 * Cloud-based effect for ice pellets that uses the same emitter settings as HailEffect and differs
 * only in its image mix. addParticles runs after the superclass constructor, configures the
 * inherited emitter by intensity, subscribes this object and starts emission. Each notification
 * posts an ADD_PARTICLE message to mHandler.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;

import hu.garvetro.weatherflow.particle.ParticleEmitter;
import hu.garvetro.weatherflow.particle.Point;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class IcePelletsEffect extends CloudBasedEffect implements Observer {
	
	public IcePelletsEffect(Context context, Intensity intensity, Map<String, Integer> overlays, boolean showThunder, boolean partialCloudy, boolean icyCloud, int width, int height, boolean isNight) {
		super(context, intensity, overlays, showThunder, partialCloudy, icyCloud, width, height, isNight);
		addParticles();
	
	}

	private void addParticles() {
		emitter = new ParticleEmitter();
		emitter.setEmitterPosition(Point.of(0.54, 0.54));
		emitter.setEmitterSize(Point.of(0.55, 0.0));
		emitter.setStartSpeed(Point.of(0.0, 0.5));
		emitter.setStartSpeedVariation(Point.of(0.0, 0.1));
		emitter.setLifeTime(0.75);
		emitter.setEmitterSegments(4.0);
		emitter.setLifeTimeVariation(0.0);
		
		
		// Frequency values fall as intensity rises: 0.30, 0.15, 0.05. A null intensity throws
		// NullPointerException at this switch.
		switch (intensity) {
			case Light:
				emitter.setEmissionFrequency(0.30);
				break;
			case Normal:
				emitter.setEmissionFrequency(0.15);
				break;
			case Heavy:
				emitter.setEmissionFrequency(0.05);
				break;
	
			default:
				throw new IllegalStateException("Unknown intensity: " + intensity);

		}
		emitter.setEmissionFrequencyRange(0.1);

		emitter.addObserver(this);
		emitter.startEmission();
		
		
	}

	@Override
	protected int getParticleImageRes() {
		// Math.random exceeds 0.9 about one time in ten, so roughly 10% of particles get HAIL_DROP
		// and 90% get HAIL_DROP_RAIN.
		return Math.random() > 0.9 ? ResourceItems.HAIL_DROP : ResourceItems.HAIL_DROP_RAIN;
	}

	@Override
	public void update(Observable observable, Object data) {
		mHandler.obtainMessage(Handler.ADD_PARTICLE).sendToTarget();
		
	}
}
