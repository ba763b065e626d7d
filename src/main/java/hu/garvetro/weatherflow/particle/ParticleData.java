/*
 * Describes one particle with final fields for its speed, position, lifetime in seconds, start
 * alpha and scale. ParticleEmitter fills these through the nested Builder, whose setters chain and
 * whose build() copies its current values into a new instance.
 */
package hu.garvetro.weatherflow.particle;

import hu.garvetro.util.Objects;

public class ParticleData {
	
	public final Point speed;
	public final double lifeTime;
	public final double startAlpha;
	public final Point position;
	public final double scale;
		
	

	@Override
	public String toString() {
		return Objects.toStringHelper(ParticleData.class.getSimpleName()).
				add("speed", speed).
				add("lifetime", lifeTime).
				add("startAlpha", startAlpha).
				add("position", position).
				add("scale", scale).toString(); 
				
	}


	public ParticleData(Point speed, double lifeTime, double startAlpha, Point position, double scale) {
		this.speed = speed;
		this.lifeTime = lifeTime;
		this.startAlpha = startAlpha;
		this.position = position;
		this.scale = scale;
	}
	
	public long getLifeTimeMillisec(){
		// Converts seconds to milliseconds, truncating: 1.5 gives 1500 and 0.0004 gives 0.
		return (long) (lifeTime * 1000d);
	}
	
	
	public static class Builder {
		/**
		 * Unlike the other builder fields this starts at 0, so a particle built without scale()
		 * has scale 0.
		 */
		private double bldScale;
		private double bldStartAlpha = 1;
		private Point bldSpeed = Point.of(1, 1);
		private double bldLifeTime = 1;
		private Point bldPosition = Point.of(0, 0);

		public Builder speed(Point newSpeed) {
			bldSpeed = newSpeed;
			return this;
		}

		public Builder lifeTime(double newLifeTime) {
			bldLifeTime = newLifeTime;
			return this;
		}
		
		public Builder startAlpha(double newStartAlpha){
			bldStartAlpha = newStartAlpha;
			return this;
		}
		
		public Builder position(Point newPosition){
			bldPosition = newPosition;
			return this;
		}
		
		public Builder scale(double newScale){
			bldScale = newScale;
			return this;
		}
		
	

		public ParticleData build() {
			return new ParticleData(bldSpeed, bldLifeTime, bldStartAlpha, bldPosition, bldScale);
		}

	}
}
