/*
 * A PIN-protected lock screen that draws its keypad and two door images as a window-manager
 * overlay rather than as the activity's content view. The pager adapter reports a correct PIN
 * through the listener, which hides the keypad and starts the door animations. When the left door
 * animation ends, index is incremented and the activity finishes. onDestroy then uses index to
 * choose which application callback to report, and it removes the overlay. The sound player and
 * lock flags are shared static state in ConstantDataClass.
 */
package mans.antivirus.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import mans.antivirus.security.service.InComingCallNotificationListening;
import mans.antivirus.security.set_pin.MyPagerAdapter;
import mans.antivirus.security.set_pin.PinCodeMatchListener;
import mans.antivirus.security.utils.ConstantDataClass;
import mans.antivirus.security.utils.SharePreferenceData;

public class PinLockScreenActivity extends AppCompatActivity {
    private RelativeLayout wrapperView;
    private ImageView leftDoorPart;
    private ImageView rightDoorPart;
    static Activity mInstance;
    private Animation animLeft;
    private Animation animRight;
    private WindowManager winMan;
    private int index = 0;
    private MyPagerAdapter adapter;
    /**
     * Runs on a correct PIN. It hides the keypad, starts both door animations and plays the shared
     * door sound only if it exists and is not already playing. The door views are hidden
     * immediately, and the activity is finished later by animLeft's end callback.
     */
    private final PinCodeMatchListener pinCodeMatchListener = new PinCodeMatchListener() {
        @Override
        public void matchPinCode() {
            RelativeLayout numberLayout = wrapperView.findViewById(R.id.numberLayout);
            numberLayout.setVisibility(View.GONE);

            leftDoorPart.startAnimation(animLeft);
            rightDoorPart.startAnimation(animRight);

            try {
                if (ConstantDataClass.SOUND_PLAYER != null && !ConstantDataClass.SOUND_PLAYER.isPlaying())
                    ConstantDataClass.SOUND_PLAYER.start();

            } catch (Exception e) {
                Log.d("LockActivityPin", e.toString());
            }

            leftDoorPart.setVisibility(View.GONE);
            rightDoorPart.setVisibility(View.GONE);

        }
    };
    /**
     * Parallel ten-entry tables indexed by the saved background position, so that position must be
     * 0 to 9 or onCreate throws ArrayIndexOutOfBoundsException.
     */
    private final Integer[] leftDoor = {R.drawable.left_1, R.drawable.left_2,
            R.drawable.left_3, R.drawable.left_4,
            R.drawable.left_5, R.drawable.left_6,
            R.drawable.left_7, R.drawable.left_8,
            R.drawable.left_9, R.drawable.left_10};
    private final Integer[] rightDoor = {R.drawable.right_1, R.drawable.right_2,
            R.drawable.right_3, R.drawable.right_4,
            R.drawable.right_5, R.drawable.right_6,
            R.drawable.right_7, R.drawable.right_8,
            R.drawable.right_9, R.drawable.right_10};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final WindowManager.LayoutParams params = getLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // OR-ing in short-edges mode lets the overlay extend into the display cutout area on
            // API 28 and above.
            params.layoutInDisplayCutoutMode |= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        winMan = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());

        // The same overlay params are applied to the activity's own window before the inflated
        // layout is added separately as an overlay window.
        getWindow().setAttributes(params);
        getWindow().setNavigationBarColor(Color.BLACK);
        View.inflate(PinLockScreenActivity.this, R.layout.pin_lock, wrapperView);
        // This view lives in its own window-manager window, so it stays on screen until onDestroy
        // removes it, even after the activity window is gone.
        winMan.addView(wrapperView, params);
        ConstantDataClass.LOCK_SCREEN_PIN_CODE = true;
        leftDoorPart = wrapperView.findViewById(R.id.leftDoorPart1);
        rightDoorPart = wrapperView.findViewById(R.id.rightDoorPart1);

        animLeft = AnimationUtils.loadAnimation(this, R.anim.animationleft);
        animRight = AnimationUtils.loadAnimation(this, R.anim.animationright);

        int pos = SharePreferenceData.getBGPos(PinLockScreenActivity.this);
        leftDoorPart.setBackgroundResource(leftDoor[pos]);
        rightDoorPart.setBackgroundResource(rightDoor[pos]);
        mInstance = this;
        // index stays 0 until the unlock animation ends, which lets onDestroy tell an unlock apart
        // from any other teardown.
        index = 0;

        adapter = new MyPagerAdapter(PinLockScreenActivity.this, pinCodeMatchListener);
        ViewPager viewPager = wrapperView.findViewById(R.id.myViewPager);
        viewPager.setAdapter(adapter);
        // Opens the pager on its second page instead of the first.
        viewPager.setCurrentItem(1);
        // The player is created once and kept in a static field, so later lock screens reuse it
        // instead of creating another.
        if (SharePreferenceData.getSoundCheck(this) && ConstantDataClass.SOUND_PLAYER == null) {
            ConstantDataClass.SOUND_PLAYER = MediaPlayer.create(this, R.raw.door_sound);
        }
        animLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks a completed unlock before finish() triggers onDestroy.
                index++;
                finish();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Overlay window params chosen by API level. Up to 24 it is a toast window that also dismisses
     * the keyguard. At 26 it is an application overlay shown when locked. From 27 it is an
     * application overlay with only the in-screen flag. The final else is reached only at level
     * 25, for example SDK 25 fails the first three tests and gets the system-error type.
     */
    private static WindowManager.LayoutParams getLayoutParams() {
        final WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable back button..............

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning false without calling super skips the default back-key handling that super
            // would otherwise start.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        MyApplication.activityResumed();
        // Registering here and unregistering in onPause keeps the adapter's time receiver active
        // only while the screen is resumed.
        adapter.registerTimeReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
        adapter.unregisterTimeReceiver();
        // Unless the shared call flag is set, the task is brought back to the front whenever the
        // activity pauses, which keeps the lock screen in view.
        if (!InComingCallNotificationListening.WHATS_CALL_ACTIVE) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // index 0 means the screen was destroyed without the unlock animation finishing, so it
            // is reported as a pause rather than a finish.
            if (index == 0)
                MyApplication.activityPaused();
            else {
                MyApplication.activityFinished();
            }
            // Any exception here, such as removing a view that was never added, is only logged, so
            // onDestroy does not throw.
            winMan.removeView(wrapperView);
            wrapperView.removeAllViews();

        } catch (Exception e) {
            Log.d("LockActivityPin", e.toString());
        }
    }

    /**
     * Finishes the last instance stored by onCreate, or ends the whole process if onCreate never
     * ran.
     */
    public static void closeOnCallActivity() {
        if (mInstance != null)
            mInstance.finish();
        else System.exit(-1);
    }
}
