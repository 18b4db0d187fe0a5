// Stand-in for Facebook Audience Network's NativeBannerAd: no ad server here, so a load reports NO_FILL.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAd {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
