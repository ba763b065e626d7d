/*
 * Lets the user pick which saved town an app widget shows, then sets that widget up. onCreate
 * reads the widget id from the launching intent and presets a cancelled result. fillData then
 * lists the towns, tagging each row with its AutocompleteItem. A tap stores that item in mItem and
 * calls finish, which saves the widget's town and lightness to the database, pushes a first
 * RemoteViews whose text is drawn into bitmaps, sets an OK result and starts
 * WFWidget.UpdateService for this one id. mItem and mAppWidgetId are the state carried along that
 * path.
 */
package hu.garvetro.weatherflow;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.activity.AddNewCityActvity;
import hu.garvetro.weatherflow.activity.SplashScreen;
import hu.garvetro.weatherflow.activity.WFActivity;
import hu.garvetro.weatherflow.db.Database;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.util.Collection;
import java.util.Iterator;

import roboguice.inject.InjectView;

/**
 * Base activity for choosing a widget's town; subclasses fix the theme, the font colour and the
 * lightness code (light, dark or smoked) that the widget layouts and colours depend on.
 */
public abstract class WFWidgetConfigure extends WFActivity implements View.OnClickListener {

    private static final String TAG = WFLog.generateTAG(WFWidgetConfigure.class);
    private static final boolean LOCAL_LOGV = false;
    private static final boolean LOCAL_LOGD = false;

    @InjectView(R.id.button_addnew_location)
    private Button mAddTownButton;

    @InjectView(R.id.settings_location_info)
    private TextView mNoteTextView;

    @Inject
    Preferences mPreferences;

    @Inject
    TownProvider mTownProvider;

    /**
     * Id of the widget being configured; it stays 0 when the intent has no extras, and becomes
     * INVALID_APPWIDGET_ID when extras exist without the id key.
     */
    private int mAppWidgetId;
    /**
     * Town picked by the user; null until onClick, and finish only updates the widget when it is
     * set.
     */
    private AutocompleteItem mItem;

    /**
     * Request code for the add-town screen; onActivityResult ignores it and refreshes the list for
     * any result.
     */
    public static final int REQUEST_ADDNEWCITY = 1;

    /**
     * Captured once in onCreate for list labels, while buildUpdate reads the stored language
     * again.
     */
    private String mCurrentLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it; the injected
        // views below are only usable after setContentView.
        setThemeByPref();

        mCurrentLanguage = mLocalisation.getStoredUserLanguageCode();

        setContentView(R.layout.fragment_settings_locations);

        mNoteTextView.setVisibility(View.VISIBLE);

        mNoteTextView.setTextColor(getFontColorByPref());
        mAddTownButton.setText(Strings.capitalize(mAddTownButton.getText().toString()));

