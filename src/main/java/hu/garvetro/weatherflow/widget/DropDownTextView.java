/*
 * Arrow icon that shows a down arrow while collapsed and an up arrow while expanded. collapse and
 * expand switch the drawable and play a half-turn rotation. It starts collapsed and tracks only
 * that one flag.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.log.WFLog;

public class DropDownTextView extends ImageView {

    private static final String TAG = WFLog.generateTAG(DropDownTextView.class);

    private static final boolean LOCAL_LOGV = false;
    
    private Animation mAnimation;
    
    private Drawable mDownArrow;
    private Drawable mUpArrow;

    private boolean mCollapsed;

    
    /**
     * The null checks keep the drawables and the animation from being loaded twice. Every
     * constructor calls this, so the view starts collapsed with the down arrow and no animation.
     */
    private void initView(){

        mCollapsed = true;
        if(mDownArrow == null) {
            mDownArrow = getContext().getResources().getDrawable(R.drawable.dropdown_arrow_down);
        }
        if(mUpArrow == null) {
            mUpArrow = getContext().getResources().getDrawable(R.drawable.dropdown_arrow_up);
        }
        if(mAnimation == null) {
            mAnimation = rotateAnimation();
        }
        setImageDrawable(mDownArrow);
        
    }
    
    public boolean isCollapsed() {
        return mCollapsed;
    }
    public boolean isExpanded() {
        return !isCollapsed();
    }


    public DropDownTextView(Context context) {
        super(context);
        initView();
    }

    public DropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DropDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    /**
     * A call that asks for the current state does nothing, so repeated collapse() or expand()
     * calls do not replay the animation.
     */
    private void changeState(boolean collapse) {
        if(mCollapsed != collapse){
            mCollapsed = collapse;
            if(collapse) {
                setImageDrawable(mDownArrow);
            }else {
                setImageDrawable(mUpArrow);
            }
            startAnimation(mAnimation);
        }
    }
    
    public void collapse()
    {
        changeState(true);
    }

    /**
     * Rotates from -180 to 0 degrees about the view's centre over 400 ms, so the new arrow starts
     * half a turn round and turns into place. The fill flags hold the start angle before the
     * animation and the end angle after it.
     */
    private Animation rotateAnimation(){
        Animation an = new RotateAnimation(-180,0, Animation.RELATIVE_TO_SELF,0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
        an.setDuration(400);
        an.setFillEnabled(true);
        an.setFillAfter(true);
        an.setFillBefore(true);
        return an;
    }

    public void expand() {
        changeState(false);
    }
    
}
