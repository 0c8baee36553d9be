/*
 * An AdMob AdListener that stops its owning AdsService once an ad closes, fails to load, opens, or
 * sends the user out of the app. A successful load leaves the service running.
 */
package com.prilabex.ioscaller.contactios.ads;

import com.google.android.gms.ads.AdListener;

class ServiceAdListener extends AdListener {
    final AdsService service;

    ServiceAdListener(AdsService service) {
        this.service = service;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        service.stopSelf();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        service.stopSelf();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        service.stopSelf();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Because the service stops on open as well as on close, it does not wait for the ad to be
        // dismissed.
        service.stopSelf();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

}
