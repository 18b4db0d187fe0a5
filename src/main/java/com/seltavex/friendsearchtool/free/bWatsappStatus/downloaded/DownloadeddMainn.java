/*
 * Hub screen for saved media. Once its native ad loads, the ad is rendered into the layout, and
 * onCreate starts preloading an interstitial ad. Two handlers open the image list or the video
 * list, each with the activityName extra set to "downloaded". The system back key and the
 * on-screen back handler both go through showAdThenFinish. If the interstitial has finished
 * loading, it is shown and the activity finishes when the ad is closed; otherwise the activity
 * finishes at once.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DownloadeddMainn extends AppCompatActivity {

    /**
     * Created and loaded in onCreate. showAdThenFinish reads its loaded state later, so it must
     * exist before any back press can happen.
     */
    InterstitialAd interstitialAd;

    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadedd_mainn);

        loadNativeAd();

        // The ad unit id is set before loadAdRequest because loading needs it. Starting the load
        // here gives the ad the whole visit to get ready before the user leaves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadAdRequest();
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAdThenFinish() {
        // Show ad then finish
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }

        // This listener finishes the activity when the shown ad is closed. If the ad was not
        // loaded, finish() has already run above, and the listener is set anyway.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    public void DownloadedImage(View view) {
        Intent intent = new Intent(DownloadeddMainn.this, StatusPhotosActivity.class);
        intent.putExtra("activityName", "downloaded");
        startActivity(intent);
    }

    public void DownloadedVideo(View view) {
        Intent intent = new Intent(DownloadeddMainn.this,VideosTesting.class);
        // VideosTesting maps "downloaded" to the app's .Videos folder and gives its adapter
        // showBar 1.
        intent.putExtra("activityName", "downloaded");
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
                    // vv_up is made visible only after an ad has loaded. Any exception while
                    // rendering or attaching is swallowed, so the screen simply stays without the
                    // ad.
                    findViewById(R.id.vv_up).setVisibility(View.VISIBLE);
                    // Renders the ad into a template view of the HEIGHT_300 type, added to
                    // ad_container_fb only when that container exists in the layout.
                    View adView = NativeAdView.render(DownloadeddMainn.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so leaving this screen by the back key also passes
        // through the interstitial check.
        showAdThenFinish();
    }

    public void onBackPressedDownload(View view) {
        showAdThenFinish();
    }

}
