/*
 * Horizontal scroller that moves one page per press instead of following the finger. A press on
 * the left half of the screen pages back, and one on the right half pages forward, each time by
 * the view's width minus its horizontal padding. The touch listener and onTouchEvent both route to
 * handleScroll, and fling is overridden to do nothing, so there is no momentum scrolling.
 * Scrolling stays off until enable() is called.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.log.WFLog;

public class PagingHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = WFLog.generateTAG(PagingHorizontalScrollView.class);
    private static final boolean LOCAL_LOGV = true;

    /**
     * Screen width from DeviceType. It is compared with the raw touch X, which is in screen
     * coordinates.
     */
    private int mScreenWidth;

    /**
     * False by default, so every page request is ignored until enable() is called.
     */
    private boolean mEnabled;

    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = DeviceType.scale(0);

    public PagingHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PagingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PagingHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mScreenWidth = DeviceType.getScreenDimensions()[0];
        // When the listener consumes a press, onTouchEvent never sees it, so one press moves
        // exactly one page. When it doesn't, onTouchEvent runs handleScroll again and gets the
        // same result.
        setOnTouchListener(new PagingTouchListener());
    }

    public void enable() {
        setScrollEnabled(true);
    }

    public void disable() {
        setScrollEnabled(false);
    }

    private void setScrollEnabled(boolean enable) {
        mEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleScroll(ev);
    }

    @Override
    public void fling(int velocityX) {
        // nothing
    }

    public boolean handleScroll(MotionEvent ev) {
        // Only presses trigger paging; moves and releases return false.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return false;
        // With a 720-pixel screen, a press at raw X 300 calls scrollRight (back), and a press at
        // 500 calls scrollLeft (forward).
        return ev.getRawX() < mScreenWidth / 2 ? scrollRight() : scrollLeft();
    }

    public boolean scroll(int scrollBy) {
        boolean scrolled = false;
        // When disabled, nothing moves and false is returned, so the touch is not consumed.
        if (mEnabled) {
            int oldScrollX = getScrollX();
            smoothScrollBy(scrollBy, 0);
            if (LOCAL_LOGV) {
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("Scrolling by ").append(scrollBy).append(" Current position: ").
                        append(oldScrollX);
                sBuilder.append(" After scrolling scrollX is at ").append(getScrollX());
                Log.v(TAG, sBuilder.toString());
            }
            scrolled = true;
        }
        return scrolled;
    }

    public boolean scrollRight() {
        int paddingOnSides = getPaddingLeft() + getPaddingRight();
        // For example, width 400 with padding 10+10 scrolls back by 380, as scrollLeft goes forward.
        return scroll(-(getWidth() - paddingOnSides));
    }

    public boolean scrollLeft() {
        int paddingOnSides = getPaddingLeft() + getPaddingRight();
        return scroll(getWidth() - paddingOnSides);
    }

    private class PagingTouchListener implements OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            return handleScroll(event);
        }
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A leftward swipe of more than 5 px that also beats the velocity threshold pages
                // forward, and a matching rightward swipe pages back. Any exception is logged, and
                // the fling is reported as unhandled.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    scrollLeft();
                    return true;
                }
                if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    scrollRight();
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }

    }

}
