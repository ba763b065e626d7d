package hu.garvetro.weatherflow;

import android.graphics.Color;

import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.ThemeUtil;

/**
 * Configuration for the black widget; its lightness must match the value WFWidgetDark sends.
 */
public class WFWidgetConfigureDark extends WFWidgetConfigure {

    private static final String TAG = WFLog.generateTAG(WFWidgetConfigureDark.class);
    private static final boolean LOCAL_LOGV = false;

    @Override
    protected int getFontColorByPref() {
        return Color.parseColor("#858585");
    }

    @Override
    protected void setThemeByPref() {
		// An accent other than blue, red or green leaves the theme unchanged; ThemeUtil.init runs
		// either way.
		Preferences preferences = new SimpleSharedPreferences(getApplicationContext());
		int pref = preferences.getAccent();
		switch (pref) {
		case Preferences.OPTION_ACCENT_BLUE:
			this.setTheme(R.style.WFTheme_Black_Blue);

			break;
		case Preferences.OPTION_ACCENT_RED:
			this.setTheme(R.style.WFTheme_Black_Red);
			break;
		case Preferences.OPTION_ACCENT_GREEN:
			this.setTheme(R.style.WFTheme_Black_Green);
			break;
		}
		ThemeUtil.init(this);
	}

    @Override
    protected int getLightness() {
        return WidgetLocations.LIGHTNESS_DARK;
    }


}
