/* Stand-in for the Google Mobile Ads SDK (not served here): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads: isLoaded() stays false and show() does nothing. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing here, unlike the real SDK's ad request.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
