package hu.garvetro.weatherflow.effects;

import android.view.animation.Animation;

/**
 * AnimationListener which only needs onAnimationEnd.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
