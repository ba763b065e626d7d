/*
 * Extends SimpleSharedPreferences but throws away every setLincensed call and always reports
 * licensed, so licence results never lock the app.
 */
package hu.garvetro.weatherflow;

import android.content.Context;

import com.google.inject.Inject;

public class NoLicenseSharedPreferences extends SimpleSharedPreferences {

    @Inject
    public NoLicenseSharedPreferences(Context context) {
        super(context);
    }

    @Override
    public void setLincensed(boolean licenced) {
        // NOP
    }

    @Override
    public boolean isLicensed() {
        // true all the time ;)
        return true;
    }

}
