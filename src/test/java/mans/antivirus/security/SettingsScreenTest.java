/*
 * Robolectric tests for the settings screen and the splash. Before each test both grants the
 * screen checks are given: drawing overlays, and the notification-listener entry in the secure
 * setting. Each test opens LockPreActivity, clicks a row, and checks the saved preferences, the
 * drawable each checkbox image came from, and the service intents the shadow application recorded.
 * Results from system settings and from SetPinCodeActivity are fed back by hand through
 * receiveResult, because no real screen answers.
 */
package mans.antivirus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mans.antivirus.security.door_bg_theme.DoorBgThemeActivity;
import mans.antivirus.security.service.LockForegroundService;
import mans.antivirus.security.set_pin.SetPinCodeActivity;
import mans.antivirus.security.utils.ConstantDataClass;
import mans.antivirus.security.utils.SharePreferenceData;

/** The settings screen, LockPreActivity, and the splash screen that hands on to it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantBoth() {
        ShadowSettings.setCanDrawOverlays(true);
        grantListener();
    }

    private void grantListener() {
        // The component is written in package/class form, the way Android lists enabled listeners
        // in this secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "mans.antivirus.security/mans.antivirus.security.service.InComingCallNotificationListening");
    }

    private static Activity open() {
        // setup runs create, start and resume, so the views are attached and can be clicked.
        return Robolectric.buildActivity(LockPreActivity.class).setup().get();
    }

    private static int image(Activity activity, int id) {
        // Returns the resource id that the ImageView's drawable was loaded from, which lets a test
        // tell enable_btn from disable_btn.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String nextService(boolean started) {
        // Each call consumes one recorded intent, so successive calls see successive start or stop
        // requests; null means none are left.
        Intent intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Returns the result of the SetPinCodeActivity that the screen started, as Android would. */
    private static void answerSetPin(Activity activity, int resultCode) {
        // Takes the oldest pending startActivityForResult request and checks that it targets the
        // PIN setup screen.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetPinCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        // Delivers the result to the activity with the request code it used and with no data.
        shadowOf(activity).receiveResult(request.intent, resultCode, null);
    }

    /** The user turns the overlay grant on in system settings and comes back, as Android reports it. */
    private void comeBackWithTheOverlayGrant(Activity activity, ShadowActivity.IntentForResult overlay) {
        // Grants the overlay app op for this app's uid before the result arrives, as if the user
        // had switched it on.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result is RESULT_CANCELED even though access was granted, so the screen has to
        // recheck the grant itself instead of relying on the result code.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
    }

    private static TextView dialogView(int id) {
        // Reads a view from the most recently shown dialog, since the permission prompts are
        // dialogs that use these ids.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void theSplashHandsOnToTheSettingsScreen() {
        Activity splash = Robolectric.buildActivity(CustomSplashActivity.class).create().get();
        // The splash finishes inside onCreate and starts the settings screen.
        assertTrue(splash.isFinishing());
        assertEquals(LockPreActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNormalLockTurnsOnAndOffWithItsService() {
        Activity activity = open();
        // Nothing has been saved yet, so the lock shows as off.
        assertEquals(R.drawable.disable_btn, image(activity, R.id.lockerCheckBox));

        // Turning the normal lock on must save both the mode and the overall locker status, and
        // must start the foreground service.
        activity.findViewById(R.id.normalScreenLockBar).performClick();
        assertTrue(SharePreferenceData.getNormalLock(app));
        assertTrue(SharePreferenceData.getLockerStatus(app));
        assertEquals(R.drawable.enable_btn, image(activity, R.id.lockerCheckBox));
        assertEquals(LockForegroundService.class.getName(), nextService(true));

        // A second click reverses all three and stops the service.
        activity.findViewById(R.id.normalScreenLockBar).performClick();
        assertFalse(SharePreferenceData.getNormalLock(app));
        assertFalse(SharePreferenceData.getLockerStatus(app));
        assertEquals(R.drawable.disable_btn, image(activity, R.id.lockerCheckBox));
        assertEquals(LockForegroundService.class.getName(), nextService(false));
    }

    @Test
    public void theNormalLockTakesOverFromARunningPinLock() {
        // A PIN lock is already on and the locker is running.
        SharePreferenceData.setPinLock(app, true);
        SharePreferenceData.setLockerStatus(app, true);
        Activity activity = open();
        // Discards any service start made while opening, so the null check below sees only what
        // the click does.
        nextService(true);

        activity.findViewById(R.id.normalScreenLockBar).performClick();
        assertTrue(SharePreferenceData.getNormalLock(app));
        assertFalse(SharePreferenceData.getPinLock(app));
        assertEquals(R.drawable.disable_btn, image(activity, R.id.pinLockerCheckBox));
        // Switching modes while the locker is already on starts no new service.
        assertNull(nextService(true));
    }

    @Test
    public void thePinLockTurnsOnWithANewPinAndOffWithoutOne() {
        Activity activity = open();
        activity.findViewById(R.id.pinScreenLockBar).performClick();
        // The PIN lock state is checked only after the PIN screen has answered RESULT_OK.
        answerSetPin(activity, Activity.RESULT_OK);
        assertTrue(SharePreferenceData.getPinLock(app));
        assertEquals(R.drawable.enable_btn, image(activity, R.id.pinLockerCheckBox));
        assertEquals(LockForegroundService.class.getName(), nextService(true));

        activity.findViewById(R.id.pinScreenLockBar).performClick();
        // Turning the PIN lock off asks for no new PIN.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(SharePreferenceData.getPinLock(app));
        assertFalse(SharePreferenceData.getLockerStatus(app));
        assertEquals(LockForegroundService.class.getName(), nextService(false));
    }

    @Test
    public void cancellingSetPinLeavesThePinLockOffAndSaysSo() {
        Activity activity = open();
        activity.findViewById(R.id.pinScreenLockBar).performClick();
        // A cancelled PIN setup must leave the lock off and say so in a toast.
        answerSetPin(activity, Activity.RESULT_CANCELED);
        assertFalse(SharePreferenceData.getPinLock(app));
        assertEquals("No Pin Code Selected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangedPinTurnsThePinLockOnInPlaceOfTheNormalLock() {
        // The normal lock is running before the PIN is changed.
        SharePreferenceData.setNormalLock(app, true);
        SharePreferenceData.setLockerStatus(app, true);
        Activity activity = open();
        activity.findViewById(R.id.changePinKeyBar).performClick();
        answerSetPin(activity, Activity.RESULT_OK);
        assertTrue(SharePreferenceData.getPinLock(app));
        assertFalse(SharePreferenceData.getNormalLock(app));
        // The normal lock's checkbox must switch off along with the mode.
        assertEquals(R.drawable.disable_btn, image(activity, R.id.lockerCheckBox));
    }

    @Test
    public void missingGrantsAreAskedForInTurnAndTheBlockedTapThenRuns() {
        // Both grants are withdrawn, so the click has to ask for them one after the other, overlay
        // first.
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
        Activity activity = open();
        // This click is held back until the grants are given; the last check shows that it then
        // runs.
        activity.findViewById(R.id.normalScreenLockBar).performClick();
        assertEquals(app.getString(R.string.overlayPermissionHeader), dialogView(R.id.permissionTitleTxt).getText().toString());
        // Allow opens the system overlay settings for a result.
        dialogView(R.id.allowTxt).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        comeBackWithTheOverlayGrant(activity, overlay);
        // Lets the delayed next step run before the next prompt is checked.
        idle(300);
        assertEquals(app.getString(R.string.appAccessPermissionHeader), dialogView(R.id.permissionTitleTxt).getText().toString());
        dialogView(R.id.allowTxt).performClick();
        ShadowActivity.IntentForResult listener = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, listener.intent.getAction());

        // Grants the listener before the result arrives, since the screen reads the secure setting
        // when it returns.
        grantListener();
        shadowOf(activity).receiveResult(listener.intent, Activity.RESULT_CANCELED, null);
        idle(200);
        // The held-back tap takes effect only now, with both grants in place.
        assertTrue(SharePreferenceData.getNormalLock(app));
    }

    @Test
    public void theTapBlockedByTheOverlayGrantRunsWhenTheListenerGrantIsRecorded() {
        ShadowSettings.setCanDrawOverlays(false);
        // Besides the secure setting that grantBoth wrote, the app's own record of the listener
        // grant is set. After the overlay grant, no second prompt appears and the held-back tap
        // runs directly.
        app.getSharedPreferences("AppPermissionPreference", Context.MODE_PRIVATE).edit()
                .putBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, true).apply();
        Activity activity = open();
        activity.findViewById(R.id.normalScreenLockBar).performClick();
        dialogView(R.id.allowTxt).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        comeBackWithTheOverlayGrant(activity, overlay);
        idle(300);
        assertTrue(SharePreferenceData.getNormalLock(app));
    }

    @Test
    public void onlyTheMissingGrantIsAskedForAndDenyClosesItsDialog() {
        // Only the listener grant is missing here.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
        Activity activity = open();
        // The change-PIN row is also guarded by the grants, so it opens the listener prompt
        // instead of the PIN screen.
        activity.findViewById(R.id.changePinKeyBar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.appAccessPermissionDescription), dialogView(R.id.permissionDesTxt).getText().toString());
        // Deny closes the dialog and starts nothing.
        dialogView(R.id.disAllowTxt).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theSoundSwitchFlipsAndDropsThePlayer() {
        Activity activity = open();
        assertEquals(R.drawable.check_box, image(activity, R.id.soundCheckBox));
        // A player exists before the switch, so its removal can be observed.
        ConstantDataClass.SOUND_PLAYER = new MediaPlayer();
        activity.findViewById(R.id.soundBar).performClick();
        assertFalse(SharePreferenceData.getSoundCheck(app));
        assertEquals(R.drawable.uncheck_box, image(activity, R.id.soundCheckBox));
        // Turning sound off also drops the shared player from the static field.
        assertNull(ConstantDataClass.SOUND_PLAYER);
        activity.findViewById(R.id.soundBar).performClick();
        assertTrue(SharePreferenceData.getSoundCheck(app));
        assertEquals(R.drawable.check_box, image(activity, R.id.soundCheckBox));
    }

    @Test
    public void theThemeRowOpensTheThemeList() {
        Activity activity = open();
        activity.findViewById(R.id.zipperBGView).performClick();
        assertEquals(DoorBgThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePolicyRowOpensTheBrowser() {
        Activity activity = open();
        // Only the action and the scheme are checked, not the address.
        activity.findViewById(R.id.setPolicyBar).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https", intent.getData().getScheme());
    }

    @Test
    public void theShareRowOffersTheStoreLinkOrSaysItCannot() {
        Activity activity = open();
        // The share row starts a chooser that wraps an ACTION_SEND intent, whose text is the app
        // name followed by a store link carrying this package id.
        activity.findViewById(R.id.shareAppBar).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.app_name)));
        assertTrue(text.endsWith("details?id=mans.antivirus.security"));

        // With activity checking on, Robolectric resolves intents against the manifest, so
        // starting the chooser fails and the screen falls back to a toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.shareAppBar).performClick();
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }
}
