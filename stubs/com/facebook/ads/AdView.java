/* Stand-in for the Facebook Audience Network ad SDK (not served here): no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the banner would be: with no ad, it takes no room. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here; the real AdView requests a banner.
     */
    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
