// Stand-in for the AppLovin MAX SDK: load and show shared by the interstitial, rewarded and app open ads.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MaxFullscreenAdImpl {
    private static final MaxReward REWARD = new MaxReward() {
        @Override
        public String getLabel() { return ""; }

        @Override
        public int getAmount() { return 0; }
    };

    private final String adUnitId;
    private final MaxAdFormat format;
    public volatile MaxAdListener listener;
    public volatile MaxAdRevenueListener revenueListener;
    public volatile MaxAdReviewListener reviewListener;
    public final Map<String, Object> localExtraParameters = new HashMap<>();
    private volatile MaxAdImpl readyAd;

    public MaxFullscreenAdImpl(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public boolean isReady() { return readyAd != null; }

    public void destroy() {
        readyAd = null;
        listener = null;
        revenueListener = null;
        reviewListener = null;
    }

    public void loadAd() {
        // The fill answer is fixed from StandIn.noFill when loadAd is called and delivered after
        // StandIn's load delay, unlike the real SDK, which learns it from its network.
        final MaxError error = MaxErrorImpl.loadError(adUnitId);
        StandIn.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                MaxAdListener l = listener;
                if (error != null) {
                    if (l != null) {
                        l.onAdLoadFailed(adUnitId, error);
                    }
                    return;
                }
                MaxAdImpl ad = new MaxAdImpl(adUnitId, format, null);
                readyAd = ad;
                if (l != null) {
                    l.onAdLoaded(ad);
                }
            }
        });
    }

    /**
     * Displayed (with revenue and creative id), then hidden StandIn.closeAfterMs later; rewarded:
     * onUserRewarded before hidden unless StandIn.skipped. StandIn.failToShow: onAdDisplayFailed.
     */
    public void showAd() {
        final MaxAdImpl ad = readyAd;
        readyAd = null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener l = listener;
                if (ad == null || StandIn.failToShow) {
                    if (l != null) {
                        l.onAdDisplayFailed(ad != null ? ad : new MaxAdImpl(adUnitId, format, null), ad == null
                                ? new MaxErrorImpl(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "Ad is not ready")
                                : new MaxErrorImpl(MaxErrorCode.AD_DISPLAY_FAILED, "Ad display failed"));
                    }
                    return;
                }
                if (l != null) {
                    l.onAdDisplayed(ad);
                }
                if (l instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) l).onRewardedVideoStarted(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
                }
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        MaxAdListener l = listener;
                        // Whether the reward is given depends only on StandIn.skipped as read at
                        // close time, not on how long the ad actually played.
                        if (l instanceof MaxRewardedAdListener && !StandIn.skipped) {
                            ((MaxRewardedAdListener) l).onRewardedVideoCompleted(ad);
                            ((MaxRewardedAdListener) l).onUserRewarded(ad, REWARD);
                        }
                        if (l != null) {
                            l.onAdHidden(ad);
                        }
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }
}
