/*
 * Holds a context and an AdMob placement id for interstitial ads, plus a showAd flag that the
 * listeners in this package read. loadAds hands off to the private AdMob loader, and stopAd lowers
 * the flag so that a later load callback sees the ad should no longer be shown.
 */
package com.prilabex.ioscaller.contactios.ads;

import android.content.Context;

public class InterstitialAdsHelper {
    //AdMob IDs
    public static final String ADMOB_MAIN_ACTIVITY_INTERSTITIAL_UNIT_ID = "";
    public static final String ADMOB_AFTER_CALL_INTERSTITIAL_UNIT_ID ="";

    //Facebook IDs
    public static final String FACEBOOK_MAIN_ACTIVITY_INTERSTITIAL_UNIT_ID = "YOUR_FACEBOOK_MAIN_ACTIVITY_PLACEMENT_ID";
    public static final String FACEBOOK_AFTER_CALL_INTERSTITIAL_UNIT_ID = "YOUR_FACEBOOK_AFTER_CALL_PLACEMENT_ID";

    private Context context;
    private boolean loadAdmob = false;
    private String admobPlacementId;
    /**
     * It is package-private so the listeners can read it. It starts true, only stopAd sets it
     * false, and nothing in this class sets it back.
     */
    boolean showAd = true;

    public InterstitialAdsHelper(Context context, String admobPlacementId) {
        this.context = context;
        this.admobPlacementId = admobPlacementId;
    }

    public void loadAds() {
        loadAdmobAd();
    }

    public void showInterstitialAd() {

    }

    //stop showing ad in onAdLoaded
    public void stopAd() {
        showAd = false;
    }

    private void loadAdmobAd() {

    }

    private void showAdmobAd() {

    }

    public void showLoadedAd() {

    }

    public boolean isAdLoaded() {
        return false;
    }

    public void onDestroy() {

    }

}
