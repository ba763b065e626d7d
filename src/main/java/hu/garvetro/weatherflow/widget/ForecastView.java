/*
 * Weather icon built from two stacked asset images, a dark layer and an accent layer, each tinted
 * by a colour filter. setForecast reads the dark tint from the theme, then loads the layer_dark
 * and layer_accent images from ForecastStatic/<screen-size folder>/<lower-cased forecast>. It uses
 * the _night variant when asked and falls back to the day image if that fails. Each image it finds
 * is added as a child, dark first so accent draws above. The accent tint comes from the
 * accentColor attribute or setAccentOverlay and persists across setForecast calls.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hu.garvetro.util.Preconditions;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.device.DeviceType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used for inflating the forecast images, handling a dark and an accent layer.
 */
public class ForecastView extends FrameLayout {
    
    private static final String ACCENT_LAYER_NAME = "layer_accent.png";

    private static final String DARK_LAYER_NAME = "layer_dark.png";

    private String mForecast;
    
    /**
     * Null means no tint: a null accent overlay leaves the accent view's current filter in place,
     * while a null dark overlay clears the dark view's filter on the next setForecast.
     */
    private Integer mAccentOverlay;
    private Integer mDarkOverlay;
    
    private ImageView mDarkView;
    private ImageView mAccentView;

    public ForecastView(Context context) {
        this(context, null);
    }

    public ForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a;
        int count, i;
        
        // Only accentColor and themeColor are read, and each takes the default colour of its
        // ColorStateList.
        a = context.obtainStyledAttributes(attrs, R.styleable.ForecastView);
        count = a.getIndexCount();
        
        for(i = 0; i < count; i ++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case R.styleable.ForecastView_accentColor:
                ColorStateList c = a.getColorStateList(attr);
                if (c != null) {
                    mAccentOverlay = c.getDefaultColor();  
                }
                break;
            case R.styleable.ForecastView_themeColor:
                c = a.getColorStateList(attr);
                if (c != null) {
                    mDarkOverlay = c.getDefaultColor();
                }
                break;
            default:
                break;
            }
        }
        a.recycle();
        if(mForecast != null) {
            setForecast(mForecast, false);
        }
    }
    
    /**
     * The forecast must not be null. Both image views are reused between calls; removing all
     * children first means a layer whose image cannot be loaded is left out rather than showing
     * the previous forecast.
     */
    public void setForecast(String forecast, boolean night) {
        Preconditions.checkNotNull(forecast);
        mForecast = forecast;
        removeAllViews();
        
        // The theme lookup runs on every call, so any themeColor attribute or setDarkOverlay value
        // is replaced here, by null if the theme lacks basicOverlayColor.
        getDarkOverlayFromTheme();
        
        Bitmap bm = getDarkImage(night);
        if(bm != null) {
             if(mDarkView == null) {
                 mDarkView = new ImageView(this.getContext());
             } 
             mDarkView.setImageBitmap(bm);
             if (mDarkOverlay != null) {
                 mDarkView.setColorFilter(mDarkOverlay);
             } else {
                 mDarkView.clearColorFilter();
             }
             addView(mDarkView);
        }
        bm = getAccentImage(night);
        if(bm != null) {
            if(mAccentView == null) {
                mAccentView = new ImageView(getContext());
            }
            mAccentView.setImageBitmap(bm);
            if(mAccentOverlay != null) {
                mAccentView.setColorFilter(mAccentOverlay);   
            }
            addView(mAccentView);
        }
    }

    private void getDarkOverlayFromTheme() {
        final Resources.Theme t = getContext().getTheme();
        TypedValue v = new TypedValue();
        // With resolveRefs true, a reference is followed to its final value, whose data is used as
        // the colour.
        if (t.resolveAttribute(R.attr.basicOverlayColor, v, true)) {
            mDarkOverlay = v.data;
        } else {
            mDarkOverlay = null;
        }
        
    }

    /**
     * try-with-resources closes the stream. If the night file cannot be opened the day file is
     * tried; if that also fails, null is returned and setForecast leaves the layer out.
     */
    private Bitmap getAccentImage(boolean night) {
        Bitmap bm = null;
        final StringBuilder accentForecastPath = getAccentImagePath(night);
        try (InputStream in = getContext().getAssets().open(
                accentForecastPath.toString())) {
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // fall back to the day image
            final StringBuilder notNightPath = getAccentImagePath(false);
            try (InputStream in = getContext().getAssets()
                        .open(
                        notNightPath.toString())) {
                bm = BitmapFactory.decodeStream(in);
               
            } catch (IOException e2) {
               //return gracefully
            }
        }
        return bm;
    }

    private StringBuilder getAccentImagePath(boolean night) {
        final StringBuilder path = new StringBuilder("ForecastStatic");
        path.append(File.separator); 
        path.append(DeviceType.getAbsoluteFolder(WeatherFlow.SCREEN_SIZE));
        path.append(File.separator);
        // The forecast becomes a lower-case folder name; for example, "Rain" at night gives
        // ForecastStatic/<folder>/rain/layer_accent_night.png.
        path.append(mForecast.toLowerCase());
        final String imageName;
        if(night) {
            imageName = ACCENT_LAYER_NAME.replace(".png", "_night.png");
        } else {
            imageName = ACCENT_LAYER_NAME;
        }
        path.append(File.separator);
        path.append(imageName);
        return path;
    }

    private Bitmap getDarkImage( boolean night) {
        Bitmap bm = null;
        final StringBuilder darkForecastPath = getDarkImagePath(night);
        try (InputStream in = getContext().getAssets().open(
                darkForecastPath.toString())) {
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // fall back to the day image
            final StringBuilder notNightPath = getDarkImagePath(false);
            try (InputStream in = getContext().getAssets().open(
                        notNightPath.toString())) {
                bm = BitmapFactory.decodeStream(in);
               
            } catch (IOException e2) {
               //return gracefully
            }
        }
        return bm;
    }
    
    private StringBuilder getDarkImagePath(boolean night) {
        final StringBuilder path = new StringBuilder("ForecastStatic");
        path.append(File.separator);
        path.append(DeviceType.getAbsoluteFolder(WeatherFlow.SCREEN_SIZE));
        
        path.append(File.separator);
        path.append(mForecast.toLowerCase());
        
        final String imageName;
        if(night) {
            imageName = DARK_LAYER_NAME.replace(".png", "_night.png");
        } else {
            imageName = DARK_LAYER_NAME;
        }
        
        path.append(File.separator);
        path.append(imageName);
       
        return path;
    }

    public Integer getAccentOverlay() {
        return mAccentOverlay;
    }

    /**
     * The colour is stored for later setForecast calls and applied at once to the accent view if
     * it exists; a null value changes nothing on the view.
     */
    public void setAccentOverlay(Integer mAccentOverlay) {
        this.mAccentOverlay = mAccentOverlay;
        if(mAccentView != null) {
            if(mAccentOverlay != null) {
                mAccentView.setColorFilter(mAccentOverlay);
            }
        }
    }

    public Integer getDarkOverlay() {
        return mDarkOverlay;
    }

    /**
     * Applies to the current dark view, but the next setForecast replaces the stored value with
     * the one from the theme.
     */
    public void setDarkOverlay(Integer mDarkOverlay) {
        this.mDarkOverlay = mDarkOverlay;
        if(mDarkView != null) {
            if(mDarkOverlay != null) {
                mDarkView.setColorFilter(mDarkOverlay);
            }
        }
    }
}
