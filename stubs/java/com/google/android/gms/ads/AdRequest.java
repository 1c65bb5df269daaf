/*
 * STAND-IN for the Google Mobile Ads SDK (no served version has the API the app calls). There is
 * no ad server here: banners show nothing and interstitials fail to load.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
