/*
 * Shows a full-screen lock overlay whose two door halves slide apart once the user completes a
 * swipe, after which the activity finishes. onCreate builds window parameters for the API level,
 * inflates the layout into a RelativeLayout and adds it straight to the WindowManager, so the
 * visible UI lives in that overlay rather than in the activity's content view. onDestroy removes
 * that overlay again. The door images come from a saved position into two parallel ten-entry
 * drawable arrays. onResume starts the minute-tick clock receiver and the slider animation, and
 * onPause stops both. The end of the left door animation sets index and finishes, and onDestroy
 * reads index to tell a completed unlock from any other teardown.
 */
package mans.antivirus.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mans.antivirus.security.service.InComingCallNotificationListening;
import mans.antivirus.security.slider_widget.TouchToUnLockView;
import mans.antivirus.security.timedatewidget.TimeDateChangeReceiver;
import mans.antivirus.security.timedatewidget.TimeDateSetter;
import mans.antivirus.security.utils.ConstantDataClass;
import mans.antivirus.security.utils.SharePreferenceData;

public class SliderLockScreenActivity extends AppCompatActivity {

    /**
     * Content container that is dimmed and scaled while the user drags, and reset when the slide
     * is aborted.
     */
    private View mContainerView;
    private TouchToUnLockView mUnlockView;
    private RelativeLayout wrapperView;
    private WindowManager winMan;
    private TimeDateChangeReceiver timeChangeReceiver;
    private TextView tvTime, tvDate;
    /**
     * Stays 0 until the left door animation ends, when it becomes 1; onDestroy uses it to choose
     * between activityPaused and activityFinished.
     */
    private int index = 0;
    /**
     * Set to the newest instance in onCreate so closeActivity can finish the lock from outside the
     * activity.
     */
    static Activity mInstanceSimpleLock;
    /**
     * Left door halves indexed directly by the saved background position, so a stored 3 selects
     * left_4 together with right_4; a position outside 0 to 9 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private final Integer[] leftDoor = new Integer[]{
            R.drawable.left_1,
            R.drawable.left_2,
            R.drawable.left_3,
            R.drawable.left_4,
            R.drawable.left_5,
            R.drawable.left_6,
            R.drawable.left_7,
            R.drawable.left_8,
            R.drawable.left_9,
            R.drawable.left_10
    };
    /**
     * Right door halves; this array must keep the same length and order as leftDoor.
     */
    private final Integer[] rightDoor = new Integer[]{
            R.drawable.right_1,
            R.drawable.right_2,
            R.drawable.right_3,
            R.drawable.right_4,
            R.drawable.right_5,
            R.drawable.right_6,
            R.drawable.right_7,
            R.drawable.right_8,
            R.drawable.right_9,
            R.drawable.right_10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same params object is applied to the activity window and used again for the overlay
        // added below.
        WindowManager.LayoutParams params = getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, lets the overlay extend into a display cutout on the short edges so
            // the doors cover it.
            params.layoutInDisplayCutoutMode |= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The overlay is added through this manager, so it has to be removed explicitly in
        // onDestroy or it stays on screen.
        winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());
        getWindow().setAttributes(params);
        getWindow().setNavigationBarColor(Color.BLACK);
        // The layout is inflated into wrapperView instead of being set as content, so every
        // findViewById below must go through wrapperView.
        View.inflate(this, R.layout.slider_lock_activity, wrapperView);
        winMan.addView(wrapperView, params);
        mInstanceSimpleLock = this;
        index = 0;
        //Find the clock and dates text view
        tvTime = wrapperView.findViewById(R.id.tvTime);
        tvDate = wrapperView.findViewById(R.id.tvDate);
        ImageView leftDoorPart = wrapperView.findViewById(R.id.leftDoorPart);
        ImageView rightDoorPart = wrapperView.findViewById(R.id.rightDoorPart);
        Animation animationLeft = AnimationUtils.loadAnimation(this, R.anim.animationleft);
        Animation animationRight = AnimationUtils.loadAnimation(this, R.anim.animationright);
        int pos = SharePreferenceData.getBGPos(this);
        leftDoorPart.setBackgroundResource(leftDoor[pos]);
        rightDoorPart.setBackgroundResource(rightDoor[pos]);
        // The player is a shared static, created only when sound is enabled and none exists yet;
        // later instances reuse it.
        if (SharePreferenceData.getSoundCheck(this) && ConstantDataClass.SOUND_PLAYER == null) {
            ConstantDataClass.SOUND_PLAYER = MediaPlayer.create(this, R.raw.door_sound);
        }
        mContainerView = wrapperView.findViewById(R.id.contentContainerView);
        mUnlockView = wrapperView.findViewById(R.id.tuUnlockView);
        mUnlockView.setOnTouchToUnlockListener(new TouchToUnLockView.OnTouchToUnlockListener() {
            @Override
            public void onTouchLockArea() {
                if (mContainerView != null) {
                    // Dims the container with translucent black while the finger rests on the lock
                    // area.
                    mContainerView.setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void onSlidePercent(float percent) {
                if (mContainerView != null) {
                    if (null != mUnlockView) {
                        // Fades the slider as the drag grows, with a floor of 0.05: at percent 0.5
                        // the alpha is 0.5, and at 1.2 it stays at 0.05.
                        mUnlockView.setAlpha(Math.max(1 - percent, 0.05f));
                    }
                    // Zooms in linearly by up to 8 percent: percent 0.5 gives 1.04, and any
                    // percent of 1 or more gives 1.08.
                    mContainerView.setScaleX(1f + 0.08f * Math.min(percent, 1f));
                    mContainerView.setScaleY(1f + 0.08f * Math.min(percent, 1f));
                }
            }

            @Override
            public void onSlideToUnlock() {
                // Only animationLeft has a listener, so the end of the left door animation is what
                // finishes the activity.
                leftDoorPart.startAnimation(animationLeft);
                rightDoorPart.startAnimation(animationRight);
                try {
                    // Plays the door sound only when a player exists and is not already playing;
                    // any error is just logged so the unlock carries on.
                    if (null != ConstantDataClass.SOUND_PLAYER && !ConstantDataClass.SOUND_PLAYER.isPlaying()) {
                        ConstantDataClass.SOUND_PLAYER.start();
                    }
                } catch (Exception ex) {
                    Log.d("LockActivitySim", ex.toString());
                }
                // Doors and clock are hidden right after their animations are started.
                leftDoorPart.setVisibility(View.GONE);
                rightDoorPart.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
            }

            @Override
            public void onSlideAbort() {
                if (mContainerView != null) {
                    // Puts the container back to its idle alpha, background and scale.
                    mContainerView.setAlpha(1);
                    mContainerView.setBackgroundColor(Color.TRANSPARENT);
                    mContainerView.setScaleX(1f);
                    mContainerView.setScaleY(1f);
                }
            }
        });
        animationLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks a completed unlock before finishing, so onDestroy takes the
                // activityFinished branch.
                index++;
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Picks the window type and flags by API level: up to 24 a toast window that shows over the
     * keyguard and dismisses it; 26 an application overlay shown when locked; 27 and later an
     * application overlay with layout-in-screen only; API 25, the one remaining case, a system
     * error window.
     */
    private static WindowManager.LayoutParams getLayoutParams() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }
    }

