/*
 * Guice module for production builds: it matches the press bindings except that Preferences goes
 * to SimpleSharedPreferences and TimeValidator resolves to null, so no end-date check is bound.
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

public class ProductionModule extends WFAbstractModule {

	@Override
	protected void configure() {
		// The shared bindings must be installed before the environment-specific ones are added.
		super.configure();
		bind(Preferences.class).to(SimpleSharedPreferences.class);
		bindConstant().annotatedWith(Development.class).to(false);

		bind(String.class).annotatedWith(Platform.class).toProvider(
				ProductionPlatformProvider.class);
		bind(String.class).annotatedWith(ServiceUrl.class).toInstance(
				"http://service.example");

		bind(String.class).annotatedWith(LogEmailAddress.class).toInstance(
				"logs@mail.example");
		//no time check for production
		bind(TimeValidator.class).toProvider(Providers.<TimeValidator>of(null));

	}

}
