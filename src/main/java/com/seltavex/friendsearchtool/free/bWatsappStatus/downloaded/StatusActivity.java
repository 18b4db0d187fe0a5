/*
 * Hub screen for current statuses, the counterpart of DownloadeddMainn. Its two handlers open the
 * image list or the video list with activityName "status", and a native ad is rendered into the
 * layout once it loads. It has no interstitial, so its on-screen back handler just finishes the
 * activity.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.bWatsappStatus.StatusPhotosActivity;
import com.seltavex.friendsearchtool.free.bWatsappStatus.video.VideosTesting;

public class StatusActivity extends AppCompatActivity {
    private NativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view lookups happen only inside onAdLoaded, not here, so they rely on the layout set
        // below being in place by the time the ad arrives.
        loadNativeAd();

        setContentView(R.layout.activity_status);
    }

    public void StatusImages(View view) {
        Intent intent = new Intent(StatusActivity.this, StatusPhotosActivity.class);
        intent.putExtra("activityName", "status");
        startActivity(intent);
    }

    public void StatusVideos(View view) {
        Intent intent = new Intent(StatusActivity.this, VideosTesting.class);
        // VideosTesting maps "status" to the status media folder and passes showBar 2 to its
        // adapter, which keeps the download and share menu visible in SpaceVideoActivity.
        intent.putExtra("activityName", "status");
        startActivity(intent);
    }

    protected void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // Same rendering as in DownloadeddMainn: vv_up shows only after a load, and
                    // any failure leaves the screen without the ad.
                    findViewById(R.id.vv_up).setVisibility(View.VISIBLE);
                    View adView = NativeAdView.render(StatusActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout nativeAdContainer = findViewById(R.id.ad_container_fb);
                    if (nativeAdContainer != null) {
                        nativeAdContainer.addView(adView);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        nativeAd.loadAd();

    }

    public void onBackPressedStatus(View view) {
        finish();
    }
}
