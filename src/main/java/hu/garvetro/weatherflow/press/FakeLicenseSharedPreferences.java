/*
 * Preferences variant whose license check always reports licensed; everything else comes from
 * SimpleSharedPreferences.
 */
package hu.garvetro.weatherflow.press;

import android.content.Context;

import com.google.inject.Inject;

import hu.garvetro.weatherflow.SimpleSharedPreferences;

public class FakeLicenseSharedPreferences extends SimpleSharedPreferences {
    @Inject
    public FakeLicenseSharedPreferences(Context context) {
        super(context);
    }

    @Override
    public boolean isLicensed() {
        // Never consults the superclass check.
        return true;
    }
}
