/*
 * Guice provider whose get() returns the same fixed test platform identifier on every call.
 */
package hu.garvetro.weatherflow.modules;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class DevelopmentPlatformProvider implements Provider<String>{
	
	@Inject
	public DevelopmentPlatformProvider() {
	}
	@Override
	public String get() {
		return "wf_android_test_20132";
	}
	
	

}
