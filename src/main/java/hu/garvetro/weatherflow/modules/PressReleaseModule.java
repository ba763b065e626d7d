/*
 * Guice module wiring services for this build. Location, weather, town, rules and configurator
 * each have one shared instance, with weather served by WundergroundWM and configuration by
 * WebBasedConfigurator. License checks use AprilChecker, so the app reports itself invalid after
 * that checker's cutoff.
 */
package hu.garvetro.weatherflow.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.WeatherManager;
import hu.garvetro.weatherflow.WundergroundWM;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.annotation.WeatherCached;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.configurator.WebBasedConfigurator;
import hu.garvetro.weatherflow.license.AprilChecker;
import hu.garvetro.weatherflow.license.ValidityChecker;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.press.FakeLicenseSharedPreferences;
import hu.garvetro.weatherflow.rules.WeatherRules;

public class PressReleaseModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(LocManager.class).in(Singleton.class);
		bind(WeatherManager.class).to(WundergroundWM.class).in(Singleton.class);
		bind(TownProvider.class).in(Singleton.class);
		bind(WeatherRules.class).in(Singleton.class);
		bind(Configurator.class).to(WebBasedConfigurator.class).in(Singleton.class);
		// No scope is given, so every injection point gets a new FakeLicenseSharedPreferences
		// instance.
		bind(Preferences.class).to(FakeLicenseSharedPreferences.class);
		// Any injected value marked @WeatherCached receives true, and any marked @Development
		// receives false.
		bindConstant().annotatedWith(WeatherCached.class).to(true);
		bindConstant().annotatedWith(Development.class).to(false);
		bind(ValidityChecker.class).to(AprilChecker.class);
	}

}
