/*
 * Shows a wind effect: a ParticleEmitter tuned by intensity produces particles, and each becomes
 * an ImageView that slides along its speed while fading in and out. The emitter notifies this
 * object as an Observer, and a String notification sends a message to mHandler. handleMessage then
 * takes one particle from the emitter and builds its view and animation on the handler's thread.
 * When the translate ends, the view is removed through another post. pause() and resume() only
 * forward to the emitter, while cleanup() stops the emitter and empties the handler queue.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.garvetro.weatherflow.particle.ParticleData;
import hu.garvetro.weatherflow.particle.ParticleEmitter;
import hu.garvetro.weatherflow.particle.Point;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BlowingEffect extends EffectBase implements Observer {
    private final Intensity mIntensity;
    private ParticleEmitter emitter;
    private BlowingEffectHandler mHandler;
    private static final String TAG = BlowingEffect.class.getSimpleName();

    public BlowingEffect(Context context, Map<String, Integer> colorOverlay, Intensity intensity,
                         int imageWidth, int imageHeight, boolean night) {
        super(context, colorOverlay, imageWidth, imageHeight, night);
        mIntensity = intensity;
        // Created before addBlowing() because emission starts there and update() may send to
        // mHandler right away.
        mHandler = new BlowingEffectHandler();
        addBlowing();
    }

    private void addBlowing() {
        emitter = new ParticleEmitter();
        emitter.setEmitterPosition(Point.of(0.11, 0.49));
        emitter.setEmitterSize(Point.of(0.12, 0.25));
        emitter.setStartSpeed(Point.of(1.5, 0.2));
        emitter.setStartSpeedVariation(Point.of(0.5, 0.75));
        emitter.setScale(0.75);
        emitter.setScaleVariation(0.6);
        emitter.setLifeTime(0.5);
        emitter.setLifeTimeVariation(0d);

        // Light and Normal change only the emission frequency. Heavy also replaces the scale,
        // speed, lifetime, position and size set above, so those earlier calls act as defaults.
        switch (mIntensity) {
            case Light:
                emitter.setEmissionFrequency(0.1d);
                break;
            case Normal:
                emitter.setEmissionFrequency(0.025d);
                break;
            case Heavy:
                emitter.setScale(0.85);
                emitter.setStartSpeed(Point.of(2.5, 0.2));
                emitter.setLifeTime(0.35d);
                emitter.setScaleVariation(0.4d);
                emitter.setEmitterPosition(Point.of(0.11, 0.45));
                emitter.setEmitterSize(Point.of(0.12, 0.55));
                emitter.setEmissionFrequency(0.015d);
                break;
        }
        emitter.setEmissionFrequencyRange(0.1d);

        // The observer is attached before emission starts so update() hears from the first
        // emission on.
        emitter.addObserver(this);
        emitter.startEmission();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // After this, the emitter stops and drops already queued are not added.
        emitter.cleanup();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications with a non-String argument are ignored; each String one asks for exactly
        // one particle.
        if (o instanceof String) {
            mHandler.sendEmptyMessage(0);
        }
    }

    private void addRainDrop(){
        final ParticleData pData = emitter.getParticle();
        Log.v(TAG, pData.toString());
        final ImageView rainDrop = new ImageView(getContext());
        rainDrop.setImageResource(ResourceItems.SNOW_DROP);
        if (mAccentOverlay != null) {
            rainDrop.setColorFilter(mAccentOverlay);
        }
        final RelativeLayout.LayoutParams params = createXYPositionedParams(pData.position.x, pData.position.y);
        // startAlpha is a 0..1 fraction scaled to 0..255, e.g. 0.5 gives 127.
        rainDrop.setAlpha((int)(pData.startAlpha*255));
        addView(rainDrop, params);

        // The end point is speed times lifetime, converted by getCalculatedX/Y; with a speed.x of
        // 1.5 and lifetime 0.5, the x input is 0.75.
        double cx = getCalculatedX(pData.speed.x * pData.lifeTime);
        double cy = getCalculatedY(pData.speed.y * pData.lifeTime);

        AnimationSet set = new AnimationSet(false);

        Animation translate  = new TranslateAnimation(Animation.ABSOLUTE,(float) pData.position.x,
                Animation.ABSOLUTE,(float) cx, Animation.ABSOLUTE,(float) pData.position.y,
                Animation.ABSOLUTE,(float) cy);
        // Lifetime is in seconds, so 0.5 becomes 500 ms.
        translate.setDuration((long)(pData.lifeTime*1000));
        translate.setInterpolator(new LinearInterpolator());
        translate.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the listener, so the view is detached
                // after the current animation callback returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rainDrop.clearAnimation();
                        removeView(rainDrop);
                    }
                });
            }
        });
        set.addAnimation(translate);

        // Alpha timeline: fadeIn runs from 0 to 100 ms, then fadeOut starts at 100 ms and lasts
        // lifetime minus 0.1 s, so it ends with the translate. For lifetime 0.5 that is 100 to 500
        // ms, and for Heavy's 0.35 it is 100 to 350 ms. The fill flags keep each part inactive
        // outside its window.
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setFillEnabled(true);
        fadeOut.setFillBefore(false);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setFillAfter(false);
        fadeOut.setDuration((long)((pData.lifeTime-0.1)*1000));
        fadeOut.setStartOffset(100);
        set.addAnimation(fadeOut);

        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(100);
        fadeIn.setFillEnabled(true);
        fadeIn.setFillBefore(false);
        fadeIn.setFillAfter(false);
        fadeIn.setInterpolator(new LinearInterpolator());
        set.addAnimation(fadeIn);

        rainDrop.startAnimation(set);
    }

    @Override
    public void pause() {
        emitter.pause();
    }

    @Override
    public void resume() {
        emitter.resume();
    }

    /**
     * Every message, whatever its what value, adds one particle.
     */
    private class BlowingEffectHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addRainDrop();
        }
    }
}
