/*
 * Listener base whose subclasses must supply onAnimationEnd, while start and repeat stay empty as
 * inherited from AnimListAdapter.
 */
package hu.garvetro.weatherflow.effects;

import android.view.animation.Animation;

import hu.garvetro.weatherflow.util.AnimListAdapter;

/**
 * AnimationListener which only needs onAnimationEnd.
 */
public abstract class AnimationEndListener extends AnimListAdapter {

    @Override
    public abstract void onAnimationEnd(Animation animation);
}
