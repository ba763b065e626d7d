/*
 * Shared Guice bindings: WundergroundWM serves WeatherManager and WebBasedConfigurator serves
 * Configurator, both as singletons along with LocManager, TownProvider, WeatherRules and
 * PrefUtils, so each has one instance per injector.
 */
package hu.garvetro.weatherflow.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import hu.garvetro.weatherflow.PrefUtils;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.WeatherManager;
import hu.garvetro.weatherflow.WundergroundWM;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.configurator.WebBasedConfigurator;
import hu.garvetro.weatherflow.license.RealServerValidator;
import hu.garvetro.weatherflow.license.ServerValidator;
import hu.garvetro.weatherflow.localization.Localisation;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.log.LogUploader;
import hu.garvetro.weatherflow.rules.WeatherRules;
import hu.garvetro.weatherflow.wunderground.NameService;

/**
 * Bindings shared by every environment. Subclasses must call super.configure() and add Development,
 * Preferences, Platform, ServiceUrl, LogEmailAddress and TimeValidator.
 */
public abstract class WFAbstractModule extends AbstractModule {

	@Override
	protected void configure() {
		
		bind(LocManager.class).in(Singleton.class);
		
		bind(WeatherManager.class).to(WundergroundWM.class).in(
				Singleton.class);
		bind(TownProvider.class).in(Singleton.class);
		bind(WeatherRules.class).in(Singleton.class);
		bind(Configurator.class).to(WebBasedConfigurator.class).in(
				Singleton.class);
		// Left unscoped, so each injection of ServerValidator gets a new RealServerValidator.
		bind(ServerValidator.class).to(RealServerValidator.class);
		bind(PrefUtils.class).in(Singleton.class);
		// Untargeted, unscoped bindings: a new instance per injection, but Guice checks that each
		// can be built when the injector is created.
		bind(LogUploader.class);
		bind(Localisation.class);
		bind(NameService.class);
		
	}

}
