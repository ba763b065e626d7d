/*
 * ValidityChecker that accepts every context: valid always returns true, and getReason returns
 * null.
 */
package hu.garvetro.weatherflow.license;

import android.content.Context;

public class AlwaysValidValidator implements ValidityChecker {

    @Override
    public boolean valid(Context context) {
        return true;
    }

    @Override
    public String getReason() {
        return null;
    }

}