        // Towns must be loaded before fillData reads them.
        mTownProvider.load();
        fillData();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Backing out cancels the widget; a picked town replaces this result in updateWidget.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId));
    }

    /**
     * Rebuilds the town list from scratch, so it can be called again after a town is added. Both
     * the text and the press area of a row carry the town as tag and route clicks to onClick. An
     * empty collection leaves the container empty.
     */
    private void fillData() {
        LinearLayout locationContainer = (LinearLayout) findViewById(R.id.cites_container);
        locationContainer.removeAllViews(); // Reset city list

        // Full towns only when licensed and also confirmed by the server; otherwise the demo towns
        // are listed.
        boolean licensed = mPreferences.isLicensed() && mPreferences.isValidByServer();
        Collection<AutocompleteItem> savedLocation = licensed ? mTownProvider.getTowns() : mTownProvider.getDemoTowns();
        Iterator<AutocompleteItem> iter = savedLocation.iterator();

        LayoutInflater inflater = getLayoutInflater();

        while (iter.hasNext()) {
            View item = inflater.inflate(R.layout.view_locations_item, locationContainer, false);

            TextView tView = (TextView) item.findViewById(R.id.text);

            View imageView = item.findViewById(R.id.location_item_image);
            imageView.setVisibility(View.GONE);

            tView.setTypeface(UIUtil.getRobotoRegular());
            View pressAreaView = item.findViewById(R.id.location_item_image_press);
            pressAreaView.setOnClickListener(this);
            pressAreaView.setClickable(true);
            AutocompleteItem dataItem = iter.next();
            pressAreaView.setTag(dataItem);

            // A town with a null or empty name is shown with the current-location label.
            tView.setText(Strings.isNullOrEmpty(dataItem.name) ? getString(R.string.mainpage_current_location) : dataItem.getFormattedName(mCurrentLanguage));
            tView.setTextColor(getFontColorByPref());
            tView.setTag(dataItem);
            tView.setClickable(true);
            tView.setOnClickListener(this);

            locationContainer.addView(item);
            // Dividers go only between rows: three towns give two dividers.
            if (iter.hasNext()) {
                inflater.inflate(R.layout.divider_location, locationContainer, true);
            }
        }
    }

    /**
     * Must be one of the light, dark or smoked codes; any other value makes getDarkColorByTheme
     * and getLayoutByTheme throw.
     */
    protected abstract int getLightness();

    protected abstract void setThemeByPref();

    protected abstract int getFontColorByPref();

    /**
     * Needs mItem set. The layout comes from the accent preference and this lightness; the title
     * and location are drawn into bitmaps rather than set as text. Tapping the widget opens
     * SplashScreen with the chosen town, and using appWidgetId as request code keeps each widget's
     * PendingIntent distinct, since extras alone do not tell PendingIntents apart.
     */
    public RemoteViews buildUpdate(Context context, int appWidgetId) {
        int layout = getLayoutByTheme();

        RemoteViews views = new RemoteViews(context.getPackageName(), layout);

        // "Loading..." has 10 characters, not more than 10, so buildCanvasForTitle draws it on one
        // line at the large size.
        Bitmap conditionFontBitmap = buildCanvasForTitle("Loading...", getLightness());

        views.setImageViewBitmap(R.id.widget_title_big, conditionFontBitmap);

        String location = mItem.getFormattedName(mLocalisation.getStoredUserLanguageCode());
        conditionFontBitmap = buildCanvasForLocation(location, getLightness());
        views.setImageViewBitmap(R.id.widget_location, conditionFontBitmap);

        Intent defineIntent = new Intent(this, SplashScreen.class);
        defineIntent.putExtra(WFWidget.EXTRA_TOWN, mItem);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                appWidgetId, defineIntent, 0);

        views.setOnClickPendingIntent(R.id.widget, pendingIntent);

        return views;
    }

    /**
     * Uses the same licence check as fillData; passing the lightness lets the add-town screen
     * match this widget's look.
     */
    public void onAdd(View v) {
        if (mPreferences.isLicensed() && mPreferences.isValidByServer()) {
			Intent i = new Intent(this, AddNewCityActvity.class);
			i.putExtra(AddNewCityActvity.EXTRA_ENFORCE_LIGHTNESS, getLightness());
			startActivityForResult(i, REQUEST_ADDNEWCITY);
        } else {
            Toast.makeText(this, R.string.dialog_application_is_not_licensed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes whatever the request or result code, so a newly added town shows up.
        fillData();
    }

    /**
     * When no town was picked, the cancelled result set in onCreate stands. Otherwise updateWidget
     * sets the OK result before super.finish delivers it, then the service refreshes only this
     * widget's id.
     */
    @Override
    public void finish() {
        if (mItem != null) {
            updateWidget();

            Intent intent = new Intent(getApplicationContext(), WFWidget.UpdateService.class);
            intent.putExtra(WFWidget.EXTRA_WIDGET_IDS, new int[]{mAppWidgetId});
            startService(intent);
        }
        super.finish();
    }

    /**
     * The database is closed in finally even if building the views throws, for example on an
     * unsupported accent; then the result stays cancelled and the exception leaves finish.
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        Database d = new SQLiteDatabase(getApplicationContext());
        try {
            d.saveWidgetLocation(mAppWidgetId, mItem, getLightness());

            RemoteViews views = buildUpdate(this, mAppWidgetId);

            appWidgetManager.updateAppWidget(mAppWidgetId, views);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
        } finally {
            d.close();
        }
    }

    private Bitmap buildCanvasForLocation(String text, int lightness) {
        // Baseline at 14 scaled units keeps the 14-unit text inside the 15-unit height; text wider
        // than 184 units is cut off.
        Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(184), DeviceType.scale(15), Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);

        Paint paint = new Paint();
        Typeface typeface = UIUtil.getRobotoCondensed();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(getDarkColorByTheme(lightness));
        paint.setTextSize(DeviceType.scale(14));

        myCanvas.drawText(text, 0, DeviceType.scale(14), paint);

        return myBitmap;
    }

    /**
     * Text over 10 characters with more than one word is split: the first word goes on line one,
     * the rest on line two, both at the small size. Text over 10 characters that is a single word
     * stays on one line at the small size. Anything else is drawn on one line at the large size.
     * Example: "Partly Cloudy" (13 chars) puts "Partly" at baseline 20 and "Cloudy" at 40, scaled.
     */
    private Bitmap buildCanvasForTitle(String text, int lightness) {
        Bitmap myBitmap = Bitmap.createBitmap(DeviceType.scale(184), DeviceType.scale(40), Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);

        Paint paint = new Paint();
        Typeface typeface = UIUtil.getRobotoBold();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        // TODO: Move to style
        paint.setColor(getDarkColorByTheme(lightness));
        // The "ERROR" values are never drawn: both lines are drawn only when twoLine is true, and
        // that branch overwrites both.
        String firstLine = "ERROR", secondLine = "ERROR";
        boolean smallLine = text.length() > 10;
        boolean twoLine = false;
        String[] split = text.split("\\s+");
        if (smallLine && split.length > 1) {
            twoLine = true;
            firstLine = split[0];
            StringBuilder b = new StringBuilder();
            for (int i = 1; i < split.length; i++) {
                if (i != 1) {
                    b.append(" ");
                }
                b.append(split[i]);
            }
            secondLine = b.toString();
        }

        // The bitmap is 40 scaled units tall, equal to twice the small size, so the second
        // baseline sits on the bottom edge.
        float textSize = smallLine ? DeviceType.scale(20) : DeviceType.scale(26);
        paint.setTextSize(textSize);
        if (!twoLine) {
            myCanvas.drawText(text, 0, textSize, paint);
        } else {
            myCanvas.drawText(secondLine, 0, 2 * textSize, paint);
            myCanvas.drawText(firstLine, 0, textSize, paint);
        }
        return myBitmap;
    }

    /**
     * Only the light, dark and smoked lightness are valid; any other value throws.
     */
    private int getDarkColorByTheme(int lightness) {
        // Smoked shares the dark colour.
        switch (lightness) {
            case WidgetLocations.LIGHTNESS_LIGHT:
                return Color.parseColor("#636363");
            case WidgetLocations.LIGHTNESS_SMOKED:
            case WidgetLocations.LIGHTNESS_DARK:
                return Color.parseColor("#e6e6e6");
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The blue, red and green accents each pick a layout per lightness; any other accent or
     * lightness throws.
     */
    private int getLayoutByTheme() {
        int accent = mPreferences.getAccent();
        int lightness = getLightness();

        switch (lightness) {
            case WidgetLocations.LIGHTNESS_LIGHT:
                switch (accent) {
                    case Preferences.OPTION_ACCENT_BLUE:
                        return R.layout.widget_layout_wh_blue;
                    case Preferences.OPTION_ACCENT_RED:
                        return R.layout.widget_layout_wh_red;
                    case Preferences.OPTION_ACCENT_GREEN:
                        return R.layout.widget_layout_wh_green;
                    default:
                        throw new IllegalStateException();
                }
            case WidgetLocations.LIGHTNESS_DARK:
                switch (accent) {
                    case Preferences.OPTION_ACCENT_BLUE:
                        return R.layout.widget_layout_bl_blue;
                    case Preferences.OPTION_ACCENT_RED:
                        return R.layout.widget_layout_bl_red;
                    case Preferences.OPTION_ACCENT_GREEN:
                        return R.layout.widget_layout_bl_green;
                    default:
                        throw new IllegalStateException();
                }
            case WidgetLocations.LIGHTNESS_SMOKED:
                switch (accent) {
                    case Preferences.OPTION_ACCENT_BLUE:
                        return R.layout.widget_layout_smoked_blue;
                    case Preferences.OPTION_ACCENT_RED:
                        return R.layout.widget_layout_smoked_red;
                    case Preferences.OPTION_ACCENT_GREEN:
                        return R.layout.widget_layout_smoked_green;
                    default:
                        throw new IllegalStateException();
                }
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Consumes every options item without acting on it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Only the text and press views from fillData register this listener, and both carry an
        // AutocompleteItem tag.
        mItem = (AutocompleteItem) v.getTag();
        finish();
    }
}
