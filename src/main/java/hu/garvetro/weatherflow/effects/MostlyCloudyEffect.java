/*
 * Draws a small sun, or a moon at night, partly covered by two clouds, and the sun turns while it
 * is day. The constructor passes its huge and big arguments as the item width and height, then
 * adds the sun and the clouds. Pause stops the sun's animation, and resume restarts it only by
 * day.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

public class MostlyCloudyEffect extends EffectBase {
	
	private ImageView mCloud1Image;
	private ImageView mCloud2Image;
	private ImageView mSunImage; //Sun or moon image, depending on night mode.
	
	public MostlyCloudyEffect(Context context, Map<String, Integer> graphics, int huge, int big, boolean isNight) {
		super(context, graphics, huge, big, isNight);
		addSun();//add sun first, so it is behind the clouds.
		addClouds();
	}
	
	private void addSun(){
		// With a 160 by 120 item, the sun sits 27 pixels from the left and 30 from the top.
		LayoutParams params = createXYPositionedParams(0.17, 0.25);
		mSunImage = new ImageView(getContext());
		
		if(mNight){
			mSunImage.setImageResource(ResourceItems.MOON_SMALLEST);
		} else {
			mSunImage.setImageResource(ResourceItems.SUN_SMALLEST);
		}
		
		/*If we have colors from dynamic palette, apply them*/
		if (mAccentOverlay != null)
			mSunImage.setColorFilter(mAccentOverlay);
		addView(mSunImage, params);
		
		if(!mNight)
			rotateSun();
	}
	
	private void addClouds() {		
		// The first cloud takes the cloud overlay. The second is added later, so it is drawn above
		// the first, and it takes the accent overlay like the sun.
		RelativeLayout.LayoutParams params = createXYPositionedParams(0.22, 0.27);
		mCloud1Image = new ImageView(getContext());
		mCloud1Image.setImageResource(ResourceItems.CLOUD_SMALL);
		if (mCloudOverlay != null)
			mCloud1Image.setColorFilter(mCloudOverlay);
		
		addView(mCloud1Image, params);
		
		params = createXYPositionedParams(0.42, 0.35);
		mCloud2Image = new ImageView(getContext());
		mCloud2Image.setImageResource(ResourceItems.CLOUD_SECONDARY);
		if (mAccentOverlay != null)
			mCloud2Image.setColorFilter(mAccentOverlay);
		addView(mCloud2Image, params);
	}
	
	private void rotateSun(){
		AnimationSet rotationSet = new AnimationSet(true);
		rotationSet.setInterpolator(new LinearInterpolator());
		// Turns 90 degrees about the image centre every 2000 ms, then jumps back to 0 and repeats
		// without end.
		RotateAnimation rotate = new RotateAnimation(0f,90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotate.setStartOffset(0);
		rotate.setDuration(2000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		rotationSet.addAnimation(rotate);
		mSunImage.startAnimation(rotationSet);
	}
	
	
	@Override
	public void pause() {
		// At night no rotation was started, so clearing the animation changes nothing.
		mSunImage.clearAnimation();
		
	}

	@Override
	public void resume() {
		
		if(!mNight){
			rotateSun();
		}
	}

	

}
