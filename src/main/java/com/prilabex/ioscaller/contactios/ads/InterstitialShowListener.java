/*
 * An AdMob AdListener tied to an InterstitialAdsHelper that logs load failures and, on each
 * successful load, logs the helper's current showAd flag.
 */
package com.prilabex.ioscaller.contactios.ads;

import com.google.android.gms.ads.AdListener;
import com.socks.library.KLog;

class InterstitialShowListener extends AdListener {
    final InterstitialAdsHelper helper;

    InterstitialShowListener(InterstitialAdsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        KLog.e("onAdFailedToLoad");
        super.onAdFailedToLoad(errorCode);
    }


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The flag is read when the ad finishes loading, so a stopAd call made before then is
        // logged here as false.
        KLog.e("onAdLoaded" + helper.showAd);
    }


}
