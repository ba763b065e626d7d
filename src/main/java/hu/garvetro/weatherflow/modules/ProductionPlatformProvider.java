/*
 * Guice provider whose get() returns a fixed platform name; all three environment modules bind
 * Platform to it.
 */
package hu.garvetro.weatherflow.modules;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class ProductionPlatformProvider implements Provider<String>{
	
	@Inject
	public ProductionPlatformProvider() {
	}
	@Override
	public String get() {
		return "android";
	}
	
	

}
