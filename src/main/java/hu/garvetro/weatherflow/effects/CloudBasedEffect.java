/*
 * Base for weather effects drawn around a cloud. The constructor adds an optional sun or moon and
 * a cloud (with a freezing icon in the freezing case), and for thunder it starts a self-repeating
 * flash cycle. All timed work runs through the inner Handler: CREATE_THUNDER draws a flash and
 * schedules the next, ADD_PARTICLE has addParticle() turn one emitter particle into an animated
 * view, and VIEW_REMOVE detaches finished views. Subclasses supply the particle image through
 * getParticleImageRes() and must set emitter before any ADD_PARTICLE message arrives, since
 * addParticle() uses it without a null check. pause() sets mPaused, which the handler checks
 * before drawing.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.garvetro.weatherflow.particle.ParticleData;
import hu.garvetro.weatherflow.particle.ParticleEmitter;

import java.util.Map;

/**
 * Base class for all effects based on a cloud icon.
 */
public abstract class CloudBasedEffect extends EffectBase {
    private static final boolean LOCAL_LOGV = false;
    public static final String TAG = CloudBasedEffect.class.getSimpleName();

    private ImageView mSunImage;
    private ImageView mCloudImage;
    private ImageView mFreezing;

    protected double cloud_x = 0.21, cloud_y = 0.15;
    protected boolean isThunder = false;
    protected boolean isFreezing = false;
    protected boolean isShower = false;
    protected boolean mPaused = false;
    /**
     * Cache of one decoded bitmap shared by every particle view, keyed by cachedResId.
     */
    private int cachedResId;
    private Bitmap cachedBitmap = null;
    protected ParticleEmitter emitter;
    /**
     * Field initializers run after the EffectBase constructor and before this constructor's body,
     * so the handler exists when the body sends CREATE_THUNDER.
     */
    protected Handler mHandler = new Handler();
    protected Intensity intensity;

    public CloudBasedEffect(Context context, Intensity intensity,
                            Map<String, Integer> colorOverlay, boolean isThunder,
                            boolean isShower, boolean isFreezing, int imageWidth, int imageHeight,
                            boolean night) {
        super(context, colorOverlay, imageWidth, imageHeight, night);
        this.isFreezing = isFreezing;
        this.isShower = isShower;
        this.isThunder = isThunder;
        this.intensity = intensity;

        // The first flash is requested at once; after that, each CREATE_THUNDER message schedules
        // the next.
        if (isThunder) {
            setUpThunderTimer();
            mHandler.sendEmptyMessage(Handler.CREATE_THUNDER);
        }
        // The sun is added before the cloud, so the cloud, added later, is drawn over it.
        if (isShower) {
            addSun();
        }
        addCloud();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Drops the pending thunder, which would otherwise reschedule itself for ever.
        mHandler.removeCallbacksAndMessages(null);
        if(emitter != null){
            emitter.cleanup();
        }
        // Clearing the callbacks stops these drawables from keeping a reference to their views.
        cleanupImageViews(mSunImage, mFreezing, mCloudImage);
    }

    private void cleanupImageViews(ImageView... imageViews) {
        for(ImageView iv: imageViews) {
            if(iv != null) {
                Drawable da = iv.getDrawable();
                if(da != null) {
                    da.setCallback(null);
                }
            }
        }
    }

