/*
 * Smoked widget configuration: reuses the dark theme and font colour, with smoked lightness.
 */
package hu.garvetro.weatherflow;

import hu.garvetro.weatherflow.db.WidgetLocations;

public class WFWidgetConfigureSmoked extends WFWidgetConfigureDark {

    @Override
    protected int getLightness() {
        return WidgetLocations.LIGHTNESS_SMOKED;
    }
}
