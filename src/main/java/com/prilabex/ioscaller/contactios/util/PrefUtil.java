package com.prilabex.ioscaller.contactios.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.prilabex.ioscaller.contactios.R;

public class PrefUtil {

    /**
     * Reads the value SettingsFragment's overlay switch writes; on until the user turns it off.
     */
    public static boolean isCallOverlayEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_call_overlay_enabled), true);
    }
}
