// Stand-in for Google Mobile Ads' InterstitialAd: no ad server here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    // Never loaded, so there is nothing to show and the listener is never called.
    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
