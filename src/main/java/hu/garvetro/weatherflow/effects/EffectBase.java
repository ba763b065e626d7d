/*
 * Abstract RelativeLayout base for weather effects that places child images by fractions of a
 * shared item size. The constructor reads optional color overlays from a graphics map, overwrites
 * the static ITEM_WIDTH and ITEM_HEIGHT for every effect, and stores the night flag. Subclasses
 * then add views through createXYPositionedParams and implement pause and resume.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

public abstract class EffectBase extends RelativeLayout {
	
	
	public static final String CLOUD_OVERLAY = "cloud_overlay";
	public static final String PARTICLE_OVERLAY = "particle_overlay";
	
	/**
	 * Static, so every instance shares the size most recently passed to setBounds; the defaults of
	 * 160 by 120 hold only until the first constructor runs.
	 */
	public static int ITEM_WIDTH = 160;
	public static int ITEM_HEIGHT = 120;
	
	protected Integer mAccentOverlay;
	protected Integer mCloudOverlay;
	protected boolean mNight;
	
	public void cleanup(){
		removeAllViews();
	}
	
	public EffectBase(Context context, Map<String, Integer> graphics,  int proportionalItemWidth, int proportionalItemHeight, boolean isNight) {
		super(context);
		
		if(graphics != null){
			initOverlays(graphics);
		}
		
		setBounds(proportionalItemWidth, proportionalItemHeight);
		
		mNight = isNight;
	}
	
	/**
	 * A missing key leaves that overlay null, and the subclasses check for null before applying a
	 * color filter.
	 */
	private void initOverlays(Map<String, Integer> graphics){
		mCloudOverlay = graphics.get(CLOUD_OVERLAY);
		mAccentOverlay = graphics.get(PARTICLE_OVERLAY);
	}
	
	public double getCalculatedX(double xPercent){
		return xPercent * ITEM_WIDTH;
	}	
	
	public double getCalculatedY(double yPercent){
		return yPercent * ITEM_HEIGHT;
	}
	
	public RelativeLayout.LayoutParams createXYPositionedParams(double xPercent, double yPercent){
		return createXYPositionedParams(xPercent, yPercent, true); 
	}
	public static void setBounds(int width, int height){
		ITEM_WIDTH = width;
		ITEM_HEIGHT = height;
	}
	
	/**
	 * Pins the child to the parent's top left corner and offsets it by margins. With percent true,
	 * 0.22 of a 160-wide item gives a left margin of 35 after truncation; with percent false the
	 * values are used as pixels.
	 */
	public RelativeLayout.LayoutParams createXYPositionedParams(double xVal, double yVal, boolean percent){
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if(percent){
			result.leftMargin = (int) getCalculatedX(xVal);
			result.topMargin = (int) getCalculatedY(yVal);
		} else {
			result.leftMargin = (int)xVal;
			result.topMargin = (int)yVal;
		}
		return result;
	}
	
	public abstract void resume();
	public abstract void pause();
	
}
