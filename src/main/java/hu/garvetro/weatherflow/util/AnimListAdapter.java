package hu.garvetro.weatherflow.util;

import android.view.animation.Animation;

/**
 * AnimationListener with empty methods, so that subclasses override only what they need.
 */
public class AnimListAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
