/*
 * Posts a tappable notification that dials the number from the broadcast's "number" extra and
 * shows the "name" extra with it when present. The notification is tagged with the number and uses
 * the fixed id 101, so a second broadcast for the same number replaces the first, while different
 * numbers stack.
 */
package com.prilabex.ioscaller.contactios.call;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.prilabex.ioscaller.contactios.R;

public class NotificationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        String number = intent.getExtras().getString("number");
        String name = intent.getExtras().getString("name");

        Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        PendingIntent pendingcallintent = PendingIntent.getActivity(context, 100, callintent, 0);

        // With a name "Ann" and number "123" the text is "Ann\n123"; with an empty or missing name
        // it is just "123".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentIntent(pendingcallintent).setSmallIcon(R.drawable.timer24).setContentTitle(context.getString(R.string.oddzwon_)).setContentText(TextUtils.isEmpty(name) ? number : name + "\n" + number);
        // The notification dismisses itself when tapped.
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(number, 101, builder.build());
    }
}
