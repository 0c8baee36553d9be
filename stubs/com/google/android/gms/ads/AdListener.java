package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener. Ads are not rebuilt: this is the empty base class the
 * app's listeners extend, and nothing ever calls it.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
