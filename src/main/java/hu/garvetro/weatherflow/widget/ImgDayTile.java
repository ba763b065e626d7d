/*
 * Shows one forecast entry as a tile inflated from view_daily_item: an icon, a title, high, low
 * and hourly temperatures and a feels-like value. Callers push values through the setters, which
 * format them and write them straight into the child views. switchToHourly and switchToDaily
 * choose which of the two text containers is visible.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.util.UIUtil;

public class ImgDayTile extends RelativeLayout {

    private ForecastView mIcon;
    private TextView mTitle;
    private TextView mHigherDegree;
    private TextView mLowerDegree;
    private TextView mHourDegree;
    private TextView mFeelslike;
    private LinearLayout mHourlyContainer;
    private LinearLayout mDailyContainer;

    public ImgDayTile(Context context) {
        super(context);
        initTile(null);
    }

    /**
     * Inflates the layout with this tile as the attached root, so the lookups that follow find its
     * child views. Every constructor runs this once, and all setters rely on these fields being
     * bound and the typefaces already set.
     */
    private void initTile(Object attrs) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_daily_item, this, true);

        mIcon = (ForecastView)findViewById(R.id.icon);
        mLowerDegree = (TextView)findViewById(R.id.deg1);
        mTitle = (TextView)findViewById(R.id.day);
        mHigherDegree = (TextView)findViewById(R.id.deg2);

        mHourDegree = (TextView)findViewById(R.id.deg3);
        mFeelslike = (TextView)findViewById(R.id.deg4);

        mHourlyContainer = (LinearLayout)findViewById(R.id.hourly_text_container);
        mDailyContainer = (LinearLayout)findViewById(R.id.daily_text_container);

        mFeelslike.setTypeface(UIUtil.getRobotoRegular());
        mHigherDegree.setTypeface(UIUtil.getRobotoRegular());
        mHourDegree.setTypeface(UIUtil.getRobotoRegular());
        mTitle.setTypeface(UIUtil.getRobotoRegular());
        mLowerDegree.setTypeface(UIUtil.getRobotoRegular());
    }

    public ImgDayTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTile(attrs);
    }

    public ImgDayTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTile(attrs);
    }

    public void setIcon(String forecast, int color, boolean night) {
        mIcon.setForecast(forecast, night);
        mIcon.setAccentOverlay(color);
    }

    public void setTitle(String title) {
        // The title is parsed as HTML, so markup in it is rendered, and a literal character such
        // as < must be escaped by the caller.
        mTitle.setText(Html.fromHtml(title));
    }

    public void setHighDegree(double temp) {
        // The cast to int truncates toward zero before the degree sign is added: 21.9 shows as 21°
        // and -3.7 as -3°.
        mHigherDegree.setText(String.format("%s\u00b0", Integer.toString((int) temp)));
    }

    public void setHourDegree(double temp) {
        mHourDegree.setText(String.format("%s\u00b0", Integer.toString((int) temp)));
    }

    public void setLowDegree(double temp) {
        mLowerDegree.setText(String.format("%s\u00b0", Integer.toString((int) temp)));
    }

    public void switchToHourly() {
        mHourlyContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden container's space, so the tile does not
        // change size when the mode switches.
        mDailyContainer.setVisibility(View.INVISIBLE);
    }

    public void switchToDaily() {
        mDailyContainer.setVisibility(View.VISIBLE);
        mHourlyContainer.setVisibility(View.INVISIBLE);
    }

    public void setHourFeelslike(double temp) {
        // Uses the same truncation as the other temperatures, wrapped in parentheses: 17.6 shows
        // as (17°).
        mFeelslike.setText(String.format("(%s\u00b0)", Integer.toString((int) temp)));
    }
}
