/*
 * Keeps two static flags for the whole process, one for whether a lock screen is up and one for
 * whether the phone is ringing. Being static, they outlive any single activity instance.
 */
package mans.antivirus.security;

import android.app.Application;

/**
 * Holds the process-wide lock-screen and ringing state that the lock screens set and
 * InComingCallNotificationListening reads.
 */
public class MyApplication extends Application {
    /**
     * True from the moment a lock screen shows until it is unlocked, so a lock screen closed for a
     * call is shown again when the call ends.
     */
    private static boolean activityVisible;
    /**
     * Set only through ringingTrue and ringingFalse, and read through getRingingVal.
     */
    private static boolean ringing;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    /**
     * Pausing leaves the flag true, as resuming does, so only activityFinished ever clears it.
     */
    public static void activityPaused() {
        activityVisible = true;
    }

    public static void activityFinished() {
        activityVisible = false;
    }

    public static void ringingTrue() {
        ringing = true;
    }

    public static void ringingFalse() {
        ringing = false;
    }

    public static boolean getRingingVal() {
        return ringing;
    }
}
