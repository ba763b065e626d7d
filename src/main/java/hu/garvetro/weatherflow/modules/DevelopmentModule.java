/*
 * Guice module for development builds: after the shared bindings of the base module it sets the
 * Development flag to true, binds Preferences to SimpleSharedPreferences, takes the platform
 * string from ProductionPlatformProvider, points ServiceUrl and LogEmailAddress at test values,
 * and makes TimeValidator resolve to null.
 */
package hu.garvetro.weatherflow.modules;

import com.google.inject.util.Providers;

import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.annotation.LogEmailAddress;
import hu.garvetro.weatherflow.annotation.Platform;
import hu.garvetro.weatherflow.annotation.ServiceUrl;
import hu.garvetro.weatherflow.license.TimeValidator;

public class DevelopmentModule extends WFAbstractModule {

	@Override
	protected void configure() {
		// Installs the shared bindings first; without this call LocManager, WeatherManager and the
		// other shared types stay unbound.
		super.configure();
		bindConstant().annotatedWith(Development.class).to(true);
		bind(Preferences.class).to(SimpleSharedPreferences.class);
		bind(String.class).annotatedWith(Platform.class).toProvider(
				ProductionPlatformProvider.class);
		bind(String.class).annotatedWith(ServiceUrl.class).toInstance(
				"http://test.service.example");

		bind(String.class).annotatedWith(LogEmailAddress.class).toInstance(
				"developer@mail.example");
		//no time check for development
		bind(TimeValidator.class).toProvider(Providers.<TimeValidator>of(null));

	}

}
