package com.prilabex.ioscaller.contactios.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions and special accesses the tutorial asks for. The check* methods return
 * true when the group is granted, else they request it under requestCode and return false.
 */
public class PermissionUtils {

    /** Contacts and the device accounts shown in settings. */
    private static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    /** The wallpaper files written by the preview and read behind the dialer and the call overlay. */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Calling, the call state and outgoing calls, and the call log shown and cleared in Last. */
    private static final String[] PHONE = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    public static boolean canReadContacts(Context context) {
        return isGranted(context, CONTACTS);
    }

    public static boolean canAccessExternalStorage(Context context) {
        return isGranted(context, STORAGE);
    }

    public static boolean canAccessPhone(Context context) {
        return isGranted(context, PHONE);
    }

    public static boolean canDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * True when the system's list of enabled notification listeners holds the given service.
     */
    public static boolean canAccessNotifications(Context context, Class<? extends NotificationListenerService> service) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null) {
            ComponentName component = new ComponentName(context, service);
            for (String listener : listeners.split(":")) {
                if (component.equals(ComponentName.unflattenFromString(listener))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkContactPermission(Activity activity, int requestCode) {
        return check(activity, CONTACTS, requestCode);
    }

    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        return check(activity, STORAGE, requestCode);
    }

    public static boolean checkPhonePermission(Activity activity, int requestCode) {
        return check(activity, PHONE, requestCode);
    }

    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        if (isGranted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }
}
