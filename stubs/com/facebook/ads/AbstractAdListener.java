// Stand-in for Facebook Audience Network's AbstractAdListener: callbacks with empty defaults.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onInterstitialDismissed(Ad ad) {
    }
}
