/*
 * Forecast tile for one hour: it inflates its layout, then shows a forecast icon, a temperature
 * whose text colour can be set, and a single bar coloured for the lowest or highest hour. Every
 * constructor runs initTile before any setter can run.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.log.WFLog;

public class HourTile extends RelativeLayout {
    
    private static final String TAG = WFLog.generateTAG(HourTile.class);
    
    private static final boolean LOCAL_LOGV = false;

   
    private ForecastView icon;

    private TextView mDegreeView;

    private View mIndicator;  

    private void initTile(Object attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_hourly_title, this, true);
        mIndicator = findViewById(R.id.upper_indicator);
        
        mDegreeView = (TextView) findViewById(R.id.text_degree);
        
        icon  = (ForecastView) findViewById(R.id.image_title);
    }
    
    public HourTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTile(attrs);
    }
    
    public HourTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTile(attrs);
    }

    public HourTile(Context context) {
        super(context);
        initTile(null);
    }
    
    public void clearIndicator() {
        mIndicator.setVisibility(View.INVISIBLE);   
    }

    /**
     * Low and high share one bar, so whichever of setAsLow or setAsHigh runs last sets its colour;
     * clearIndicator hides the bar but keeps the colour.
     */
    public void setAsLow() {
        mIndicator.setBackgroundResource(R.color.hourly_lowest_indicator);
        mIndicator.setVisibility(View.VISIBLE);
    }

    public void setAsHigh() { 
        mIndicator.setBackgroundResource(R.color.hourly_highest_indicator);
        mIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The forecast is loaded first, so the accent colour is applied to the new accent layer.
     */
    public void setIcon(String ic, int accentColor, boolean night) {
        icon.setForecast(ic, night);
        icon.setAccentOverlay(accentColor);
    }
    
    /**
     * The cast truncates toward zero, so 18.9 shows as 18° and -0.5 as 0°.
     */
    public void setDegree(double t) {
        mDegreeView.setText(String.format("%s°", Integer.toString((int)t)));
    }
    
    public void setColor(int scaleColor) {
        mDegreeView.setTextColor(scaleColor);
    }
    

}
