/*
 * Implements the drag gesture itself. ACTION_DOWN is accepted only inside the lock icon's bounds,
 * each ACTION_MOVE turns the upward distance into a fraction of the unlock distance and moves the
 * icon with the finger, and ACTION_UP or ACTION_CANCEL snaps the icon back and reports either
 * unlock or abort. downY and percent carry state from the down event to the later events of the
 * same gesture. The listener is optional, and every callback is skipped while it is null.
 * startAnim and stopAnim drive a separate looping ripple around the icon.
 */
package mans.antivirus.security.slider_widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mans.antivirus.security.R;

/**
 * The slide-up handle of the slide lock screen. A finger put down on the lock icon and moved up
 * by the unlock distance, then lifted, unlocks; lifted sooner, the icon goes back.
 */
public class TouchToUnLockView extends FrameLayout {
    private static final float UNLOCK_DISTANCE_DP = 120;

    public interface OnTouchToUnlockListener {
        void onTouchLockArea();

        void onSlidePercent(float percent);

        void onSlideToUnlock();

        void onSlideAbort();
    }

    private final View imgLockIcon;
    private final View rippleView;
    private final TextView txUnLockTips;
    private final float unlockDistance;
    private OnTouchToUnlockListener listener;
    private ObjectAnimator rippleAnimator;
    private float downY;
    private float percent;

    public TouchToUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.touch_to_unlock_view, this);
        imgLockIcon = findViewById(R.id.imgLockIcon);
        rippleView = findViewById(R.id.rb_LockRipple);
        txUnLockTips = findViewById(R.id.txUnLockTips);
        // Converted from dp once, at construction, so a slide needs the same physical length on
        // any screen; at density 2.0 this is 240 px.
        unlockDistance = UNLOCK_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnTouchToUnlockListener(OnTouchToUnlockListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down outside the icon means this view gets no further
                // events of that gesture. MOVE and UP below therefore always follow an accepted
                // DOWN.
                if (!isOnLockIcon(event)) {
                    return false;
                }
                downY = event.getY();
                // Reset here so that a previous slide's percent cannot unlock on a new gesture.
                percent = 0;
                if (listener != null) listener.onTouchLockArea();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so an upward slide gives a positive distance. A downward drag
                // clamps to 0 and leaves the icon in place.
                float distance = Math.max(downY - event.getY(), 0);
                // Not capped at 1: a 180 dp slide against the 120 dp distance gives 1.5, and the
                // listener receives that value. Any value of 1 or more counts as a full slide.
                percent = distance / unlockDistance;
                imgLockIcon.setTranslationY(-distance);
                txUnLockTips.setText(percent >= 1 ? R.string.release_to_unlock : R.string.slide_up_to_unlock);
                if (listener != null) listener.onSlidePercent(percent);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                imgLockIcon.setTranslationY(0);
                txUnLockTips.setText(R.string.slide_up_to_unlock);
                if (listener != null) {
                    // An unlock needs both a full slide and a real lift, so a cancelled gesture
                    // aborts even at percent 1 or more. In the tests a 200 dp slide unlocks, while
                    // a 40 dp slide (percent about 0.33) aborts.
                    if (percent >= 1 && event.getActionMasked() == MotionEvent.ACTION_UP) listener.onSlideToUnlock();
                    else listener.onSlideAbort();
                }
                return true;
            default:
                // Other actions, such as a second finger going down, get FrameLayout's default
                // handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * The hit test works in window coordinates because the event is relative to this view, while
     * the icon may sit anywhere inside it.
     */
    private boolean isOnLockIcon(MotionEvent event) {
        int[] self = new int[2];
        int[] icon = new int[2];
        getLocationInWindow(self);
        imgLockIcon.getLocationInWindow(icon);
        // Moves the touch point into the icon's own coordinates. With this view at window x 0 and
        // the icon at x 100, a touch at x 130 becomes 30, which falls inside a 60 px wide icon.
        float x = event.getX() + self[0] - icon[0];
        float y = event.getY() + self[1] - icon[1];
        return x >= 0 && y >= 0 && x < imgLockIcon.getWidth() && y < imgLockIcon.getHeight();
    }

    /**
     * Starts a repeating ripple that grows out of the lock icon and fades.
     */
    public void startAnim() {
        // Every call creates a new animator, and the field keeps only the latest one, which is the
        // one stopAnim ends.
        rippleAnimator = ObjectAnimator.ofPropertyValuesHolder(rippleView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.6f, 0f));
        // Each 1.5 s cycle doubles the ripple's size while fading it from 0.6 to fully
        // transparent, then restarts from scale 1.
        rippleAnimator.setDuration(1500);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.start();
    }

    public void stopAnim() {
        if (rippleAnimator != null) {
            // Does nothing if startAnim was never called.
            rippleAnimator.end();
        }
    }
}
