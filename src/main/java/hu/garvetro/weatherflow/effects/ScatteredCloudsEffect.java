/*
 * Draws two still clouds, a scattered small cloud and the secondary cloud, and tints both with the
 * accent overlay when one is given. Pause and resume do nothing.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

public class ScatteredCloudsEffect extends EffectBase {

	private ImageView mCloud1Image;
	private ImageView mCloud2Image;
	
	public ScatteredCloudsEffect(Context context, Map<String, Integer> graphics,  int huge, int big, boolean isNight) {
		super(context, graphics, huge, big, isNight);
		// With a 160 by 120 item, the first cloud lands 27 pixels from the left and 32 from the
		// top. The second, at 0.37 and 0.35, lands at 59 and 42.
		RelativeLayout.LayoutParams params = createXYPositionedParams(0.17, 0.27);
		mCloud1Image = new ImageView(context);
		mCloud1Image.setImageResource(ResourceItems.CLOUD_SMALL_SCATTERED);
		
		if (mAccentOverlay != null)
			mCloud1Image.setColorFilter(mAccentOverlay);
		addView(mCloud1Image, params);
		
		params = createXYPositionedParams(0.37, 0.35);
		mCloud2Image = new ImageView(context);
		mCloud2Image.setImageResource(ResourceItems.CLOUD_SECONDARY);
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
