/*
 * Notification listener whose posted and removed callbacks are empty, so every notification
 * reaching it is ignored; it is marked as needing API level 18.
 */
package com.prilabex.ioscaller.contactios.call;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }


}
