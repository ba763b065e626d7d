/*
 * Keeps the current theme's main colour in a static so it can be read without a Context. init must
 * run with an Activity first, otherwise getAccentColor returns 0.
 */
package hu.garvetro.weatherflow.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.log.WFLog;

public class ThemeUtil {
    private static final String TAG = WFLog.generateTAG(ThemeUtil.class);
    private static final boolean LOCAL_LOGV = false;

    private static int mAccentColor;

    public static int getAccentColor() {
        return mAccentColor;
    }

    public static void init(Activity mContext) {
        Resources.Theme theme = mContext.getTheme();
        TypedValue accentColor = new TypedValue();
        // If the theme doesn't define the attribute, the earlier value is kept. Passing true
        // follows references to the final value.
        if (theme.resolveAttribute(R.attr.theme_color_main, accentColor, true)) {
            mAccentColor = accentColor.data;
        }
    }
}
