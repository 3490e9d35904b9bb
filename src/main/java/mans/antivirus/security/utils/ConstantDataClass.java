/*
 * Holds app-wide preference keys and package names as static fields, plus two mutable globals (a
 * MediaPlayer slot and a PIN flag) shared by any code that references them. SharePreferenceData
 * reads the key strings to name its stored entries.
 */
package mans.antivirus.security.utils;

import android.media.MediaPlayer;

public class ConstantDataClass {

    /**
     * Starts null, and being static, one player is shared across the process until something
     * assigns it.
     */
    public static MediaPlayer SOUND_PLAYER = null;
    public static boolean LOCK_SCREEN_PIN_CODE = false;

    /**
     * Key under which SharePreferenceData stores the locker on/off boolean.
     */
    public static String LOCK_ENABLE = "lockService";
    public static String SHARE_PREFERENCE = "sharePreference";

    /**
     * Key for the stored int theme position, which is read with a default of 0.
     */
    public static String DOOR_THEME = "door_theme";
    public static final String SIMPLE_LOCK = "_normalScreenLock";
    public static final String PIN_LOCK = "_pinScreenLock";
    public static final String SOUND = "_sound";

    /*Locker part*/
    public static final String[] CALL_APP_Package = new String[]{"com.samsung.android.incallui",
            "com.samsung.android.dialer",
            "com.google.android.dialer",
            "com.android.incallui",
            "com.sh.smart.caller",
            "com.sumsung.android.incallui",
            "com.sumsung.android.dialer",
            "com.android.incalli"
    };

    /*Notification help*/

    public static String OVERLAY_PERMISSION = "overlay_Permission";
    public static String APP_ACCESS_PERMISSION = "pap_Permission";

    public static final String NOTIFICATION_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String NOTIFICATION_MY_PACKAGE_NAME = "mans.antivirus.security";
    public static final String NOTIFICATION_WHATSAPP_BUSINESS_PACKAGE_NAME = "com.whatsapp.w4b";
    public static final String NOTIFICATION_INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String NOTIFICATION_WHATSAPP_GB_PACKAGE_NAME = "com.gbwhatsapp";
    public static final String NOTIFICATION_FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String NOTIFICATION_FACEBOOK_MESSENGER_PACKAGE_NAME = "com.facebook.orca";

}