    /**
     * Gets the emitted particle from the emitter and adds the image to the view and sets up
     * an animation for it.
     */
    protected void addParticle() {
        // Once the emitter is shut down, late ADD_PARTICLE messages add nothing.
        if(!emitter.isShutDown()) {
            final ParticleData pData = emitter.getParticle();

            final ImageView particleImage = new ImageView(getContext());
            if (mAccentOverlay != null) {
                particleImage.setColorFilter(mAccentOverlay);
            }

            // creating bitmap if it isn't created yet or the resource changed
            int resId = getParticleImageRes();
            // Decodes only on the first call or when the subclass returns a different id; the new
            // bitmap then serves new particles, while views already shown keep the old one.
            if(cachedBitmap == null || resId != cachedResId){
                cachedResId = resId;
                cachedBitmap = BitmapFactory.decodeResource(getResources(), cachedResId);
            }

            particleImage.setImageBitmap(cachedBitmap);

            final RelativeLayout.LayoutParams params = createXYPositionedParams(pData.position.x, pData.position.y);
            // startAlpha is a 0..1 fraction; 0.8 gives 204.
            particleImage.setAlpha((int) (255 * pData.startAlpha));
            addView(particleImage, params);
            // Raising the cloud after each add keeps particles behind it, so they appear to come
            // out from under it.
            if (mCloudImage != null) {
                mCloudImage.bringToFront();
            }
            // The end offset is speed times lifetime, converted by getCalculatedX/Y.
            float endX = (float) getCalculatedX(pData.speed.x * pData.lifeTime);
            float endY = (float) getCalculatedY(pData.speed.y * pData.lifeTime);

            // animation starts here
            Animation translate = AnimUtils.translate((float) pData.position.x, endX,
                    (float) pData.position.y, endY, pData.getLifeTimeMillisec(), 0);
            translate.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is queued on mHandler as VIEW_REMOVE so it happens after the
                    // animation callback, on the handler's thread.
                    mHandler.obtainMessage(Handler.VIEW_REMOVE, particleImage).sendToTarget();
                }
            });
            // Fades from fully visible to invisible over the same lifetime as the move, with both
            // starting together.
            Animation alpha = AnimUtils.alpha(1.0f, 0.0f, pData.getLifeTimeMillisec(), 0);
            particleImage.startAnimation(AnimUtils.set(translate, alpha));
        }
    }

    protected abstract int getParticleImageRes();

    //
    //
    // ##########################################  Setting up images and animations ##########################################
    //
    //


    private void addSun() {
        final RelativeLayout.LayoutParams params = createXYPositionedParams(0.5d, 0.05d);
        mSunImage = new ImageView(getContext());
        // At night the moon is shown and left still; only the daytime sun is rotated.
        if (mNight) {
            mSunImage.setImageResource(ResourceItems.MOON_SMALL);
        } else {
            mSunImage.setImageResource(ResourceItems.SUN_SMALL);
        }
        if (mAccentOverlay != null) {
            mSunImage.setColorFilter(mAccentOverlay);
        }
        addView(mSunImage, params);
        if (!mNight) {
            rotateSun();
        }
    }

    private void rotateSun() {
        AnimationSet rotateSet = new AnimationSet(true);
        rotateSet.setInterpolator(new LinearInterpolator());
        // Turns 90 degrees about the image centre every 2000 ms, then restarts from 0, without
        // end.
        Animation rotateAnimation = new RotateAnimation(0, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateSet.addAnimation(rotateAnimation);
        mSunImage.startAnimation(rotateSet);
    }

    private void addCloud() {
        int cloudDrawableRes;
        // The freezing icon is added before the cloud, so the cloud covers it until addThunder()
        // raises the icon.
        if (!isFreezing) {
            cloudDrawableRes = ResourceItems.CLOUD;
        } else {
            mFreezing = new ImageView(getContext());
            mFreezing.setImageResource(ResourceItems.FREEZING_ICON_BIG);
            if (mAccentOverlay != null) {
                mFreezing.setColorFilter(mAccentOverlay);
            }
            addView(mFreezing, createXYPositionedParams(0.504d, 0.462d));
            cloudDrawableRes = ResourceItems.CLOUD_FREEZING;
        }
        mCloudImage = new ImageView(getContext());
        mCloudImage.setImageResource(cloudDrawableRes);
        if (mCloudOverlay != null) {
            mCloudImage.setColorFilter(mCloudOverlay);
        }
        addView(mCloudImage, createXYPositionedParams(0.21d, 0.15d));
    }


    private void addThunder() {
        final ImageView thunderImage = new ImageView(getContext());
        thunderImage.setImageResource(ResourceItems.THUNDER);
        // The x input falls in [0.15, 0.5) and y in (0.50, 0.55] before conversion to pixels; e.g.
        // a random 0.4 gives an x input of 0.29.
        int thunderX = (int) getCalculatedX(Math.random() * 0.35d + 0.15d);
        int thunderY = (int) getCalculatedY(0.55d - Math.random() * 0.05d);
        RelativeLayout.LayoutParams params = createXYPositionedParams(thunderX, thunderY, false);
        addView(thunderImage, params);
        thunderImage.setAlpha(255);
        // Raising the cloud and then the freezing icon puts the bolt behind both, with the icon on
        // top.
        if (mCloudImage != null) {
            mCloudImage.bringToFront();
        }
        if (mFreezing != null) {
            mFreezing.bringToFront();
        }

        // The four parts run back to back: fade in from 0 to 50 ms, out from 50 to 100 ms, in from
        // 100 to 200 ms and out from 200 to 1200 ms. Each part acts only in its own window, so at
        // 150 ms the view is at half alpha. Removal follows the end of the last part.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(AnimUtils.alpha(0f, 1f, 50, 0));        // fade in
        set.addAnimation(AnimUtils.alpha(1f, 0f, 50, 50));      // fade out
        set.addAnimation(AnimUtils.alpha(0f, 1f, 100, 100));    // fade in again
        Animation lastPart = AnimUtils.alpha(1f, 0f, 1000, 200);// fade out at end
        lastPart.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.obtainMessage(Handler.VIEW_REMOVE, thunderImage).sendToTarget();
            }
        });
        set.addAnimation(lastPart);
        thunderImage.startAnimation(set);
    }

    private void setUpThunderTimer() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    //
    //
    // ##########################################  Handling strategy ##########################################
    //
    //
    protected class Handler extends android.os.Handler {

        /**
         * Message codes for mHandler; VIEW_REMOVE expects msg.obj to be the ImageView to drop.
         */
        private static final int CREATE_THUNDER = 0; // for thunder
        protected static final int VIEW_REMOVE = 1; // for thunder and particles
        public static final int ADD_PARTICLE = 2; // for particle

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_THUNDER:
                    // When paused, the flash is skipped but the next one is still scheduled, so
                    // the cycle keeps running and flashes return after resume().
                    if (!mPaused) {
                        addThunder();
                    }
                    scheduleNextThunder();
                    break;

                case VIEW_REMOVE:
                    ImageView subject = (ImageView) msg.obj;
                    // Detaches the view, then clears its drawable callback and msg.obj so that
                    // neither the drawable nor the message keeps a reference to the view.
                    subject.clearAnimation();
                    removeElement(subject);
                    BitmapDrawable drawable = (BitmapDrawable) subject.getDrawable();
                    drawable.setCallback(null);
                    msg.obj = null;
                    break;

                case ADD_PARTICLE:
                    // A request that arrives while paused is dropped, not deferred.
                    if (!mPaused) {
                        addParticle();
                    }
                    break;
            }
        }

        public void scheduleNextThunder() {
            // The delay is 500 to 1500 ms; e.g. a random 0.3 gives 800 ms.
            long randomDelay = (long) (Math.random() * 1000 + 500);
            mHandler.sendEmptyMessageDelayed(CREATE_THUNDER, randomDelay);
        }


        private void removeElement(View v) {
            v.clearAnimation();
            removeView(v);
        }

    }

    @Override
    public void resume() {
        mPaused = false;
        // emitter stays null unless a subclass sets one, hence the check here and in pause().
        if (emitter != null) {
            emitter.resume();
        }
    }

    @Override
    public void pause() {
        mPaused = true;
        if (emitter != null) {
            emitter.pause();
        }
    }
}
