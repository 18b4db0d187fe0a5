// Stand-in for Facebook Audience Network's InterstitialAd: no ad server here, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Never loaded, so there is nothing to show and the listener is never called.
    public boolean show() {
        return false;
    }

    public void setAdListener(AbstractAdListener listener) {
    }
}
