/*
 * Guice module for press builds: on top of the shared bindings it sets Development to false, uses
 * ProductionPlatformProvider and the production service URL and log address, binds Preferences to
 * NoLicenseSharedPreferences, and binds TimeValidator to May2012Validator so its end-date check
 * applies.
 */
package hu.garvetro.weatherflow.modules;

import hu.garvetro.weatherflow.NoLicenseSharedPreferences;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.annotation.LogEmailAddress;
import hu.garvetro.weatherflow.annotation.Platform;
import hu.garvetro.weatherflow.annotation.ServiceUrl;
import hu.garvetro.weatherflow.license.TimeValidator;

public class PressModule extends WFAbstractModule{

	@Override
	public void configure() {
		super.configure();
		bindConstant().annotatedWith(Development.class).to(false);

		bind(String.class).annotatedWith(Platform.class).toProvider(
				ProductionPlatformProvider.class);
		bind(String.class).annotatedWith(ServiceUrl.class).toInstance(
				"http://service.example");

		bind(String.class).annotatedWith(LogEmailAddress.class).toInstance(
				"logs@mail.example");

		bind(Preferences.class).to(NoLicenseSharedPreferences.class);

		//press version is valid only to 31 of may 2012
		bind(TimeValidator.class).to(May2012Validator.class);
		
	}

}
