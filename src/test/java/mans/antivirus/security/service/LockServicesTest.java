/*
 * Drives the lock-screen service, the boot receiver and the notification listener through
 * Robolectric, then reads back which activity or service each event started. Each test begins with
 * the locker on and the slider lock chosen, and a listener service is created by hand so tests can
 * feed it notifications directly. Started activities and services are queued by the shadow
 * application, and the helpers pop them one at a time, so every assertion consumes exactly one
 * start. Main-looper time is advanced explicitly wherever the code under test posts delayed or
 * asynchronous work.
 */
package mans.antivirus.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import mans.antivirus.security.MyApplication;
import mans.antivirus.security.PinLockScreenActivity;
import mans.antivirus.security.R;
import mans.antivirus.security.SliderLockScreenActivity;
import mans.antivirus.security.utils.SharePreferenceData;

/** LockForegroundService, the boot receiver and the call listener, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class LockServicesTest {
    /**
     * The same Robolectric application is shared by the services, receivers and preference calls,
     * so preferences written here are what they read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private InComingCallNotificationListening listener;

    /**
     * Runs before each test: the locker is enabled with the slider (normal) lock selected, which
     * is what the screen-off and call tests expect unless a test switches it.
     */
    @Before
    public void lockerOn() {
        SharePreferenceData.setLockerStatus(app, true);
        SharePreferenceData.setNormalLock(app, true);
        // Only create() is called, so the listener is never bound by the system; tests call its
        // callbacks themselves through post().
        listener = Robolectric.buildService(InComingCallNotificationListening.class).create().get();
    }

    @After
    public void letTheCallFlagsReset() {
        // The listener clears its call flags, one of them static, a moment after a call ends.
        idle(2000);
    }

    /**
     * Runs queued main-looper tasks due within the given time; zero still flushes broadcasts and
     * posts that are already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next started activity, or returns null if none is queued, so a later call sees the
     * following start rather than the same one.
     */
    private String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) return null;
        // Every lock start comes from a service or receiver context, so the test requires the
        // new-task flag on each intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent.getComponent().getClassName();
    }

    private void screenOff() {
        // Sent through the application so that only receivers registered at runtime (by the
        // service) react; idle(0) then delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
    }

    /** Posts a notification with this text from this app, as the notification manager would. */
    private StatusBarNotification post(String packageName, String text, boolean ongoing) {
        Notification notification = new Notification.Builder(app, "calls").setContentText(text).setOngoing(ongoing).build();
        // Notification id 7 is fixed; the new entry is taken as the last one in the active list
        // and handed to onNotificationPosted, since no system binding would deliver it.
        shadowOf(listener).addActiveNotification(packageName, 7, notification);
        StatusBarNotification[] active = listener.getActiveNotifications();
        StatusBarNotification sbn = active[active.length - 1];
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    @Test
    public void theServiceShowsItsNotificationAndTheChosenLockEachTimeTheScreenGoesOff() {
        // startCommand(0, 1) passes no flags and start id 1, which is enough to put the service in
        // the foreground.
        ServiceController<LockForegroundService> service = Robolectric.buildService(LockForegroundService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.serviceInfoText), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icl_notification, notification.getSmallIcon().getResId());

        screenOff();
        // With normal lock on, screen-off starts the slider; after the preference is flipped to
        // false the next screen-off starts the PIN screen, so the choice is read at each event.
        assertEquals(SliderLockScreenActivity.class.getName(), nextActivity());
        SharePreferenceData.setNormalLock(app, false);
        screenOff();
        assertEquals(PinLockScreenActivity.class.getName(), nextActivity());

        // After destroy a screen-off starts nothing, so the screen-off receiver lives only as long
        // as the service.
        service.destroy();
        screenOff();
        assertNull(nextActivity());
    }

    @Test
    public void afterBootTheChosenLockAndItsServiceComeBack() {
        SharePreferenceData.setNormalLock(app, false);
        // Sent as a broadcast so the receiver is reached through its manifest registration; the
        // PIN screen is expected because normal lock was set false.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(PinLockScreenActivity.class.getName(), nextActivity());
        assertEquals(LockForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theBootReceiverIgnoresOtherActionsAndAnOffLocker() {
        BootCompleteBroadcastReceiver receiver = new BootCompleteBroadcastReceiver();
        // An action other than boot-complete must start nothing, and boot-complete with the locker
        // off must start nothing either; both are checked by the two null queues below.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        SharePreferenceData.setLockerStatus(app, false);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aWhatsAppCallClosesTheLockScreenAndItsEndBringsItBackUntilUnlocked() {
        ActivityController<SliderLockScreenActivity> lock = Robolectric.buildActivity(SliderLockScreenActivity.class).setup();
        // An ongoing WhatsApp "Incoming voice call" notification must finish the open lock screen.
        StatusBarNotification call = post("com.whatsapp", "Incoming voice call", true);
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();

        // Removing the call notification brings the slider back; idling 1500 ms lets the
        // listener's delayed work run before the next step.
        listener.onNotificationRemoved(call);
        assertEquals(SliderLockScreenActivity.class.getName(), nextActivity());
        idle(1500);

        // The user unlocks (LockScreensTest: the lock screens report it so): a later call locks nothing.
        MyApplication.activityFinished();
        listener.onNotificationRemoved(post("com.whatsapp", "Incoming video call", true));
        assertNull(nextActivity());
    }

    @Test
    public void otherNotificationsLeaveTheLockScreenUp() {
        ActivityController<SliderLockScreenActivity> lock = Robolectric.buildActivity(SliderLockScreenActivity.class).setup();
        // Three near misses: a non-ongoing WhatsApp notice, an ongoing call from a different
        // package, and a non-ongoing call text from another app; none may close the lock.
        post("com.whatsapp", "Missed voice call", false);
        post("com.facebook.orca", "Incoming video call", true);
        post("com.example.chat", "Incoming voice call", false);
        assertFalse(lock.get().isFinishing());
    }

    @Test
    public void aPhoneCallClosesTheLockScreenAndHangingUpBringsItBack() {
        ActivityController<SliderLockScreenActivity> lock = Robolectric.buildActivity(SliderLockScreenActivity.class).setup();
        post("com.google.android.dialer", "Ongoing call", true);
        // The ringing state reaches the listener through the telephony shadow; idle(0) delivers
        // that callback before the check.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();

        // Going back to idle after the call restarts the slider lock screen.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
        assertEquals(SliderLockScreenActivity.class.getName(), nextActivity());
    }
}
