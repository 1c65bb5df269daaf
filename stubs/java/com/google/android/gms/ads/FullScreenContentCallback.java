/*
 * STAND-IN for the Google Mobile Ads SDK (no served version has the API the app calls). There is
 * no ad server here: banners show nothing and interstitials fail to load.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
