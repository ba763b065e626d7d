/*
 * Forecast tile for one day: it inflates its own layout, then exposes setters for an icon, the
 * high and low temperatures, and two coloured bars that mark the lowest or highest day. Every
 * constructor runs initTile, so the child references are set before any setter can be called.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.R;

public class DayTile extends RelativeLayout {

  private View mUpperIndicator;
  private View mLowerIndicator;

  private ForecastView mIcon;

  private TextView mLowerDegree;

  private TextView mHigherDegree;
  
  

  /**
   * Inflating with attachToRoot true makes this tile the parent of the layout's views, which is
   * why findViewById on the tile finds them right afterwards.
   */
  private void initTile(Object attrs) {
      LayoutInflater inflater = (LayoutInflater) getContext()
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.view_daily_title, this, true);
      mUpperIndicator = findViewById(R.id.upper_indicator);
      mLowerIndicator = findViewById(R.id.lower_indicator);
      
      mIcon = (ForecastView) findViewById(R.id.image_title);
      mLowerDegree = (TextView) findViewById(R.id.text_degree_low);
      
      mHigherDegree = (TextView)findViewById(R.id.text_degree_high);
  }
  
  public DayTile(Context context, AttributeSet attrs) {
      super(context, attrs);
      initTile(attrs);
  }
  
  public DayTile(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initTile(attrs);
  }

  public DayTile(Context context) {
      super(context);
      initTile(null);
  }
  
  /**
   * Hides both bars but keeps their colours. setAsLow and setAsHigh each show one bar, so a day
   * that is both lowest and highest shows both bars until this runs.
   */
  public void clearIndicator() {
      mLowerIndicator.setVisibility(View.INVISIBLE);
      mUpperIndicator.setVisibility(View.INVISIBLE);      
  }

  public void setAsLow() {
      mLowerIndicator.setBackgroundResource(R.color.daily_lowest_indicator);
      mLowerIndicator.setVisibility(View.VISIBLE);
  }

  public void setAsHigh() { 
      mUpperIndicator.setBackgroundResource(R.color.daily_highest_indicator);
      mUpperIndicator.setVisibility(View.VISIBLE);
  }

  /**
   * The forecast is set first so the accent layer exists when the colour is applied; the int is
   * boxed, so a tint is always applied.
   */
  public void setIcon(String ic, int accentColor, boolean night) {
      mIcon.setForecast(ic, night);
      mIcon.setAccentOverlay(accentColor);
  }
  
  /**
   * The cast truncates toward zero, so 21.7 is shown as 21° and -3.8 as -3°.
   */
  public void setHighDegree(double t) {
      mHigherDegree
              .setText(String.format("%s°", Integer.toString((int)t)));
      
  }

  public void setLowDegree(double t) {
      mLowerDegree.setText(String.format("%s°", Integer.toString((int)t)));
  }

  

}
