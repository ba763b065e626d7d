/*
 * Draws two still clouds, with the second added later so it is drawn above the first. There is no
 * animation, so pause and resume have nothing to do.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

public class OverCastEffect extends EffectBase {

	private ImageView mCloud1Image;
	private ImageView mCloud2Image;
	
	public OverCastEffect(Context context, Map<String, Integer> graphics, int huge, int big, boolean isNight) {
		super(context, graphics, huge, big, isNight);
		
		// The first cloud takes the cloud overlay. With a 160 by 120 item it is placed 28 pixels
		// from the left and 32 from the top.
		RelativeLayout.LayoutParams params = createXYPositionedParams(0.18, 0.27);
		mCloud1Image = new ImageView(context);
		mCloud1Image.setImageResource(ResourceItems.CLOUD_SMALL);
		
		if (mCloudOverlay != null)
			mCloud1Image.setColorFilter(mCloudOverlay);
		
		addView(mCloud1Image, params);
		
		params = createXYPositionedParams(0.38, 0.35);
		mCloud2Image = new ImageView(context);
		mCloud2Image.setImageResource(ResourceItems.CLOUD_SECONDARY);
		
		// The second cloud takes the accent overlay instead.
		if (mAccentOverlay != null)
			mCloud2Image.setColorFilter(mAccentOverlay);
		
		addView(mCloud2Image, params);
	}

	@Override
	public void pause() {
		// Empty default impl.
		
	}

	@Override
	public void resume() {
		// Empty default impl.
		
	}
	
	
}
