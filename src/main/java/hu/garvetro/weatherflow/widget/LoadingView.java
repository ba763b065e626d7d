/*
 * Loading screen made of the view_loading layout, a 150×150 LoadingSun centered on top of it, and
 * a bottom text line. textInAnimation and textOutAnimation move the text and the sun in opposite
 * directions while fading them. The out variant holds the faded end state and reports completion
 * through the caller's listener. clearAnimation drops those held states again.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.UIUtil;

public class LoadingView extends RelativeLayout {
    private static final String TAG = WFLog.generateTAG(LoadingView.class);
    private TextView bottomLine;
    private LoadingSun loadingSun;
    private static final boolean LOCAL_LOGV = false;

    /**
     * A loading view with a spinning sun and a bottom text line.
     * @param context - the application's context
     */
    public LoadingView(Context context) {
        super(context);
        initComponents();
    }

    /**
     * Initialize the components in the loading view.
     */
    protected void initComponents() {
        // Inflated first so that the bottomLine lookup below finds the text view inside this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);

        // The sun's layout size matches the 150 passed here, so its computed center (75, 75) lands
        // in the middle of the area it is given.
        loadingSun = new LoadingSun(getContext(), 150, 150);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(150, 150);
        loadingSun.setId(R.id.image);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingSun, params);

        bottomLine = (TextView) findViewById(R.id.bottomLine);
        bottomLine.setTypeface(UIUtil.getRobotoRegular());
    }

    /**
     * Run the text in animation in the bottom line
     */
    public void textInAnimation() {
        // Start with the left text/picture
        AnimationSet animation = new AnimationSet(true);
        // A decelerate factor of 3 makes each motion start fast and settle slowly.
        animation.setInterpolator(new DecelerateInterpolator(3.0f));

        // Slide animation
        Animation slide = new TranslateAnimation(-100.0f, 0, 0, 0);
        // The text waits 200 ms, then slides in from 100 px left over one second. The sun below
        // starts at once from 100 px right, so the sun settles 200 ms before the text.
        slide.setStartOffset(200);
        slide.setDuration(1000);
        animation.addAnimation(slide);

        // Fade animation
        Animation fade = new AlphaAnimation(0, 1);
        fade.setStartOffset(200);
        fade.setDuration(1000);
        animation.addAnimation(fade);
        bottomLine.startAnimation(animation);

        AnimationSet sunAnimation = new AnimationSet(true);
        sunAnimation.setInterpolator(new DecelerateInterpolator(3.0f));
        Animation sunSlide = new TranslateAnimation(100, 0, 0, 0);
        sunSlide.setDuration(1000);
        sunAnimation.addAnimation(sunSlide);
        Animation sunFade = new AlphaAnimation(0, 1);
        sunFade.setDuration(1000);
        sunAnimation.addAnimation(sunFade);
        loadingSun.startAnimation(sunAnimation);
    }

    /**
     * Fill-before holds the start values during a start offset, and fill-after keeps the end
     * values once the animation finishes. Together they keep the faded-out views hidden instead of
     * letting them snap back.
     */
    private void setFill(Animation animation) {
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setFillBefore(true);

    }

    /**
     * Run the text out animation in the bottom line
     * @param animationListener animation listener to attach
     */
    public void textOutAnimation(Animation.AnimationListener animationListener) {
        // Start with the left text/picture
        AnimationSet animation = new AnimationSet(true);
        setFill(animation);
        animation.setInterpolator(new DecelerateInterpolator(3.0f));

        // Slide animation
        Animation slide = new TranslateAnimation(0, 100f, 0, 0);
        setFill(slide);
        // The text starts 100 ms late and moves 100 px right while fading, ending at 1100 ms. The
        // sun moves 100 px left with no delay and ends at 1000 ms.
        slide.setStartOffset(100);
        slide.setDuration(1000);
        animation.addAnimation(slide);

        // Fade animation
        Animation fade = new AlphaAnimation(1, 0);
        setFill(fade);
        fade.setStartOffset(100);
        fade.setDuration(1000);
        animation.addAnimation(fade);
        bottomLine.startAnimation(animation);
        // The listener is attached only to the text set, which finishes last, so its
        // onAnimationEnd marks the end of the whole out transition. A null listener is skipped.
        if (animationListener != null) animation.setAnimationListener(animationListener);

        AnimationSet sunAnimation = new AnimationSet(true);
        setFill(sunAnimation);
        sunAnimation.setInterpolator(new DecelerateInterpolator(3.0f));
        Animation sunSlide = new TranslateAnimation(0, -100, 0, 0);
        setFill(sunSlide);
        sunSlide.setDuration(1000);
        sunAnimation.addAnimation(sunSlide);
        Animation sunFade = new AlphaAnimation(1, 0);
        setFill(sunFade);
        sunFade.setDuration(1000);
        sunAnimation.addAnimation(sunFade);
        loadingSun.startAnimation(sunAnimation);
    }

    @Override
    public void clearAnimation() {
        // Also clears the children's animations. This removes the fill-after state left by
        // textOutAnimation, so both views show at full opacity in their own places again.
        super.clearAnimation();
        loadingSun.clearAnimation();
        bottomLine.clearAnimation();
    }

    /**
     * Set the text of the bottom line.
     * @param town the town's name
     */
    public void setText(String town) {
        bottomLine.setText(town);
    }
}
