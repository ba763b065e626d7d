/*
 * Static factories that each build a fresh Android view Animation for collapse and expand, fade,
 * and sideways slide transitions. Every one enables fill before and after. The view therefore
 * shows the start frame until the animation begins, including any start offset, and keeps the end
 * frame afterwards instead of snapping back. Because each call returns a new object, callers can
 * run several at once without sharing timing state.
 */
package hu.garvetro.weatherflow.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Anims {

    /**
     * Shrinks the width from full to zero about the view's centre over 150 ms and leaves the
     * height untouched. The default decelerate curve gives progress 1-(1-t)^2, so the collapse is
     * already 75% done at 75 ms.
     */
    public static Animation getTurnOutAnimations() {
        Animation animations = new ScaleAnimation(1f, 0f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animations.setInterpolator(new DecelerateInterpolator());
        animations.setFillEnabled(true);
        animations.setFillBefore(true);
        animations.setFillAfter(true);
        animations.setDuration(150);
        return animations;
    }

    /**
     * Mirror of the collapse above: the width grows from zero to full about the centre, with the
     * same 150 ms and decelerating curve.
     */
    public static Animation getTurnInAnimations() {
        Animation animations = new ScaleAnimation(0f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animations.setInterpolator(new DecelerateInterpolator());
        animations.setFillEnabled(true);
        animations.setFillBefore(true);
        animations.setFillAfter(true);
        animations.setDuration(150);
        return animations;
    }

    /**
     * Scales only the vertical axis, with the height going from 0 to 1 about the centre while the
     * width stays at full.
     */
    public static Animation getTurnXAxisInAnimations() {
        Animation animations = new ScaleAnimation(1f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animations.setInterpolator(new DecelerateInterpolator());
        animations.setFillEnabled(true);
        animations.setFillBefore(true);
        animations.setFillAfter(true);
        animations.setDuration(150);
        return animations;
    }

    /**
     * Vertical counterpart of the collapse: the height goes from full to zero about the centre.
     */
    public static Animation getTurnXAxisOutAnimations() {
        Animation animations = new ScaleAnimation(1f, 1f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animations.setInterpolator(new DecelerateInterpolator());
        animations.setFillEnabled(true);
        animations.setFillBefore(true);
        animations.setFillAfter(true);
        animations.setDuration(150);
        return animations;
    }

    /**
     * Alpha runs from 1 to 0 linearly over 2000 ms, so the view is at 0.75 opacity at 500 ms. The
     * fade-in below is the same with the ends swapped.
     */
    public static Animation getFadeOutAnimations() {
        AlphaAnimation starter = new AlphaAnimation(1f, 0f);
        starter.setInterpolator(new LinearInterpolator());
        starter.setFillEnabled(true);
        starter.setFillBefore(true);
        starter.setFillAfter(true);
        starter.setDuration(2000);
        return starter;
    }

    public static Animation getFadeInAnimations() {
        AlphaAnimation starter = new AlphaAnimation(0f, 1f);
        starter.setInterpolator(new LinearInterpolator());
        starter.setFillEnabled(true);
        starter.setFillBefore(true);
        starter.setFillAfter(true);
        starter.setDuration(2000);
        return starter;
    }

    /**
     * Moves the view from its place to 500 pixels left over 400 ms. An accelerate factor of 4
     * gives progress t^8, so at 200 ms it has moved only about 2 pixels and nearly all the motion
     * comes at the end.
     */
    public static Animation slideOutAnimation() {

        Animation animation = new TranslateAnimation(0, -500, 0, 0);
        animation.setInterpolator(new AccelerateInterpolator(4));
        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(400);
        return animation;

    }

    /**
     * Enters from 500 pixels right of its resting place. A decelerate factor of 4 gives progress
     * 1-(1-t)^8, so at 200 ms the view is already within about 2 pixels of rest.
     */
    public static Animation slideInAnimation() {

        Animation animation = new TranslateAnimation(500, 0, 0, 0);
        animation.setInterpolator(new DecelerateInterpolator(4));
        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(400);
        return animation;

    }

    /**
     * Same entry as slideInAnimation, but starting 500 pixels to the left.
     */
    public static Animation slideInReverseAnimation() {

        Animation animation = new TranslateAnimation(-500, 0, 0, 0);
        animation.setInterpolator(new DecelerateInterpolator(4));
        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(400);
        return animation;

    }

    /**
     * Slides to slideTo pixels on x (negative goes left) at constant speed over 300 ms, after
     * waiting startOffset ms. Fill-before holds the view at its start position during that wait.
     */
    public static Animation slideOutAnimations(int startOffset, int slideTo) {

        Animation animationSet = new TranslateAnimation(0, slideTo, 0, 0);
        animationSet.setDuration(300);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setStartOffset(startOffset);
        return animationSet;
    }

    /**
     * Enters from slideFrom pixels away to its resting position, linearly over 300 ms, once
     * startOffset ms have passed.
     */
    public static Animation slideInAnimations(int startOffset, int slideFrom) {

        Animation animationSet = new TranslateAnimation(slideFrom, 0, 0, 0);
        animationSet.setDuration(300);
        animationSet.setFillEnabled(true);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setStartOffset(startOffset);
        return animationSet;
    }
}
