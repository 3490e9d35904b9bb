/*
 * Reads and writes the lock settings in the app's default SharedPreferences, and each
 * getter/setter pair shares one key from ConstantDataClass. Setters use apply(), so the in-memory
 * value changes at once while the disk write happens asynchronously, and a getter called right
 * after sees the new value. Missing entries fall back to defaults: false for the locker and both
 * lock types, 0 for the theme position, and true for sound.
 */
package mans.antivirus.security.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SharePreferenceData {

    /**
     * Every accessor goes through this, so all values live in the same default preferences file
     * for the given context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Takes a boxed Boolean that putBoolean unboxes, so passing null throws a
     * NullPointerException.
     */
    public static void setLockerStatus(Context context, Boolean status) {
        SharedPreferences.Editor editor = SharePreferenceData.getSharedPreferences(context).edit();
        editor.putBoolean(ConstantDataClass.LOCK_ENABLE, status);
        editor.apply();
    }

    public static Boolean getLockerStatus(Context context) {
        SharedPreferences mprefs = SharePreferenceData.getSharedPreferences(context);
        return mprefs.getBoolean(ConstantDataClass.LOCK_ENABLE, false);
    }

    public static void setNormalLock(Context context, Boolean status) {
        SharedPreferences.Editor editor = SharePreferenceData.getSharedPreferences(context).edit();
        editor.putBoolean(ConstantDataClass.SIMPLE_LOCK, status);
        editor.apply();
    }

    public static Boolean getNormalLock(Context context) {
        SharedPreferences mprefs = SharePreferenceData.getSharedPreferences(context);
        return mprefs.getBoolean(ConstantDataClass.SIMPLE_LOCK, false);
    }

    public static void setPinLock(Context context, Boolean status) {
        SharedPreferences.Editor editor = SharePreferenceData.getSharedPreferences(context).edit();
        editor.putBoolean(ConstantDataClass.PIN_LOCK, status);
        editor.apply();
    }

    public static Boolean getPinLock(Context context) {
        SharedPreferences mprefs = SharePreferenceData.getSharedPreferences(context);
        return mprefs.getBoolean(ConstantDataClass.PIN_LOCK, false);
    }

    public static void setBGImage(Context context, int pos) {
        SharedPreferences.Editor editor = SharePreferenceData.getSharedPreferences(context).edit();
        editor.putInt(ConstantDataClass.DOOR_THEME, pos);
        editor.apply();
    }

    /**
     * Returns 0 when setBGImage has never run, so the first theme position is the default.
     */
    public static int getBGPos(Context context) {
        SharedPreferences mprefs = SharePreferenceData.getSharedPreferences(context);
        return mprefs.getInt(ConstantDataClass.DOOR_THEME, 0);
    }

    public static Boolean getSoundCheck(Context context) {
        SharedPreferences mprefs = SharePreferenceData.getSharedPreferences(context);
        // Defaults to true, unlike the lock flags, so sound counts as on until
        // setSoundCheck(false) is stored.
        return mprefs.getBoolean(ConstantDataClass.SOUND, true);
    }

    public static void setSoundCheck(Context context, Boolean status) {
        SharedPreferences.Editor editor = SharePreferenceData.getSharedPreferences(context).edit();
        editor.putBoolean(ConstantDataClass.SOUND, status);
        editor.apply();
    }

}
