/*
 * Interstitial adapter that first runs a bid through a BidMachine InterstitialRequest and reports
 * the auction price, then loads and shows an InterstitialAd built from that same request. The
 * order of calls matters: preLoadBid must have built the request before startRequestAd can load,
 * because the load reads the stored interstitialRequest. receiveBidResult passes the win or loss
 * back to the SDK, and startShowAd shows the ad on the UI thread. The request, the auction result
 * and the ad sit in fields shared by these calls, and onFinishClearCache destroys the first two
 * and the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.AdContentType;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.Map;

import bid.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

public class BidmachineInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_C2S_ID = 870;

    public BidmachineInterstitialAdapter(Context context, AdPlatConfig platConfig,
                                         AdzConfig adConfig, AdListenerHolder listener) {
        super(context, platConfig, adConfig, listener);

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Bidmachine C2S Inter -" + msg);
    }

    /**
     * 广告的准备状态
     */
    @Override
    public boolean isLoaded() {
        // Ready only when an ad object exists and the SDK says it can be shown, so this is false
        // before startRequestAd and after cleanup.
        return interstitialAd != null && interstitialAd.canShow();
    }

    /**
     * 平台被销毁的时候处理清除缓存内容
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The ad and the request are each destroyed and set to null, so isLoaded then returns
        // false and receiveBidResult skips the SDK notify.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (interstitialRequest != null) {
            interstitialRequest.destroy();
            interstitialRequest = null;
        }
    }

    private InterstitialAd interstitialAd;
    private InterstitialRequest interstitialRequest;
    private AuctionResult auctionResult;

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity, so this adapter needs an Activity context; a null or finishing
        // one means no bid is made.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // Only the first comma-separated value is used, both as the SDK init key and as the
        // placement prefix; a value made only of commas, such as ",,", splits to length 0 and
        // returns null.
        String[] appidAdIds = adPlatConfig.adIdVals.split(",");
        if (appidAdIds.length < 1)
            return null;

        // While the SDK is not initialised, this call only starts init and returns null, so no bid
        // is placed this round.
        if (!BidmachineSdkManager.getInstance().isInit()) {
            BidmachineSdkManager.getInstance().initSDK(ctx, appidAdIds[0], null);
            return null;
        }

        // The placement id is the first config value with "inter" appended, for example "abc"
        // becomes "abcinter".
        String adUnitId = appidAdIds[0] + "inter";
        interstitialRequest = new InterstitialRequest.Builder()
                .setAdContentType(AdContentType.All)
                .setPlacementId(adUnitId)
                .setListener(new InterstitialRequest.AdRequestListener() {
                    @Override
                    public void onRequestSuccess(@NonNull InterstitialRequest request, @NonNull AuctionResult auctionResult) {

                        log("onRequestSuccess");
                        if (auctionResult != null) {
                            BidmachineInterstitialAdapter.this.auctionResult = auctionResult;
                            // The auction price is divided by 1000 before being reported, for
                            // example 2500.0 gives 2.5.
                            double ecpm = BidmachineInterstitialAdapter.this.auctionResult.getPrice() / 1000.0;
                            log(" auction success price " + ecpm);
                            notifyBidPrice(ecpm);
                        } else {
                            // A null result is still answered, with price 0.
                            notifyBidPrice(0);
                        }
                    }

                    public void onRequestFailed(@NonNull InterstitialRequest request, @NonNull BMError e) {
                        log("onRequestFailed " + e.toString());
                        notifyBidPrice(0);
                    }

                    // Expiry is only logged: no price is sent and any stored auctionResult stays.
                    public void onRequestExpired(@NonNull InterstitialRequest request) {
                        log("onRequestExpired ");

                    }
                })
                .build();

        interstitialRequest.request(ctx);
        // A non-null return, unlike the null returns above, means a request was sent; the price
        // arrives later through notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String currency, Map<String, Object> mapParams) {
        // The base class handles the result first; the SDK hears of the win or loss only while a
        // request is still held.
        super.receiveBidResult(isWin, price, currency, mapParams);

        if (interstitialRequest != null) {
            if (isWin) {
                interstitialRequest.notifyMediationWin();
            } else {
                interstitialRequest.notifyMediationLoss();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A fresh ad object with its own listener is built on each call and stored in the shared
        // field.
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setListener(new InterstitialListener() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                log(" onAdLoaded ");
                // creativeId stays empty when no auction result has been stored.
                String creativeId = "";
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull InterstitialAd ad, @NonNull BMError e) {
                log(" onAdFailed " + e.toString());
                // Failure is passed on with an empty reason; the SDK error is only logged.
                notifyRequestAdFail("");
            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd ad) {
                log(" onImpressionFired ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull InterstitialAd ad) {
                // Ad expiry is only logged, and nothing is sent to the framework.
                log("onAdExpired");
            }

            @Override
            public void onAdShowFailed(@NonNull InterstitialAd ad, @NonNull BMError e) {
                log(" onAdShowFailed " + e.toString());
                notifyShowAdError(e.getCode(), e.getMessage());
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd ad, boolean finished) {
                log(" onAdClosed ");
                // Close is reported whether or not the ad played to the end.
                notifyCloseAd();
            }
        });

        // The ad loads from the bid request; with no request, nothing is loaded here but true is
        // still returned.
        if (interstitialRequest != null) {
            interstitialAd.load(interstitialRequest);
        }
        return true;
    }

    // 调用show 即展示的结果
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked again inside run, because cleanup can null the ad between posting
                    // and running.
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean isPreLoadBid() {
        // Always true, marking this adapter as one that bids through preLoadBid.
        return true;
    }
}
