/*
 * Enlarges a view's touch area by installing a TouchDelegate on its parent, growing the view's hit
 * rectangle by the given paddings.
 */
package hu.garvetro.weatherflow.widget;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchDelegates {
    public static boolean add(final View delegate, final int topPadding, final int bottomPadding,
            final int leftPadding, final int rightPadding) {
        // isInstance is also false for a null parent, so a detached view returns false.
        if (!View.class.isInstance(delegate.getParent())) {
            return false;
        }
        final View parent = (View) delegate.getParent();
        // Posted rather than run at once, so the hit rectangle is read when the parent's queue
        // reaches it; negative paddings are clamped to zero.
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                final Rect extendedTouchArea = new Rect();
                delegate.getHitRect(extendedTouchArea);
                extendedTouchArea.top -= Math.max(0, topPadding);
                extendedTouchArea.bottom += Math.max(0, bottomPadding);
                extendedTouchArea.left -= Math.max(0, leftPadding);
                extendedTouchArea.right += Math.max(0, rightPadding);
                final TouchDelegate touchDelegate = new TouchDelegate(extendedTouchArea, delegate);
                // A parent holds one TouchDelegate, so a later call for another child of the same
                // parent replaces this one.
                parent.setTouchDelegate(touchDelegate);
            }

        };
        return parent.post(run);
    }
}
