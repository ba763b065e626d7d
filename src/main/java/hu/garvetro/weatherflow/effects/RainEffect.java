/*
 * Cloud-based effect that emits rain or drizzle drops below the clouds. addParticles runs after
 * the superclass constructor, sets up the inherited emitter by intensity, subscribes this object
 * and starts emission. Each notification posts an ADD_PARTICLE message to mHandler, and the drop
 * image is chosen by the drizzle flag.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;

import hu.garvetro.weatherflow.particle.ParticleEmitter;
import hu.garvetro.weatherflow.particle.Point;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class RainEffect extends CloudBasedEffect implements Observer {
	
	private boolean isDrizzle = false;
	
	@Override
	protected int getParticleImageRes() {
		return !isDrizzle ? ResourceItems.RAIN_DROP : ResourceItems.RAIN_DROP_DRIZZLE;
	}
	
	/**
	 * This only changes what later calls to getParticleImageRes return. It can be set only after
	 * construction, when emission has already started.
	 */
	public void setIsDrizzle(boolean value){
		this.isDrizzle = value;
	}
	
	public RainEffect(Context context, Intensity intensity, Map<String, Integer> graphics, boolean isThunder, boolean mostlyCloudy, boolean isIcy, int huge, int big, boolean isNight){
		super(context, intensity, graphics, isThunder, mostlyCloudy, isIcy, huge, big, isNight);
		addParticles();
	}
	
	private void addParticles() {
		emitter = new ParticleEmitter();
		emitter.setEmitterPosition(Point.of(0.54, 0.57));
		emitter.setEmitterSize(Point.of(0.55, 0.0));
		// The negative x speed makes drops move toward the left. Unlike HailEffect, no segment
		// count is set.
		emitter.setStartSpeed(Point.of(-0.2, 0.7));
		emitter.setStartSpeedVariation(Point.of(0.0, 0.1));
		emitter.setLifeTime(0.5);
		emitter.setLifeTimeVariation(0.0);
		
		// Frequency values of 0.30, 0.10 and 0.025 fall as intensity rises.
		switch (intensity) {
			case Light:
				emitter.setEmissionFrequency(0.30);
				break;
			case Normal:
				emitter.setEmissionFrequency(0.10);
				break;
			case Heavy:
				emitter.setEmissionFrequency(0.025);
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
