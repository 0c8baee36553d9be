/*
 * An AdMob AdListener tied to an InterstitialAdsHelper that logs load failures through KLog and
 * otherwise keeps the base listener's behaviour.
 */
package com.prilabex.ioscaller.contactios.ads;

import com.google.android.gms.ads.AdListener;
import com.socks.library.KLog;

class InterstitialLogListener extends AdListener {
    final InterstitialAdsHelper helper;

    InterstitialLogListener(InterstitialAdsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is left out of the log line and is only passed on to the superclass.
        KLog.e("onAdFailedToLoad");
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
