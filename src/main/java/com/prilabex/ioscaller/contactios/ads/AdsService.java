/*
 * Starts AdsService with a load or a show action, but only for users whom SharedPrefsManager does
 * not report as premium. loadAds and showAds each build an explicit Intent that carries one of the
 * two action strings and pass it to startService. The service cannot be bound.
 */
package com.prilabex.ioscaller.contactios.ads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.socks.library.KLog;

public class AdsService extends Service {
    /**
     * The action strings let one service class tell load requests from show requests.
     * CallOverlayService calls loadAds when it sets up an overlay and showAds after a call has
     * ended.
     */
    public static final String SHOW_AD_ACTION = "show.ad";
    public static final String LOAD_AD_ACTION = "load.ad";


    /**
     * Premium users get no service start at all. For other users the load request is also logged
     * through KLog.
     */
    public static void loadAds(Context context) {
        if (!SharedPrefsManager.isPremiumUser(context)) {
            Intent intent = new Intent(context, AdsService.class);
            intent.setAction(LOAD_AD_ACTION);
            context.startService(intent);
            KLog.e("load ads");
        }
    }

    public static void showAds(Context context) {
        if (!SharedPrefsManager.isPremiumUser(context)) {
            Intent intent = new Intent(context, AdsService.class);
            intent.setAction(SHOW_AD_ACTION);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is driven only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY_COMPATIBILITY;
    }

    private void loadAd() {

    }

    private void showAd() {

    }

}
