/* Stand-in for the Facebook Audience Network ad SDK (not served here): no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

/** Never loads, so the listener is never called. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Fetches nothing here, unlike the real SDK's ad request.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
