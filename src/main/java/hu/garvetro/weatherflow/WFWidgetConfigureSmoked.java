package hu.garvetro.weatherflow;

/**
 * Reuses the dark theme and font colour; only the lightness code differs.
 */
public class WFWidgetConfigureSmoked extends WFWidgetConfigureDark {

    @Override
    protected int getLightness() {
        return 3;
    }
}
