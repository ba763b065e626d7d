/*
 * Shows a stack of three fog images that pulse in opacity without end. The constructor stores the
 * intensity, then addFog picks the image from it, places the copies one below another and starts
 * animateAll. Each finished pulse starts the next one through the end listener. Pause and resume
 * do nothing, so the pulsing keeps running.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FogEffect extends EffectBase {

	private Intensity mIntensity;
	private List<ImageView> mImages = new ArrayList<ImageView>();
	
	public FogEffect(Context context, Map<String, Integer> overlays, Intensity intensity, int width, int height, boolean isNight) {
		super(context, overlays, width, height, isNight);
		mIntensity = intensity;
		addFog();
	
	}

	
	private void addFog(){
		
		int fogResource = getFogImage();
		
		// Each copy sits at 22% of the width and at 33% of the height plus 12.5% per index. With a
		// 120-high item the tops are 39, 54 and 69 pixels, and they are passed as pixels with
		// percent false.
		for(int i = 0; i < 3; i++){
			int xParam = (int) getCalculatedX(0.22);
			int yParam = (int) (getCalculatedY(0.33) + getCalculatedY(0.125) * i);
			RelativeLayout.LayoutParams params = createXYPositionedParams(xParam, yParam, false);
			ImageView fogImage = new ImageView(getContext());
			fogImage.setImageResource(fogResource);
			
			
			if (mAccentOverlay != null)
				fogImage.setColorFilter(mAccentOverlay);
			
			mImages.add(fogImage);
			addView(fogImage, params);
		}
			
		animateAll();
		
	}
	
	private void animateAll() {
		for(int i = 0; i < mImages.size(); i++){
			animate(mImages.get(i), i);
		}
	}

	private void animate(final ImageView image, int order) {
		// One run fades from 25% to full opacity over 2000 ms and back again through the single
		// reverse repeat. It begins after a start offset of 300, 600 or 900 ms, depending on
		// order.
		Animation anim = new AlphaAnimation(0.25f, 1f);
		anim.setDuration(2000);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setFillBefore(true);
		anim.setStartOffset((order+1) * 300);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		image.startAnimation(anim);
		
		anim.setAnimationListener(new AnimationEndListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restart the pulse without the staggered offset.
				animate(image, 0);
			}
		});
		
	}


	private int getFogImage(){
		int result;
		// A null intensity throws NullPointerException here, because a switch on an enum
		// dereferences its value.
		switch (mIntensity) {
			case Light:
				result = ResourceItems.FOG_LIGHT;
				break;
				
			case Normal:
				result = ResourceItems.FOG_NORMAL;
				break;
			case Heavy:
				result = ResourceItems.FOG_HEAVY;
				break;

			default:
				throw new IllegalStateException("Unknown intensity: " + mIntensity);
		}
		
		return result;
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
