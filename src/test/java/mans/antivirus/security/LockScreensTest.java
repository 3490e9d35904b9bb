/*
 * Robolectric tests that drive the slide and PIN lock screens through their real overlay windows.
 * Each test builds the activity, finds the overlay in the shadow window manager, and sends
 * touches, clicks or key events to it. The main looper is advanced by hand with idle, so delayed
 * finishes and animations run only when a test asks for them.
 */
package mans.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import mans.antivirus.security.utils.ConstantDataClass;
import mans.antivirus.security.utils.SharePreferenceData;

/** The slide and PIN lock screens, each drawn as an overlay window. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropPlayer() {
        // SOUND_PLAYER is static, so a player left by one test would otherwise be seen by the
        // next.
        ConstantDataClass.SOUND_PLAYER = null;
    }

    /** The overlay window that holds the view with this id. */
    private View overlay(int id) {
        // The lock screens add their views through the window manager instead of setting the
        // activity's content, so the views are looked up among those the shadow recorded.
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view.findViewById(id) != null) return view;
        }
        throw new AssertionError("no overlay shows view " + id);
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given time while moving the fake
        // clock forward. idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Puts a finger on the lock icon, slides it up by dp and lifts it. */
    private void slide(View window, float dp) {
        View icon = window.findViewById(R.id.imgLockIcon);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // Aims at the icon's centre so that the view's hit test accepts the down event.
        float x = at[0] + icon.getWidth() / 2f;
        float y = at[1] + icon.getHeight() / 2f;
        // Converts dp with the same density the view uses, so slide(window, 200) moves 200 dp,
        // which is past the 120 dp unlock distance.
        float up = y - dp * context.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // The move and the up are at the same point, so the up sees the percent that the move set.
        // The shared timestamp does not matter to the view.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, up, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, up, 0));
    }

    private static void press(View window, int... keys) {
        for (int key : keys) window.findViewById(key).performClick();
    }

    @Test
    public void aWholeSlideOpensTheChosenDoorsWithSoundAndFinishes() {
        // Every data source gets a 100 ms duration and no preparation delay, so the shadow player
        // can prepare at once and report that it is playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // With theme 2 saved, the doors must be drawn from left_3 and right_3.
        SharePreferenceData.setBGImage(context, 2);
        ActivityController<SliderLockScreenActivity> controller = Robolectric.buildActivity(SliderLockScreenActivity.class).setup();
        // Lets the work the activity posted during setup run before any touch is sent.
        idle(100);
        View window = overlay(R.id.tuUnlockView);
        View leftDoor = window.findViewById(R.id.leftDoorPart);
        assertEquals(R.drawable.left_3, shadowOf(leftDoor.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.right_3, shadowOf(window.findViewById(R.id.rightDoorPart).getBackground()).getCreatedFromResId());

        // 200 dp exceeds the unlock distance, so the view reports a full slide on the lift.
        slide(window, 200);

        assertEquals(View.GONE, leftDoor.getVisibility());
        assertTrue(ConstantDataClass.SOUND_PLAYER.isPlaying());
        // Advances past the delay after which the screen finishes itself.
        idle(2000);
        assertTrue(controller.get().isFinishing());
        // The visibility flag is checked only after the controller has taken the activity through
        // pause, stop and destroy.
        controller.pause().stop().destroy();
        assertFalse(MyApplication.isActivityVisible());
    }

    @Test
    public void aShortSlideATouchBesideTheIconAndBackLeaveTheLockScreenUp() {
        Activity activity = Robolectric.buildActivity(SliderLockScreenActivity.class).setup().get();
        idle(100);
        View window = overlay(R.id.tuUnlockView);
        long now = SystemClock.uptimeMillis();
        // The down lands outside the lock icon, so TouchToUnLockView declines it, and the content
        // container must still have no background afterwards.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, window.getHeight() - 10, 0));
        assertNull(window.findViewById(R.id.contentContainerView).getBackground());
        // 40 dp is a third of the unlock distance, so this lift aborts.
        slide(window, 40);
        // Back is sent as a complete press, and the screen must not close because of it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Gives any delayed finish time to happen, so the checks below would catch one.
        idle(2000);

        assertEquals(View.VISIBLE, window.findViewById(R.id.leftDoorPart).getVisibility());
        assertEquals(1f, window.findViewById(R.id.contentContainerView).getScaleX(), 0f);
        assertEquals("Slide up to unlock", ((TextView) window.findViewById(R.id.txUnLockTips)).getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(MyApplication.isActivityVisible());
    }

    @Test
    public void theClockShowsTheTimeAndFollowsTheMinuteTick() {
        Robolectric.buildActivity(SliderLockScreenActivity.class).setup();
        View window = overlay(R.id.tvTime);
        TextView time = window.findViewById(R.id.tvTime);
        TextView date = window.findViewById(R.id.tvDate);
        // Picks the pattern the same way TimeDateSetter does, so the test holds under either clock
        // setting.
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        assertEquals(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()), time.getText().toString());
        assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date()), date.getText().toString());

        // Blanking the time means the next check can only pass if the tick rewrote it.
        time.setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Delivers the queued broadcast to the registered receiver.
        idle(0);
        assertEquals(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()), time.getText().toString());
    }

    @Test
    public void thePinLockOpensOnlyForTheSavedPinOr1234() {
        Activity activity = Robolectric.buildActivity(PinLockScreenActivity.class).setup().get();
        View window = overlay(R.id.numberLayout);
        assertEquals("Slide up to unlock", ((TextView) window.findViewById(R.id.tv3)).getText().toString());

        // A wrong PIN clears the entry field and leaves the keypad shown.
        press(window, R.id.four, R.id.three, R.id.two, R.id.one);
        assertEquals("", ((TextView) window.findViewById(R.id.password01)).getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(R.id.numberLayout).getVisibility());

        // Nothing is saved in this test, so 1234 opens the lock. The keypad hides at once, and the
        // activity finishes after the delay.
        press(window, R.id.one, R.id.two, R.id.three, R.id.four);
        assertEquals(View.GONE, window.findViewById(R.id.numberLayout).getVisibility());
        idle(2000);
        assertTrue(activity.isFinishing());
    }
}
