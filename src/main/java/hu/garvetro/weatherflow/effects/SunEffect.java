package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * <p>
 * Title: Sun effect
 * </p>
 * <p>
 * Description: Sunny weather effect. It displays a rotating sun with some scale
 * change effect.
 * </p>
 */
public class SunEffect extends EffectBase {
	private static final boolean LOCAL_LOGV = false;

	private static final String TAG = SunEffect.class.getSimpleName();
	private ImageView mSunImage;
	protected double item_x = 0.22;
	protected double item_y = 0.095;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Android context
	 * @param screenWidth
	 *            Current screen width
	 * @param screenHeight
	 *            Current screen height
	 * @param night
	 *            Whether the effect effect is started at night
	 */
	public SunEffect(Context context, Map<String, Integer> overlay,
			int screenWidth, int screenHeight, boolean night) {
		super(context, overlay, screenWidth, screenHeight, night);

		RelativeLayout.LayoutParams layoutParams = createXYPositionedParams(item_x, item_y);
		mSunImage = new ImageView(context);
		// At night the moon image is shown and it is never animated.
		if (mNight) {
			mSunImage.setImageResource(ResourceItems.MOON_BIG);
		} else {
			mSunImage.setImageResource(ResourceItems.SUN_BIG);
		}
		// The colour filter is applied only when an accent overlay exists.
		if (mAccentOverlay != null) {
			mSunImage.setColorFilter(mAccentOverlay);
		}

		addView(mSunImage, layoutParams);

		if (!mNight) {
			rotateSun();
		}
	}

	private void rotateSun() {

		// Passing true shares the interpolator, so the LinearInterpolator drives both the rotation
		// and the scale.
		AnimationSet animations = new AnimationSet(true);

		animations.setInterpolator(new LinearInterpolator());

		// Animation for rotation
		Animation a = new RotateAnimation(0.0f, 90.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		a.setStartOffset(0);
		// Turns 0 to 90 degrees every 2 s, then jumps back to 0 and starts again.
		a.setDuration(2000);
		a.setRepeatCount(Animation.INFINITE);
		a.setRepeatMode(Animation.RESTART);

		animations.addAnimation(a);

		// Animation for scale change
		Animation a2 = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Grows from 0.75 to 1.0 in 1 s and shrinks back, so one full pulse takes 2 s.
		a2.setDuration(1000);
		a2.setRepeatCount(Animation.INFINITE);
		a2.setRepeatMode(Animation.REVERSE);

		animations.addAnimation(a2);

		mSunImage.startAnimation(animations);
	}

	/** {@inheritDoc} */

	@Override
	public void pause() {
		// clearAnimation leaves getAnimation() null, which is what resume() checks before
		// restarting the rotation.
		mSunImage.clearAnimation();
	}

	/** {@inheritDoc} */
	@Override
	public void resume() {

		if (mSunImage.getAnimation() == null && !mNight) {
			// Start the rotate effect only if it is not started yet
			// and if is not a night effect
			rotateSun();
		}
	}
}
