/*
 * ValidityChecker that expires the app at a fixed cutoff: valid compares the device clock with a
 * hard-coded moment, and getReason gives the message to show once that check fails.
 */
package hu.garvetro.weatherflow.license;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Date;

public class AprilChecker implements ValidityChecker {

    @Inject
    public AprilChecker() {
    }

    @Override
    public boolean valid(Context context) {
        Date d = new Date();
        // 2012-04-30 23:59:59 (year offset from 1900, zero-based month)
        Date apr31 = new Date(112, 3, 30, 23, 59, 59);
        // before is strict, so the cutoff second itself already counts as invalid, and changing
        // the device clock changes the result.
        return d.before(apr31);
    }

    @Override
    public String getReason() {
        return "This version of WeatherFlow is not valid after Apr. 31, 2012. Please uninstall.";
    }

}
