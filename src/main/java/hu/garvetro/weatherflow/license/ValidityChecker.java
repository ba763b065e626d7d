/*
 * Checks validity for a given Context and exposes a text reason.
 */
package hu.garvetro.weatherflow.license;

import android.content.Context;

public interface ValidityChecker {
    boolean valid(Context context);

    String getReason();
}
