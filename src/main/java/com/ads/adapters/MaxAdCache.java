/*
 * The constructor takes over the interstitial's listener, so load results land in this object
 * rather than in the request that created the ad. Entries live in AdapterBase.maxAdCache under
 * adsKey; this class itself only removes its entry, on a failed load. A request that reuses the ad
 * reads isLoadAds, getAdInfo and getCreativeId. It registers its own review listener to get a
 * creative id that arrives later.
 */
package com.ads.adapters;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import utils.LogUtil;

/**
 * A MAX interstitial parked after a C2S time-out while it still loads. It listens to the ad,
 * knows whether it loaded and keeps its ad info and creative id; a creative id that comes later
 * is forwarded to the request that reuses the ad. A load that fails removes the entry.
 */
public class MaxAdCache implements MaxAdReviewListener {
    private static final String TAG = "MaxAdCache ";
    private final String adsKey;
    private final MaxInterstitialAd interstitialAd;
    private MaxAd adInfo;
    private String creativeId = "";
    /**
     * Set true only by a successful load and back to false on a failed one.
     */
    private boolean isLoadAds = false;
    private MaxAdReviewListener maxAdReviewListener;

    public MaxAdCache(@NonNull String adsKey, MaxInterstitialAd interstitialAd) {
        log("create adsKey " + adsKey);
        this.adsKey = adsKey;
        this.interstitialAd = interstitialAd;
        // Until a caller sets another listener, display, hide and click events go to the empty
        // handlers below.
        this.interstitialAd.setListener(maxAdListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private final MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("onAdLoaded " + adsKey);
            adInfo = maxAd;
            isLoadAds = true;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed " + adsKey);
            isLoadAds = false;
            // A failed load drops the key from the shared store, so the next request does not find
            // this ad.
            AdapterBase.maxAdCache.removeMaxAds(adsKey);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        }
    };

    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, maxAd);
        }
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    private void log(String s) {
        LogUtil.LogDByDebug(TAG + s);
    }
}
