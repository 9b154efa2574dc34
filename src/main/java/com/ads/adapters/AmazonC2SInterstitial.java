/*
 * Runs a client-side bid for an interstitial through Amazon's SDK and then loads and shows the
 * creative that bid returned. The two phases must run in order: preLoadBid starts the SDK with the
 * first id, requests an interstitial for the slot id, and on response reports the price (zero on
 * failure) and keeps the bid info. startRequestAd later fetches the ad with that bid info on the
 * UI thread. The listener turns SDK callbacks into load, show, click and close notifications, and
 * isLoad is the readiness flag between the phases.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;

import utils.LogUtil;
import bid.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

public class AmazonC2SInterstitial extends BaseInterstitialAdapter {

    /**  Amazon插屏 的platid */
    public static final int ADPLAT_C2S_ID=872;

    private DTBAdInterstitial interstitialAd;
    /**
     * Written by the bid callback in onSuccess and consumed by fetchAd; it stays null if no bid
     * has succeeded yet.
     */
    private String bidInfo;
    /**
     * Reset to false at every preLoadBid and set true only in onAdLoaded, so isLoaded reflects the
     * current bid's fetch.
     */
    private boolean isLoad = false;

    public AmazonC2SInterstitial(Context context, AdPlatConfig platConfig, AdzConfig adzConfig
            , AdListenerHolder listener) {
        super(context, platConfig, adzConfig, listener);

    }
    @Override
    public boolean isPreLoadBid(){
        return true;
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId+"------Amazon C2S Inter "+"-"+ msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd = null;
                }
            }
        });
    }


    @Override
    public BidRequest preLoadBid() {
        //初始化时的状态
        isLoad = false;
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // The first entry goes to initSDK and the second is the slot id. For example "abc,123"
        // uses slot "123", while a single entry returns null before any request.
        String adIds[] = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }
        String slotId = adIds[1];//位置id

        AmazonSdkManager.getInstance().initSDK(ctx, adIds[0],null);

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(
                slotId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String price = SDKUtilities.getPricePoint(dtbAdResponse);
                // getPrice turns the price point into a number that is divided by 1000, so a value
                // of 2500 is reported as 2.5.
                double ecpm = AmazonSdkManager.getPrice(price) / 1000.0;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String crid = dtbAdResponse.getCrid();
                log(" creativeId:" + crid);
                setCreativeId(crid);
                notifyBidPrice(ecpm);
            }
        });
        // Returned at once, before either callback runs; the price arrives later through
        // notifyBidPrice.
        return new BidRequest();
    }


    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");
        if(ctx==null || ((Activity)ctx).isFinishing()){
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new interstitial is created on each request, replacing any earlier one, and is
                // fed the stored bid info.
                interstitialAd = new DTBAdInterstitial(ctx, listener);
                interstitialAd.fetchAd(bidInfo);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx==null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd!=null){
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Click is reported from onAdLeftApplication, not onAdClicked, and show is reported from
     * onImpressionFired, not onAdOpen.
     */
    private DTBAdInterstitialListener listener=new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            isLoad = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
            notifyClickAd();
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyShowAd();
        }
    };
}
