/*
 * Forwards the black widget's enable and update events to WFWidget.UpdateService; updates carry
 * the dark lightness.
 */
package hu.garvetro.weatherflow;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.log.WFLog;

public class WFWidgetDark extends WFWidget {

    private static final String TAG = WFLog.generateTAG(WFWidgetDark.class);
    private static final boolean LOCAL_LOGD = false;

    @Override
    public void onEnabled(Context context) {
        // Starts the service with neither widget ids nor a lightness extra, unlike onUpdate.
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_WIDGET_IDS, appWidgetIds);
        // The lightness must match WFWidgetConfigureDark so colours and layout agree.
        intent.putExtra(EXTRA_ENFORCE_LIGHTNESS, WidgetLocations.LIGHTNESS_DARK);
        context.startService(intent);
    }
}
