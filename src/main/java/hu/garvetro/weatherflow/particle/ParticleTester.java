/*
 * Returns a ParticleData built only from the Builder defaults, for tests.
 */
package hu.garvetro.weatherflow.particle;

public class ParticleTester {

	
	public static ParticleData mock(){
		ParticleData.Builder builder = new ParticleData.Builder();
		return builder.build();
	}
}
