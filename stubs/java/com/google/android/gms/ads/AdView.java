/*
 * STAND-IN for the Google Mobile Ads SDK (no served version has the API the app calls). There is
 * no ad server here: banners show nothing and interstitials fail to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot; it stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // no ad server: nothing is shown
    }
}