    // Initialise Clock and Date
    private void initClock() {
        // Fills the clock at once, then registers for ACTION_TIME_TICK, which arrives each minute;
        // a new receiver is registered on every resume, and onPause must unregister it to keep
        // these calls paired.
        TimeDateSetter timeDateSetter = new TimeDateSetter(tvTime, tvDate);
        timeDateSetter.setTimeAndDate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeDateChangeReceiver(tvTime, tvDate);
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the activity does not start tracking it and is not
        // closed by the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        MyApplication.activityResumed();
        // Clock and slider animation are restarted on every resume because onPause tears both
        // down.
        initClock();
        mUnlockView.startAnim();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver exists only after initClock has run.
        if (null != timeChangeReceiver) {
            unregisterReceiver(timeChangeReceiver);
        }
        MyApplication.activityPaused();
        // Unless the call flag is set, the task is brought back to the front every time this
        // activity pauses.
        if (!InComingCallNotificationListening.WHATS_CALL_ACTIVE) {
            ActivityManager am = (ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 0);
        }
        mUnlockView.stopAnim();
    }

    /**
     * Finishes the most recent lock instance; if none was ever created, it exits the process with
     * status -1.
     */
    public static void closeActivity() {
        if (null != mInstanceSimpleLock) {
            mInstanceSimpleLock.finish();
        } else {
            System.exit(-1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // index 0 means the activity is being destroyed without a completed slide animation.
            if (index == 0) {
                MyApplication.activityPaused();
            } else {
                MyApplication.activityFinished();
            }
            // Removing the overlay is wrapped in try, so failures such as a view that is not
            // attached are only logged.
            winMan.removeView(wrapperView);
            wrapperView.removeAllViews();
        } catch (Exception ex) {
            Log.d("LockActivitySim", ex.toString());
        }
    }
}
