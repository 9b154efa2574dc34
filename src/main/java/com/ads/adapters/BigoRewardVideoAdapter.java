/*
 * Loads and shows a rewarded video through the Bigo ads SDK inside the AdapterBase lifecycle,
 * either in plain mode or in client-side bidding mode as chosen by isBidding(). startRequestAd
 * parses the app id and slot id and initialises the SDK through BigoSdkManager. Once that succeeds
 * it loads an ad, and the result arrives at loadListener. The loaded ad is kept in mRewardVideoAd,
 * which isLoaded, startShowAd, receiveBidResult and onFinishClearCache all read, and its
 * interaction callbacks become the base class's notify events. In bidding mode the SDK price is
 * divided by 1000 when reported, and the win price is multiplied back by 1000 when a loss is sent.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import utils.LogUtil;

/**
 * @description 激励视频
 */
public class BigoRewardVideoAdapter extends AdapterBase {

    public static final int ADPLAT_ID = 154;//广告平台id
    public static final int ADPLAT_C2S_ID = 224;//C2S广告平台id

    /**
     * The single loaded ad: null until onAdLoaded stores one, and null again after
     * onFinishClearCache destroys it.
     */
    private RewardVideoAd mRewardVideoAd;


    public BigoRewardVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder mAdListener) {
        super(context, adPlatConfig, adzConfig, mAdListener);
    }


    private void log(String msg) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Bigo C2S Video " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Bigo Video " + msg);
        }
    }

    @Override
    public boolean isLoaded() {
        // An expired ad counts as not loaded, so startShowAd will not show it either.
        return mRewardVideoAd != null && !mRewardVideoAd.isExpired();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        if (mRewardVideoAd != null) {

            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winPrice, String lossReason, Map<String, Object> extra) {
        super.receiveBidResult(isWinBid, winPrice, lossReason, extra);
        // Notices are sent only in bidding mode and only when the loaded ad carries a bid, so a
        // result that arrives before any load changes nothing.
        if (isBidding() && mRewardVideoAd != null && mRewardVideoAd.getBid() != null) {
            AdBid bid = mRewardVideoAd.getBid();

            if (isWinBid) {
                bid.notifyWin(0, "");
            } else {
                // The win price is multiplied by 1000 to undo the division in onAdLoaded; e.g. a
                // win price of 1.2 is sent as 1200.
                bid.notifyLoss(winPrice * 1000, "", 101);
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {

        log(" startRequestAd 广告开始");
        // adIdVals holds the app id and slot id separated by a comma. Java's split drops trailing
        // empty parts, so a value ending in a comma yields one part and the request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];
        final String slotId = ids[1];
        log("pid : " + slotId);
        // ctx is cast to Activity here, in the callbacks and in startShowAd, so it must be an
        // Activity instance.
        if (TextUtils.isEmpty(appid) || slotId == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // Loading starts only from the init callback, so no request runs before the SDK is ready;
        // returning true means the request was started, not that an ad arrived.
        BigoSdkManager.getInstance().initSDK(ctx, appid, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {

                RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                        .withSlotId(slotId)
                        .build();

                RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                        .withAdLoadListener(loadListener)
                        .build();
                loader.loadAd(request);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });


        return true;
    }

    public AdLoadListener<RewardVideoAd> loadListener = new AdLoadListener<RewardVideoAd>() {
        @Override
        public void onError(@NonNull AdError error) {

            log("onError : " + error.getMessage());
            // Results that arrive after the request timed out are dropped, so a late error or ad
            // cannot notify after requestTimeOut has finished the request.
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                notifyRequestAdFail("onError");
            }

        }

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (rewardVideoAd == null) {
                    notifyRequestAdFail("RewardVideoAd null");
                    return;
                }
                // The ad is stored before the bidding check, so in bidding mode an ad without a
                // usable price is still held even though failure is reported.
                mRewardVideoAd = rewardVideoAd;
                String creativeId = rewardVideoAd.getCreativeId();
                log("creativeId:" + creativeId);

                setCreativeId(creativeId);

                mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                    @Override
                    public void onAdImpression() {
                        log("onAdImpression");
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdClicked() {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdError(@NonNull AdError adError) {

                        log("onAdError : " + adError.getMessage());

                        notifyShowAdError(adError.getCode(), adError.getMessage());

                    }

                    @Override
                    public void onAdRewarded() {
                        log("onAdRewarded");
                        notifyVideoCompleted();
                        notifyVideoRewarded("");

                    }

                    @Override
                    public void onAdOpened() {
                        log("onAdOpened");

                    }

                    @Override
                    public void onAdClosed() {
                        log("onAdClosed");
                        notifyCloseVideoAd();//广告关闭通知
                    }
                });

                if (isBidding()) {
                    // A missing bid or a price of zero or less fails the request. Otherwise the
                    // price is divided by 1000; e.g. an SDK price of 2500 is reported as 2.5.
                    if (mRewardVideoAd.getBid() != null && mRewardVideoAd.getBid().getPrice() > 0) {
                        final double price = mRewardVideoAd.getBid().getPrice() / 1000.0;
                        notifyRequestAdSuccess(price);
                    } else {
                        notifyRequestAdFail("bidding price null");
                    }

                } else {
                    notifyRequestAdSuccess();
                }


            }
        }

    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-checked on the UI thread because the ad may have been cleared or may have
                // expired since startShowAd was called.
                if (mRewardVideoAd != null && !mRewardVideoAd.isExpired()) {
                    mRewardVideoAd.show((Activity) ctx);
                }
            }
        });
    }


}
