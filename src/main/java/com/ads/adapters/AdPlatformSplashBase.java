package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.utils.AdsBidType;

import java.util.HashMap;

import bid.BidRequest;
import config.AdPlatformConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import tools.LogUtil;

/**
 * Base for splash adapters. It drives bidding, loading and event reporting, and forwards results
 * to coreListener until finish() clears it.
 */
public abstract class AdPlatformSplashBase extends AdAdapterState {

    public AdListenerHolder coreListener;

    public ViewGroup rootView;

    public AdPlatformSplashBase(ViewGroup viewGroup, Context cx, AdPlatformConfig adzCfg,
                                AdzConfig adCfg, AdListenerHolder adListRouterGroup) {
        this.ctx = cx;
        rootView = viewGroup;
        adzConfig = adzCfg;
        adPlatConfig = adCfg;
        coreListener = adListRouterGroup;
        // Uses the main looper, so the bid timeout fires on the UI thread and notifyBidPrice can
        // cancel it from there.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private Handler mHandler;

    // 请求超时Runnable
    private Runnable BidTimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Marks the round as expired so a late notifyBidPrice is ignored, then reports a zero
            // price.
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run banner : " + adPlatConfig.platId);
            setBidAdPrice(0.0);
            if (coreListener != null) {
                coreListener.onBidPrice(AdPlatformSplashBase.this);
            }
        }
    };

    @Override
    public BidRequest handleBidder() {
        // Each bidding round starts with a zero price and no timeout.
        isBidTimeOut = false;
        setBidAdPrice(0.0d);
        BidRequest bidRequest = preLoadBid();
        if (bidRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int reqOutTime = getReqOutTime();
                // A null bidRequest means no bid was sent. The delay is then 0, so a zero price is
                // reported at once instead of after reqOutTime.
                mHandler.postDelayed(BidTimeDownRunnable, (bidRequest != null ? reqOutTime : 0));
            } else {
                // In C2S without a preload step, loading the splash itself produces the bid.
                starLoadSplash();
            }
        }
        return bidRequest;
    }

    public BidRequest preLoadBid() {
        return null;
    }

    /**
     * 开始请求的接口
     */
    public abstract boolean startRequestAd();

    /**
     * 平台被销毁的时候处理清除缓存内容
     */
    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int waitTime) {
        // In this mode the ad was already loaded during bidding, so handle only needs to report
        // success.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return true;
        }
        return starLoadSplash();

    }

    private boolean starLoadSplash() {
        startTimer();
        boolean isStart = startRequestAd();
        if (isStart) {

            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        } else {
            // A C2S round still gets onBidPrice, so bidding is not left waiting. The price is
            // whatever was set before, which is 0 after handleBidder.
            stopTimer();
            if (getBiddingType() == AdsBidType.C2S) {
                if (coreListener != null) {
                    coreListener.onBidPrice(this);
                }
            }
            return false;
        }
    }

    @Override
    public void finish() {
        // Runs before ctx is cleared, because subclasses check the context while releasing
        // resources.
        onFinishClearCache();
        this.coreListener = null;
        this.rootView = null;
        this.ctx = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void notifyBidPrice(double price) {
        // Prices that arrive after the bid timeout or the request timeout are dropped, so each
        // round reports at most one price here.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
            }
            LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + this.floorPrice);
            setBidAdPrice(price);
            // A price at or above the floor is kept. Below the floor, the bid ends at 0.
            if (price >= floorPrice) {
                notifyBidPriceRequestSuccess();
            } else {
                if (price > 0d) {
                    notifyBidPriceRequestSuccess();
                    // A positive price under the floor still counts as answered. It is then
                    // reported lost at the floor plus less than 0.01, e.g. a floor of 1.0 gives a
                    // value in [1.0, 1.01).
                    receiveBidResult(false, floorPrice + (Math.random() / 100), "wtf", new HashMap<String, Object>());
                } else {
                    notifyReportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0.0d);
            }
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
        }
    }

    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errCode, String msg) {
        reportShowAdError(errCode, msg);
    }

    @Override
    public void notifyShowAd() {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(null, 0);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {

        // Successes that arrive after a request timeout are ignored.
        if (isTimeOut) {
            return;
        }

        if (AdsBidType.WTF == getBiddingType()) {
            setNumCount(1);
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    public void notifyPriceSuccess(double price) {
        if (isTimeOut) {
            return;
        }
        stopTimer();
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess price");
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // After a timeout, only the timer's own "requestTimeOut" failure passes. Later SDK
        // failures are dropped so the failure is not reported twice.
        if (isTimeOut && !"requestTimeOut".equals(msg)) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            // In C2S without preload, a failed load counts as a zero bid and goes to the bidding
            // listener instead of being reported as a request failure.
            setBidAdPrice(0d);
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
        } else {
            reportRequestAdFail(msg);
        }
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }
}
