/*
 * Static getters and setters over one private preferences file, each opening the file through
 * prefs and reading or writing a single key. Writes use apply, so the new value is visible to the
 * next read at once and reaches disk in the background. The flags read false and the wallpaper
 * paths read as an empty string until something stores them.
 */
package com.prilabex.ioscaller.contactios.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags and wallpaper paths, kept in one private preferences file.
 */
public class SharedPrefsManager {

    /**
     * Stored values are found only under this file name and these keys. Renaming one leaves the
     * earlier values unread, and the getters fall back to their defaults.
     */
    private static final String PREFS_NAME = "ioscaller_prefs";
    private static final String KEY_PREMIUM = "premium_user";
    private static final String KEY_CONFIGURED = "configured";
    private static final String KEY_WALLPAPER = "wallpaper";
    private static final String KEY_BLURR_WALLPAPER = "blurr_wallpaper";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPremiumUser(Context context) {
        return prefs(context).getBoolean(KEY_PREMIUM, false);
    }

    public static void setPremiumUser(Context context, boolean premium) {
        prefs(context).edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public static boolean isConfigured(Context context) {
        return prefs(context).getBoolean(KEY_CONFIGURED, false);
    }

    public static void setConfigured(Context context, boolean configured) {
        prefs(context).edit().putBoolean(KEY_CONFIGURED, configured).apply();
    }

    public static String getWallpaper(Context context) {
        return prefs(context).getString(KEY_WALLPAPER, "");
    }

    public static void setWallpaper(Context context, String uri) {
        prefs(context).edit().putString(KEY_WALLPAPER, uri).apply();
    }

    public static String getBlurrWallpaper(Context context) {
        return prefs(context).getString(KEY_BLURR_WALLPAPER, "");
    }

    public static void setBlurrWallpaper(Context context, String uri) {
        prefs(context).edit().putString(KEY_BLURR_WALLPAPER, uri).apply();
    }
}
