/*
 * Draws a loading spinner: a central sun image ringed by twelve shine images, whose alphas are
 * rewritten about thirty times a second so that a bright, fading trail runs round the ring. The
 * constructor lays out all images with matrices around a center derived from the given size, then
 * starts a Handler loop. Each message computes the progress through the current turn, repaints the
 * alphas and schedules the next message. Attaching to a window restarts the loop, and detaching
 * stops it.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class LoadingSun extends RelativeLayout {

    /**
     * Holds half the width and height given to the most recent constructor, which is the spinner's
     * center. Being static, the value is shared by all instances.
     */
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    /**
     * Distance each shine is pushed out from the center after it is rotated.
     */
    protected int radius = DeviceType.scale(30);
    protected long timeToTurnAround = 1000; // time to turn around the center
    private long mStartTime;
    /**
     * Number of ring positions that updateView cycles through; it matches the twelve shines that
     * createView adds.
     */
    private int numItems = 12;
    /**
     * Created in startAnimation on the constructing thread, so that thread needs a Looper.
     */
    private Handler mHandler = null;
    List<ImageView> list = new ArrayList<ImageView>();

    public LoadingSun(Context context, int height, int width) {
        super(context);
        LoadingSun.WIDTH = width / 2;
        LoadingSun.HEIGHT = height / 2;
        createView();
        startAnimation();
    }

    /**
     * Start the animation of the sun
     */
    private void startAnimation() {
        //add posts to the Handler
        mHandler = new Handler();
        // The start time anchors the progress computed in animateSun. The first message is sent at
        // once, and the Handler re-posts itself from then on.
        mStartTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Create the components in the loading view.
     */
    private void createView() {
        ImageView container = new ImageView(getContext());
        container.setImageBitmap(null);

        RelativeLayout.LayoutParams paramsOrig = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        Drawable drawable;
        Matrix m;
        int sunDrawable = -1;
        int shineDrawable = -1;

        // Get the presently applied theme's drawable definitions
        Resources.Theme theme = getContext().getTheme();

        TypedValue styleID = new TypedValue();
        // Both drawables come from the current theme. If an attribute is missing, its id stays -1,
        // which getDrawable cannot resolve, so the theme must supply both.
        if (theme.resolveAttribute(R.attr.loading_sun_color, styleID, true)) {
            sunDrawable = styleID.resourceId;
        }
        if (theme.resolveAttribute(R.attr.loading_shine_color, styleID, true)) {
            shineDrawable = styleID.resourceId;
        }

        // Create image for center
        m = new Matrix();
        drawable = getResources().getDrawable(sunDrawable);
        container.setImageDrawable(drawable);
        // Translating back by half the intrinsic size places the sun's middle on the center point
        // (WIDTH, HEIGHT).
        m.preTranslate(WIDTH - drawable.getIntrinsicWidth() / 2, HEIGHT - drawable.getIntrinsicHeight() / 2);
        container.setImageMatrix(m);
        container.setScaleType(ImageView.ScaleType.MATRIX);
        addView(container, paramsOrig);

        for (int i = 0; i < 12; ++i) {
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            ImageView imageView = new ImageView(getContext());

            Matrix m1 = new Matrix();
            // Shine i sits at 30·i degrees. angleNum gives that angle in degrees for postRotate,
            // and angleRadian gives it in radians for the offset.
            float angleRadian = (float) (Math.PI / 6 * i);
            float angleNum = 180 / 6 * i;
            drawable = getResources().getDrawable(shineDrawable);
            m1.preTranslate(WIDTH - drawable.getIntrinsicWidth() / 2, HEIGHT - drawable.getIntrinsicHeight() / 2);
            m1.postRotate(angleNum, WIDTH, HEIGHT);
            // After centering, and rotating about the center, the shine is pushed radius away
            // along (-sin, cos). Shine 0 goes straight down, and shine 3 (at 90°) goes left, which
            // matches its 90° rotation.
            m1.postTranslate((float) (-Math.sin(angleRadian) * radius), (float) (Math.cos(angleRadian) * radius));
            imageView.setImageDrawable(drawable);
            imageView.setImageMatrix(m1);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            list.add(imageView);
            addView(imageView, layout);
        }
    }

    /**
     * Animate the views in the loading view
     */
    private void animateSun(){
        long time = System.currentTimeMillis() - mStartTime;
        // This is the fraction of the current one-second turn: 2350 ms after start gives 350 /
        // 1000 = 0.35.
        double progress = (double) (time % timeToTurnAround) / (double) timeToTurnAround;
        updateView(progress);
    }

    /**
     * Update the views depend on current progress
     * @param progress - completed fraction of the current turn
     */
    private void updateView(double progress) {
        int itemCounter;
        // The brightest shine is the one at floor(12 × progress); for a progress of 0.35 that is
        // shine 4.
        final double currentItem = Math.floor(numItems * progress);
        itemCounter = (int) currentItem;

        // Walks backwards from the current shine, wrapping from 0 to 11. The first six get alpha
        // 255, 216, 178, 140, 102 and 63 (255 − i·38.25, truncated), and the other six get 25.
        // With current shine 4, the trail runs 4, 3, 2, 1, 0, 11.
        for (int i = 0; i < numItems; ++i) {
            if (itemCounter < 0) {
                itemCounter = numItems - 1;
            }
            if (i < numItems / 2) {
                list.get(itemCounter).getDrawable().setAlpha((int) (255 - i * 0.15 * 255));
            } else {
                list.get(itemCounter).getDrawable().setAlpha(25);
            }
            --itemCounter;
        }
        // Requests a redraw so the new alphas appear in the next frame.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-sends the frame message only when none is pending, so attaching after a detach
        // resumes the loop without running it twice.
        if (!mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Frames stop while the view is not shown; they start again when it is attached anew.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeMessages(0);
    }

    public class Handler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            animateSun();
            // Each frame schedules the next one after 33 ms, about 30 frames a second, until
            // onDetachedFromWindow removes message 0.
            sendEmptyMessageDelayed(0, 33);
        }
    }
}
