/*
 * STAND-IN for the Google Mobile Ads SDK (no served version has the API the app calls). There is
 * no ad server here: banners show nothing and interstitials fail to load.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
