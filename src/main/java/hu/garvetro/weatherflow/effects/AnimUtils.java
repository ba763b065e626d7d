/*
 * Static helpers that build view animations with a linear interpolator, a duration and a start
 * offset, and group them into a set, so callers can lay out a timeline by offsets.
 */
package hu.garvetro.weatherflow.effects;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * Passing false lets each child keep its own interpolator, duration and offset, so the parts
     * run on separate timelines within one set.
     */
    public static AnimationSet set(Animation... animations) {
        AnimationSet set = new AnimationSet(false);
        for(Animation a : animations) {
            set.addAnimation(a);
        }
        return set;
    }

    public static Animation translate(float startX, float endX, float startY, float endY,
                                      long lifetime, long delay) {
        // ABSOLUTE values are pixel offsets from the view's laid-out position.
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, startX,
                Animation.ABSOLUTE, endX, Animation.ABSOLUTE, startY, Animation.ABSOLUTE, endY);
        translate.setDuration(lifetime);
        translate.setStartOffset(delay);
        translate.setInterpolator(new LinearInterpolator());
        return translate;
    }

    public static Animation alpha(float fromAlpha, float toAlpha, long lifetime, long delay) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(lifetime);
        alphaAnimation.setStartOffset(delay);
        // With fill enabled and both fill flags false, the alpha applies only from delay to delay
        // plus lifetime; outside that window the view shows its own alpha, which lets several such
        // parts follow one another in a single set.
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillBefore(false);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        return alphaAnimation;
    }
}
