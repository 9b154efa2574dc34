// Stand-in for the AppLovin MAX SDK: a banner ad view (a real FrameLayout); its impression (displayed,
// revenue, creative id) fires once the loaded ad is attached to a window. No auto refresh timer.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAdReviewListener reviewListener;
    private MaxAdImpl ad;
    private boolean impressed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    public void setAdReviewListener(MaxAdReviewListener listener) { this.reviewListener = listener; }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    public void setLocalExtraParameter(String key, Object value) { localExtraParameters.put(key, value); }

    public Object getLocalExtraParameter(String key) { return localExtraParameters.get(key); }

    /**
     * Empty here because this view has no refresh timer, while the real MaxAdView reloads its
     * banner on a timer until this is called.
     */
    public void stopAutoRefresh() { }

    public void loadAd() {
        final MaxError error = MaxErrorImpl.loadError(adUnitId);
        StandIn.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MaxAdViewAdListener l = listener;
                if (error != null) {
                    if (l != null) {
                        l.onAdLoadFailed(adUnitId, error);
                    }
                    return;
                }
                ad = new MaxAdImpl(adUnitId, MaxAdFormat.BANNER, null);
                impressed = false;
                if (l != null) {
                    l.onAdLoaded(ad);
                }
                maybeImpression();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
        reviewListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeImpression();
    }

    private void maybeImpression() {
        if (ad == null || impressed || destroyed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        final MaxAdImpl shown = ad;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MaxAdViewAdListener l = listener;
                if (StandIn.failToShow) {
                    if (l != null) {
                        l.onAdDisplayFailed(shown, new MaxErrorImpl(MaxErrorCode.AD_DISPLAY_FAILED, "Ad display failed"));
                    }
                    return;
                }
                if (l != null) {
                    // Banners get onAdDisplayed once per loaded ad here, while the real SDK
                    // reserves that callback for full-screen ads and does not fire it for
                    // MaxAdView.
                    l.onAdDisplayed(shown);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(shown);
                }
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(shown.getCreativeId(), shown);
                }
            }
        }, 0);
    }
}
