/*
 * Runs an Amazon bid for a MAX banner, interstitial or rewarded ad and hands the outcome to that
 * ad as a local extra parameter. Each add method reads the slot from the adz's custom params and
 * does nothing when the slot is missing or empty. Otherwise it picks the matching ad size and
 * gives request a setter bound to the MAX ad. The bid is asynchronous, so the add methods return
 * before the parameter is set.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdzConfig;
import utils.LogUtil;

/**
 * Attaches an Amazon bid to a MAX ad when the adz names an Amazon slot (customParams
 * amazon_slot_id): the response, or the error, is set as the ad's local extra parameter.
 */
public class AmazonAdHelper {
    public static final String SLOT_KEY = "amazon_slot_id";
    private static AmazonAdHelper instance;

    /**
     * Lets request write to any of the three MAX ad types through a method reference to their
     * setLocalExtraParameter.
     */
    interface ExtraParameter {
        void set(String key, Object value);
    }

    public static synchronized AmazonAdHelper getInstance() {
        if (instance == null) {
            instance = new AmazonAdHelper();
        }
        return instance;
    }

    public void addMaxAmazonBanner(Context ctx, AdzConfig adzConfig, MaxAdView maxAd) {
        // customParams must not be null here; an absent key gives null, which TextUtils.isEmpty
        // treats as empty, so no bid is made.
        String slot = adzConfig.customParams.get(SLOT_KEY);
        if (!TextUtils.isEmpty(slot)) {
            // The banner bid is sized 320 by 50.
            request(new DTBAdSize(320, 50, slot), maxAd::setLocalExtraParameter);
        }
    }

    public void addMaxAmazonInterstitial(Context ctx, AdzConfig adzConfig, MaxInterstitialAd maxAd) {
        String slot = adzConfig.customParams.get(SLOT_KEY);
        if (!TextUtils.isEmpty(slot)) {
            request(new DTBAdSize.DTBInterstitialAdSize(slot), maxAd::setLocalExtraParameter);
        }
    }

    public void addMaxAmazonVideo(Context ctx, AdzConfig adzConfig, MaxRewardedAd maxAd) {
        String slot = adzConfig.customParams.get(SLOT_KEY);
        if (!TextUtils.isEmpty(slot)) {
            // The video bid is sized 320 by 480, the same as the interstitial path but through the
            // video size class.
            request(new DTBAdSize.DTBVideo(320, 480, slot), maxAd::setLocalExtraParameter);
        }
    }

    /**
     * On success the response goes under amazon_ad_response, and on failure the error goes under
     * amazon_ad_error. The slot id is logged in both cases.
     */
    private void request(DTBAdSize size, ExtraParameter maxAd) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(size);
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                LogUtil.LogDByDebug("AmazonAdHelper bid failed: " + size.getSlotUUID());
                maxAd.set("amazon_ad_error", adError);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse response) {
                LogUtil.LogDByDebug("AmazonAdHelper bid: " + size.getSlotUUID());
                maxAd.set("amazon_ad_response", response);
            }
        });
    }
}
