/*
 * Cloud-based effect that adds falling hail particles under the clouds. After the superclass
 * constructor, addParticles configures the inherited emitter and sets its emission frequency from
 * intensity. It then registers this object as the emitter's observer and starts emission, and each
 * notification posts an ADD_PARTICLE message to mHandler.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;

import hu.garvetro.weatherflow.particle.ParticleEmitter;
import hu.garvetro.weatherflow.particle.Point;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HailEffect extends CloudBasedEffect implements Observer {

	
	@Override
	protected int getParticleImageRes(){
		// Picks each particle image at random, about half HAIL_DROP and half HAIL_DROP_RAIN.
		return Math.random() > 0.5 ? ResourceItems.HAIL_DROP : ResourceItems.HAIL_DROP_RAIN;
	}
	
	public HailEffect(Context context, Intensity intensity, Map<String, Integer> overlays, boolean showThunder, boolean partialCloudy, boolean icyCloud, int width, int height, boolean isNight) {
		super(context, intensity, overlays, showThunder, partialCloudy, icyCloud, width, height, isNight);
		
		addParticles();
	}
	
	private void addParticles(){
		emitter = new ParticleEmitter();
		emitter.setEmitterPosition(Point.of(0.54, 0.54));
		emitter.setEmitterSize(Point.of(0.55, 0.0));
		emitter.setStartSpeed(Point.of(0.0, 0.5));
		emitter.setStartSpeedVariation(Point.of(0.0, 0.1));
		emitter.setLifeTime(0.75);
		emitter.setEmitterSegments(4.0);
		emitter.setLifeTimeVariation(0.0);
		
		
		// Heavier intensity gets a smaller frequency value: 0.30, 0.15, then 0.05. The default
		// branch is reached only by an enum constant not listed here, while a null intensity
		// throws NullPointerException.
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
	public void update(Observable observable, Object data) {
		mHandler.obtainMessage(Handler.ADD_PARTICLE).sendToTarget();
		
	}
	
	
}
