package hu.garvetro.weatherflow;

import android.graphics.Color;

import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.ThemeUtil;

/**
 * Configuration for the white widget; its lightness must match the value WFWidgetLight sends.
 */
public class WFWidgetConfigureLight extends WFWidgetConfigure {

    private static final boolean LOCAL_LOGV = false;
    private static final String TAG = WFLog.generateTAG(WFWidgetConfigureLight.class);

    @Override
    protected int getFontColorByPref() {
        return Color.parseColor("#7a7a7a");
    }

    @Override
    protected void setThemeByPref() {
        Preferences preferences = new SimpleSharedPreferences(getApplicationContext());
        int pref = preferences.getAccent();
        // An accent other than blue, red or green keeps the current theme; ThemeUtil.init still runs.
        switch (pref) {
            case Preferences.OPTION_ACCENT_BLUE:
                this.setTheme(R.style.WFTheme_Light_Blue);

                break;
            case Preferences.OPTION_ACCENT_RED:
                this.setTheme(R.style.WFTheme_Light_Red);
                break;
            case Preferences.OPTION_ACCENT_GREEN:
                this.setTheme(R.style.WFTheme_Light_Green);
                break;
        }
        ThemeUtil.init(this);
    }

    @Override
    protected int getLightness() {
        return WidgetLocations.LIGHTNESS_LIGHT;
    }


}
