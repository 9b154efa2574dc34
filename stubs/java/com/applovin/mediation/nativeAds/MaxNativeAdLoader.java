// Stand-in for the AppLovin MAX SDK: loads native ads (answered without a view, to be rendered with render).
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import standin.StandIn;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private volatile MaxNativeAdListener listener;
    private volatile MaxAdReviewListener reviewListener;
    private volatile boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) { this.adUnitId = adUnitId; }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void setAdReviewListener(MaxAdReviewListener listener) { this.reviewListener = listener; }

    public void loadAd() {
        final MaxError error = MaxErrorImpl.loadError(adUnitId);
        StandIn.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                MaxNativeAdListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                if (error != null) {
                    l.onNativeAdLoadFailed(adUnitId, error);
                    return;
                }
                MaxNativeAd nativeAd = new MaxNativeAd("Stand-in ad", "A native ad of the stand-in network.",
                        "Advertiser", 16f / 9f);
                // The view argument is always null here, while the real loader passes a filled
                // view when a template or binder was set up for it.
                l.onNativeAdLoaded(null, new MaxAdImpl(adUnitId, MaxAdFormat.NATIVE, nativeAd));
            }
        });
    }

    /** Fills the view with the ad's assets; the creative id follows on the main looper. */
    public boolean render(MaxNativeAdView view, final MaxAd ad) {
        if (destroyed || view == null || ad == null || ad.getNativeAd() == null) {
            return false;
        }
        view.render(ad.getNativeAd());
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MaxAdReviewListener l = reviewListener;
                if (l != null) {
                    l.onCreativeIdGenerated(ad.getCreativeId(), ad);
                }
            }
        }, 0);
        return true;
    }

    /**
     * This stub frees nothing here, unlike the real loader, which destroys the given ad.
     */
    public void destroy(MaxAd ad) { }

    public void destroy() {
        destroyed = true;
        listener = null;
        reviewListener = null;
    }
}
