/*
 * Keeps the call service in the foreground behind one ongoing call notification whose title and
 * chronometer follow the current calls. A single lazily built notification builder is shared:
 * startForeground and onCallsChanged both change it, build it and post it under NOTIFICATION_ID,
 * so each post replaces the one before. On Android O and later the channel has to exist before the
 * first post, so startForeground prepares it first, and stopForeground removes the notification.
 */
package com.prilabex.ioscaller.contactios.newapi

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.telecom.Call
import com.prilabex.ioscaller.contactios.R

@RequiresApi(Build.VERSION_CODES.M)
class CallServiceNotification(private val service: CallService) {

    fun getNotificationManager(): NotificationManager {
        return service
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun prepNotificationChannel(importance: Int = NotificationManager.IMPORTANCE_DEFAULT) {
        // The channel is created only once, so when it already exists these settings and the
        // importance argument are not applied to it again.
        val existingChannel = getNotificationManager().getNotificationChannel(NOTIFICATION_CHANNEL_ID)
        if (existingChannel == null) {
            val notificationManager: NotificationManager =
                getNotificationManager()

            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Call",
                importance
            )

            // The channel bypasses Do Not Disturb, shows no launcher badge and plays no sound.
            notificationChannel.setBypassDnd(true)
            notificationChannel.setShowBadge(false)
            notificationChannel.setSound(null,null)

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }


    var callNotificationPopped: Boolean = false

    /**
     * This builder is built on first use and then reused, so a title or time set on it carries
     * into every later build.
     */
    val notiBuilder by lazy {

        val openIntent = Intent(service, DialerActivityM2::class.java)
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, and tapping
        // the notification opens DialerActivityM2.
        val openPendingIntent = PendingIntent.getActivity(
            service,
            PENDING_INTENT_ID,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // With setUsesChronometer the notification shows elapsed time counted from the value
        // updateWhen passes to setWhen.
        val builder = NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_local_phone_white)
            .setOngoing(true)
            .setColorized(true)
            .setUsesChronometer(true)
            .setSound(null)
            .setCategory(Notification.CATEGORY_CALL)
            .setColor(ContextCompat.getColor(service, R.color.green))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(service.getString(R.string.notification_title_ongoing_call))

        builder.setContentText(service.getString(R.string.notification_title_ongoing_hint))
        builder.setContentIntent(openPendingIntent)
        builder
    }

    fun startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepNotificationChannel()
        }
        // updateWhen runs after this build, so the time it sets first appears in the next
        // notification that onCallsChanged posts.
        service.startForeground(
            NOTIFICATION_ID,
            notiBuilder.build()
        )
        updateWhen()
    }

    fun stopForeground() {
        // Passing true also removes the notification.
        service.stopForeground(true)
    }

    /**
     * The title is picked from the list. One ringing call gives the incoming title, one call in
     * any other state gives the ongoing title, and two or more calls give the plural title.
     */
    fun onCallsChanged(calls: List<Call>) {
        var stringRes = 0
        if (calls.size == 1) {
            when (calls.first().state) {
                Call.STATE_RINGING -> {
                    stringRes = R.string.notification_title_incoming_call
                }
                else -> {
                    stringRes = R.string.notification_title_ongoing_call
                }
            }
        } else if (calls.size > 1) {
            stringRes = R.string.notification_title_ongoing_calls
        }

        // Zero means no title was picked, which happens for an empty list. In that case nothing is
        // reposted and the previous notification stays as it was.
        if (stringRes != 0) {
            updateWhen()
            notiBuilder.setContentTitle(service.getString(stringRes))
            // Reusing NOTIFICATION_ID replaces the foreground notification rather than adding a
            // second one.
            getNotificationManager().notify(NOTIFICATION_ID, notiBuilder.build())
        }
    }

    private fun updateWhen() {
        // The chronometer counts from the earliest connected call
        val call = service.calls.filter { it.details.connectTimeMillis > 0 }.minByOrNull {
            it.details.connectTimeMillis
        }
        // With no connected call, minByOrNull gives null and the chronometer starts from the
        // current time.
        val timeMillis = call?.details?.connectTimeMillis

        if (timeMillis != null) {
            notiBuilder.setWhen(timeMillis)
        } else {
            notiBuilder.setWhen(System.currentTimeMillis())
        }
    }

    fun destroy() {
    }

    companion object {
        /**
         * startForeground and notify must use the same NOTIFICATION_ID for notify to update the
         * foreground notification.
         */
        const val PENDING_INTENT_ID = 5
        const val NOTIFICATION_CHANNEL_ID = "CallsNotificationChannel"
        const val NOTIFICATION_ID = 2
    }
}
