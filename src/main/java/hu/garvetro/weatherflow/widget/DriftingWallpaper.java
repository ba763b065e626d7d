/*
 * Endlessly scrolling background: two side-by-side ImageViews show the same scaled wallpaper
 * bitmap, and a Handler ticks about every 33 ms, moving the strip one pixel left on every second
 * tick. After one full image width the first view is moved behind the second and the margin
 * resets, so the scroll repeats without a seam. setImage loads the bitmap and starts the loop
 * once, the start and stop methods toggle the shared mStopped flag, and cleanup recycles the
 * bitmap. The view's own layout params are cast to FrameLayout.LayoutParams, so it must sit in a
 * FrameLayout.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.log.WFLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class DriftingWallpaper extends LinearLayout {

    private static final String TAG = WFLog.generateTAG(DriftingWallpaper.class);

    private static final boolean LOCAL_LOGV = false;

    private static final boolean LOCAL_LOGD = false;

    private static final boolean CONTINOUS_MODE = false;

    /**
     * translate moves only when the pre-incremented counter is even. Starting from 2, the first
     * tick makes it 3 and skips; the next makes it 4, moves, and resets it to 0. The strip
     * therefore moves one pixel per two ticks, about every 66 ms.
     */
    private static final int DRIFT_SPEED_DIVIDER = 2;
    
    private ImageView mFirstView;

    private ImageView mSecondView;

    private Handler mHandler;

    private float mScale;

    private Bitmap mBitmap;

    /**
     * Read by the Handler on each tick. Once it is true the tick chain ends, and only
     * startDriftingAnimation restarts it.
     */
    public boolean mStopped = false;

    private int divider = DRIFT_SPEED_DIVIDER;

    public DriftingWallpaper(Context context) {
        this(context, null);
    }

    /**
     * Pending ticks are removed before one is sent, so a second call cannot start a parallel chain
     * that would double the speed. Before setImage has created the handler, this only clears the
     * flag.
     */
    public void startDriftingAnimation() {
        mStopped = false;
        if(mHandler != null) {
            mHandler.removeMessages(Handler.TICK);
            mHandler.sendEmptyMessage(Handler.TICK);
        }
    }
    
    public void stopDriftingAnimation() {
        mStopped = true;
        if(mHandler != null) {
            mHandler.removeMessages(Handler.TICK);    
        }
    }

    public DriftingWallpaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        createLayout(context);
    }

    /**
     * scale is the screen height divided by the value from getWallpaperSize, so the bitmap fills
     * the height; with a height of 1280 and a value of 960, scale is about 1.333.
     */
    private void createLayout(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        mFirstView = new ImageView(context);
        mSecondView = new ImageView(context);
        
        Matrix matrix= new Matrix();

        int height = DeviceType.getScreenDimensions()[1];
        float defaultHeight = (float) DeviceType
                .getWallpaperSize(WeatherFlow.SCREEN_SIZE);
        float scale = height / defaultHeight;

        mScale = scale;

        matrix.setScale(scale, scale);

        mFirstView.setScaleType(ImageView.ScaleType.MATRIX);
        mSecondView.setScaleType(ImageView.ScaleType.MATRIX);

        mFirstView.setImageMatrix(matrix);
        mSecondView.setImageMatrix(matrix);

        LayoutParams lp1 = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        addView(mFirstView, lp1);

        LayoutParams lp2 = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        addView(mSecondView, lp2);
        
        mStopped = false;
    }

    /**
     * Both children show the same bitmap, so moving the first one behind the second looks
     * unchanged once the margin is reset to 0.
     */
    private void swap() {
        View v = getChildAt(0);
        removeViewAt(0);
        addView(v);
    }

    // shifts the strip left by one pixel every second tick, rotating the views when one has scrolled out
    private synchronized void translate() {
        if(!mStopped) {
            // The width is set to two scaled images on every move so that both views fit. For
            // example, a 600 px bitmap at scale 2 is 1200 px wide; when leftMargin reaches -1199
            // the views swap and the margin returns to 0.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            if(++ divider % 2 == 0){
                divider = 0;
                layoutParams.width = (int) (mBitmap.getWidth() * mScale) * 2;
                    layoutParams.leftMargin-= 1;
                    if (Math.abs(layoutParams.leftMargin) >= (int) (mBitmap
                            .getWidth() * mScale) - 1)
                    {
                        swap();
                        layoutParams.leftMargin = 0;
                    }
                requestLayout();
            }
        }
    }

    /**
     * Loads Wallpapers/<screen-size folder>/<filename> from assets as ARGB_8888 without dithering.
     * It sets the bitmap on both views and gives each a fixed width equal to the scaled bitmap
     * width, which is the unit translate measures against.
     */
    public void setImage(String filename) {
        StringBuilder path = new StringBuilder("Wallpapers");
        path.append(File.separator);
        path.append(DeviceType.getFolder(WeatherFlow.SCREEN_SIZE))
                .append(File.separator);
        path.append(filename);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inDither = false;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {

            // If the asset cannot be opened, the trace is printed and the views keep their
            // previous image. The handler below starts only once there is an image.
            InputStream in = getContext().getAssets()
                    .open(path.toString());
            mBitmap = BitmapFactory.decodeStream(in,
                    null, op);
            in.close();
            mFirstView.setImageBitmap(mBitmap);
            mSecondView.setImageBitmap(mBitmap);
            
            Matrix matrix= new Matrix();
            matrix.setScale(mScale, mScale);
            mFirstView.setScaleType(ImageView.ScaleType.MATRIX);
            mSecondView.setScaleType(ImageView.ScaleType.MATRIX);
            mFirstView.setImageMatrix(matrix);
            mSecondView.setImageMatrix(matrix);
            
            LayoutParams lp1 = new LayoutParams((int) (mBitmap.getWidth()*mScale),
                 LinearLayout.LayoutParams.FILL_PARENT);
            mFirstView.setLayoutParams(lp1);

            LayoutParams lp2 = new LayoutParams((int) (mBitmap.getWidth()*mScale),
                    LinearLayout.LayoutParams.FILL_PARENT);
            mSecondView.setLayoutParams(lp2);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tick loop is created only once; later calls just replace the bitmap, and the first
        // tick comes FRAME_DELAY ms after this call.
        if(mHandler == null && mBitmap != null) {
            mHandler = new Handler(this);
            mHandler.sendEmptyMessageDelayed(Handler.TICK,
                    Handler.FRAME_DELAY);
        }
        
    }

    /**
     * setImageBitmap wraps the same Bitmap held in mBitmap, so the isRecycled checks keep that one
     * bitmap from being recycled more than once. Because the views are nulled, setImage must not
     * be called on this instance afterwards. Pending ticks see mStopped and do nothing.
     */
    public synchronized void cleanup() {
        mStopped = true;    
        this.removeAllViews();
        // Without an image the views hold no bitmap to release.
        if (mBitmap == null) {
            return;
        }
        BitmapDrawable bd = (BitmapDrawable) mFirstView.getDrawable();
        bd.setCallback(null);
        Bitmap bm = bd.getBitmap();
        if(!bm.isRecycled()) {
            bm.recycle();
        }
        BitmapDrawable bd2 = (BitmapDrawable) mSecondView.getDrawable();
        bd2.setCallback(null);
        Bitmap bm2 = bd2.getBitmap();
        if(!bm2.isRecycled()) {
            bm2.recycle();
        }
        mFirstView = null;
        mSecondView = null;
        if(!mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    /**
     * Holds the parent weakly, but as an inner class it reads mStopped and calls translate on the
     * enclosing instance directly. A FRAME_DELAY of 33 ms gives about 30 ticks a second.
     */
    private final class Handler extends android.os.Handler {
        public static final int FRAME_DELAY = 33;
        private final WeakReference<DriftingWallpaper> mParent;
        private static final int TICK = 1;

        public Handler(DriftingWallpaper parent) {
            this.mParent = new WeakReference<DriftingWallpaper>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick reschedules itself only while the animation is not stopped and the parent is
            // still reachable.
            if(!mStopped) {
                switch (msg.what) {
                case TICK:
                    
                    DriftingWallpaper parent = mParent.get();
                    if (parent != null && !mStopped) {
                        translate();
                        sendEmptyMessageDelayed(TICK, FRAME_DELAY);
                    }                
                    break;
                }
            }
            
        }
    }

}
