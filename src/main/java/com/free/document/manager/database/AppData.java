/*
 * Stores app settings and flags as key-value pairs in one private SharedPreferences file, named by
 * sharedPref. The string constants are the keys that callers pass in. Each save overload writes
 * one typed value, and each getter reads it back with a fixed default when the key is absent. A
 * value must be read with the getter that matches the type it was saved with.
 */
package com.free.document.manager.database;

import android.content.Context;

public class AppData {
    public static final String is_intro_shown = "is_intro_shown";
    public static final String is_password_set = "is_password_set";
    public static final String SEC_QUESTION = "SEC_QUESTION";
    public static final String SEC_ANSWER = "SEC_ANSWER";
    public static final String password = "password";
    public static final String is_secure_show_pin = "is_secure_show_pin";
    public static final String is_classic_theme = "is_classic_theme";
    /**
     * This is the single preferences file that every method here opens, so changing it hides all
     * values saved before.
     */
    public static final String sharedPref = "pref";
    public static final String CUSTOM_TEMPLATE = "CUSTOM_TEMPLATE";
    public static final String SHOW_PASSWORD_MANAGER = "SHOW_PASSWORD_MANAGER";
    public static final String SHOW_CARD_MANAGER = "SHOW_CARD_MANAGER";
    public static final String SHOW_BANK_MANAGER = "SHOW_BANK_MANAGER";
    public static final String SHOW_INSURANCE_MANAGER = "SHOW_INSURANCE_MANAGER";
    public static final String SHOW_FILE_MANAGER = "SHOW_FILE_MANAGER";
    public static final String SHOW_DOC_MANAGER = "SHOW_DOC_MANAGER";
    public static final String SHOW_AUDIO_MANAGER = "SHOW_AUDIO_MANAGER";
    public static final String SHOW_BUSINESS_CARD_MANAGER = "SHOW_BUSINESS_CARD_MANAGER";
    public static final String SHOW_NOTES_MANAGER = "SHOW_NOTES_MANAGER";
    public static final String AUTO_BACKUP = "AUTO_BACKUP";
    public static final String AUTO_BACKUP_REVIEW = "AUTO_BACKUP_REVIEW";
    public static final String LAST_DRIVE_SYNC = "LAST_DRIVE_SYNC";
    public static final String APP_OPEN_COUNT = "APP_OPEN_COUNT";
    public static final String INTERSTIAL_AD_COUNT = "INTERSTIAL_AD_COUNT";
    public static final String RECOMMEND_COUNT = "RECOMMEND_COUNT";

    public static final String SETTING_SHOW_ALL = "SETTING_SHOW_ALL";
    public static final String FINGER_PRINT_ENABLE = "FINGER_PRINT_ENABLE";
    /**
     * The stored key has a suffix that the constant name lacks. Only the string identifies the
     * value, so editing it orphans anything saved under the old string.
     */
    public static final String BIRTHDAY_REMINDER = "BIRTHDAY_REMINDER_1";
    public static final String MAIN_BACKUP_FILE_ID = "MAIN_BACKUP_FILE_ID";
    public static final String HIDE_ADS = "HIDE_ADS";
    public static final String DRIVE_TRAIL = "DRIVE_TRAIL";
    public static final String DRIVE_TRAIL_DAY_CONFIG = "DRIVE_TRAIL_DAY_CONFIG";
    public static final String DRIVE_TRAIL_DAY_LEFT = "DRIVE_TRAIL_DAY_LEFT";
    /**
     * As with BIRTHDAY_REMINDER, the key string differs from the constant name, and the string is
     * what identifies the stored value.
     */
    public static final String APP_UPDATE_01 = "APP_UPDATE_16";

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * get right after this call already sees the new value.
     */
    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();

    }

    public static void save(Context context, String key, long value) {
        context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();

    }

    public static void save(Context context, String key, boolean value) {
        context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();

    }

    public static void save(Context context, String key, int value) {
        context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();

    }

    /**
     * Returns null when nothing was saved under the key.
     */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key.
     */
    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .getLong(key, -1);
    }

    /**
     * A flag that was never saved reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /**
     * Defaults to 0, so counters start from zero without an initial save. Reading a key that was
     * saved with another type makes SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .getInt(key, 0);
    }
}
