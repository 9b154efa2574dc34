/*
 * Handles a Maticoo interstitial through server-to-server bidding. preLoadBid builds a BidRequest
 * carrying a bidding token for the placement, or starts SDK initialization and returns null while
 * the SDK is not ready. The result delivered to onBidResult supplies the request id and price, and
 * receiveBidResult forwards win or loss with that result's notice URLs. startRequestAd loads by
 * placement and request id only once a request id exists, startShowAd shows on the UI thread when
 * the SDK reports the ad ready, and the shared listener turns SDK callbacks into notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import utils.LogUtil;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

public class MaticooS2SInterstitial extends BaseInterstitialAdapter {

    private static final String TAG = "------ZMaticoo S2S Interstitial ";

    /** Maticoo 插屏竞价的platId */
    public static final int ADPLAT_S2S_ID = 256;

    /**
     * Set in preLoadBid and used by isLoaded, showing, loading and destroy; it is null until a
     * request has been built.
     */
    private String placementId;
    /**
     * The bid id from the last bid result; startRequestAd refuses to load while it is empty.
     */
    private String requestId;
    private BidResult resultBidder;

    public MaticooS2SInterstitial(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder listener) {
        super(ctx, adPlatConfig, adzConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK per placement instead of being kept in a local flag.
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The bid id becomes the request id that loadInter passes to loadAd.
        requestId = bidResult.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        mInterstitialAdListener = null;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        // The first entry is the app id and the second the placement; fewer than two entries
        // yields no request.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            return null;
        }
        // While the SDK is not initialized, initialization starts and this round returns null; a
        // later preLoadBid after init builds the request.
        if(!MaticooAdsManager.getInstance().isInit()) {
            MaticooAdsManager.getInstance().initSDK(ctx, idVals[0], null);
            return null;
        } else {
            placementId = idVals[1];
            // The same timestamp goes into the token and into the request, so the two match.
            long timestamp=System.currentTimeMillis();
            String token = MaticooAds.getBiddingToken(placementId, timestamp);
            BidRequest request = new BidRequest()
                    .setAppId(idVals[0])
                    .setPlacementId(placementId)
                    .setPlatId("163")
                    .setAdzTag(adPlatConfig.platId + "")
                    .setToken(token)
                    .setTimestamp(timestamp)
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);

            // A floor is attached only when the custom parameter equals exactly "1"; a missing
            // value or "true" sends none, and TextUtils.equals accepts null.
            String returnFloorPrice = adzConfig.customParams.get("s2s_return_floor_price");
            boolean isReturnFloorPrice = TextUtils.equals(returnFloorPrice,"1");
            if (isReturnFloorPrice) {
                request.setS2s_return_floor_price(isReturnFloorPrice);
                // The floor comes from the configured ad price and is sent in USD.
                request.setBidFloor(getConfigAdPrice());
                request.setBidFloorCur("USD");
            }
            return request;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String plat, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, plat, extra);
        // Without a bid result there are no notice URLs, so only the base class learns the
        // outcome.
        if(resultBidder == null ) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, plat);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        } else {
            if(TextUtils.isEmpty(requestId)) return false;
            log("startRequestAd ");
            loadInter();
            return true;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if(ctx==null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread just before showing.
                if(isLoaded()){
                    InterstitialAd.showAd(placementId);
                }
            }
        });

    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(String pid) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String pid) {
            log("onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(String pid, Error error) {
            String errMsg="";
            if(error!=null){
                errMsg="errcode: " + error.getCode()+" errMsg: "+error.getMessage();
            }
            log("onAdDisplayFailed "+errMsg);
            // A display failure is reported as show error code 0 followed by a close, so the
            // caller is not left waiting for a close that never comes.
            notifyShowAdError(0,errMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(String pid) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdLoadFailed(String pid, Error error) {
            String errMsg="";
            if(error!=null){
                errMsg="errcode: " + error.getCode()+" errMsg: "+error.getMessage();
            }
            log("onAdLoadFailed "+errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdLoadSuccess(String pid) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }
    };

    private void loadInter() {
        // The listener is registered for the placement before loading, so the load callbacks reach
        // it.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
