/*
 * Forwards the white widget's enable and update events to WFWidget.UpdateService as start intents.
 */
package hu.garvetro.weatherflow;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.log.WFLog;

/**
 * Provider for the white widget; both callbacks send the light lightness,
 * matching WFWidgetConfigureLight.
 */
public class WFWidgetLight extends WFWidget {

    private static final String TAG = WFLog.generateTAG(WFWidgetLight.class);
    private static final boolean LOCAL_LOGD = false;

    @Override
    public void onEnabled(Context context) {
        // onEnabled sends only the lightness and no widget ids, while onUpdate adds the ids the
        // system asks to refresh.
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_ENFORCE_LIGHTNESS, WidgetLocations.LIGHTNESS_LIGHT);
        context.startService(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_WIDGET_IDS, appWidgetIds);
        intent.putExtra(EXTRA_ENFORCE_LIGHTNESS, WidgetLocations.LIGHTNESS_LIGHT);
        context.startService(intent);
    }
}
