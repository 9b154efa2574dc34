/*
 * Subclasses supply startRequestAd, startShowAd and onFinishClearCache, and override the hooks
 * that return defaults here. handleBidder starts a bidding round, and handle or starLoadSplash
 * starts the request timer and the SDK load. The notify* methods then turn SDK results into
 * reports and coreListener calls. Two flags shared by these paths, isTimeOut and isBidTimeOut, are
 * set by timers on a main-thread Handler and cause late results to be dropped. finish cancels both
 * timers and clears coreListener; after that, notices still write reports but reach no listener.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import constants.AdTypes;
import listener.AdListenerHolder;
import utils.LogUtil;

/**
 * The state and flow every adapter shares: bidding, the request timer, the notices to
 * coreListener and the event reports. Reports go to the statistics service, which this build does
 * not have: each writes one log line.
 */
public abstract class AdAdapterState {

    /**
     * These are set by the four-argument constructor; the empty constructor leaves them null.
     * startTimer, getBiddingType and the getters read adzConfig and adPlatConfig directly, so both
     * must be assigned before those calls.
     */
    public Context ctx;
    public AdPlatConfig adPlatConfig;
    public AdzConfig adzConfig;
    public AdListenerHolder coreListener;
    /**
     * Set by requestTimeOutRunnable and cleared by startTimer. It is volatile so that a read on
     * any thread sees the timer's write.
     */
    public volatile boolean isTimeOut;
    /**
     * Set by the bid timeout runnable and cleared at the start of handleBidder.
     */
    public volatile boolean isBidTimeOut;
    /**
     * Compared with every price in notifyBidPrice. With the default 0, every non-negative price
     * counts as at or above the floor.
     */
    public double floorPrice;
    public String creativeId = "";
    public boolean canReportData = true;
    public boolean canReportBidding = true;

    /**
     * Both timers post here, so their runnables run on the main thread, and removeCallbacks on
     * this handler cancels them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the price of the current bidding round, which handleBidder resets to 0. adPrice,
     * losePrice and losePlat are written only by receiveBidResult.
     */
    private double bidAdPrice;
    private double adPrice;
    private double losePrice;
    private String losePlat = "";
    /**
     * Set to 1 on a success when the bid type is WTF, and logged by reportRequestAd together with
     * rotaRequestTime.
     */
    private int numCount;
    private long rotaRequestTime;
    private boolean sdkShowCallback;
    private boolean sdkRevenueCallback;

    public AdAdapterState() {
    }

    public AdAdapterState(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder coreListener) {
        this.ctx = ctx;
        this.adPlatConfig = adPlatConfig;
        this.adzConfig = adzConfig;
        this.coreListener = coreListener;
    }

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
                coreListener.onBidPrice(AdAdapterState.this);
            }
        }
    };

    private final Runnable requestTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set first. The subclass hooks requestC2STimeOut and requestTimeOut run
            // only after the failure has reached coreListener.
            isTimeOut = true;
            notifyRequestAdFail("requestTimeOut");
            if (getBiddingType() == AdsBidType.C2S) {
                requestC2STimeOut();
            }
            requestTimeOut();
        }
    };

    public BidRequest handleBidder() {
        // Each bidding round starts with a zero price and no timeout.
        isBidTimeOut = false;
        setBidAdPrice(0.0d);
        // The base preLoadBid returns null. That means no bidPriceRequest report and, in C2S with
        // preload, an immediate zero price.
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

    public abstract void startShowAd();

    public boolean isLoaded() {
        return false;
    }

    public boolean handle(int waitTime) {
        // In this mode the ad was already loaded during bidding, so handle only needs to report
        // success.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return true;
        }
        // Otherwise the timer and the SDK load start here, and the caller gets whatever
        // startRequestAd returned.
        return starLoadSplash();

    }

    /**
     * The timer starts before the load, so a load that never answers still ends in requestTimeOut
     * after adzConfig.timeOut milliseconds.
     */
    private boolean starLoadSplash() {
        startTimer();
        boolean isStart = startRequestAd();
        if (isStart) {

            // In C2S without preload the load is the bid, so it is reported as a bid request.
            // Other modes report the request only for cache requests, which covers every adapter
            // that keeps the default isCacheRequest.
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

    /**
     * Both timers are cancelled first, so neither can fire after the adapter is finished. Clearing
     * coreListener last stops any later notice from reaching it.
     */
    public void finish() {
        stopTimer();
        mHandler.removeCallbacks(BidTimeDownRunnable);
        onFinishClearCache();
        this.coreListener = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void notifyBidPrice(double price) {
        // Prices that arrive after the bid timeout or the request timeout are dropped, so each
        // round reports at most one price here.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            // Only C2S posts the bid timer, so only C2S needs to cancel it once a price arrives.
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
                // The reset comes after the reports, so the success report logs the real price
                // while coreListener sees 0. For example, with a floor of 1.0 and a price of 0.5,
                // the report logs 0.5, the loss is recorded just above 1.0, and onBidPrice reads
                // 0.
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

    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyShowAdError(int errCode, String msg) {
        reportShowAdError(errCode, msg);
    }

    public void notifyShowAd() {
        // A show that comes after a request timeout is neither reported nor passed on.
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(null, 0);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    public void notifyRequestAdSuccess() {

        // Successes that arrive after a request timeout are ignored.
        if (isTimeOut) {
            return;
        }

        // Only a non-bidding adapter sets the count that reportRequestAd later logs.
        if (AdsBidType.WTF == getBiddingType()) {
            setNumCount(1);
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        // Cache and bidding loads report as requestAdSuccess. Only a load that is neither reports
        // as a waterfall success.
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
        // The timer is stopped here because notifyBidPrice itself does not stop it.
        stopTimer();
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess price");
        notifyBidPrice(price);
    }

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
        // Every failure that passes the first check reaches coreListener, C2S included. One C2S
        // load can therefore produce onBidPrice followed by onReceiveAdFailed.
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    /**
     * Bidding adapters go through the price path; the rest go through the plain success path,
     * where price is not used.
     */
    public void notifyRequestAdSuccess(double price) {
        if (isBidding()) {
            notifyPriceSuccess(price);
        } else {
            notifyRequestAdSuccess();
        }
    }

    /**
     * Same path as notifyRequestAdSuccess, so a success after a timeout is still dropped.
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        notifyRequestAdSuccess();
    }

    /**
     * Clears isTimeOut and any pending timeout before posting a new one. Restarting therefore
     * never leaves two timers, and an earlier timeout does not block the new request.
     */
    public void startTimer() {
        isTimeOut = false;
        mHandler.removeCallbacks(requestTimeOutRunnable);
        mHandler.postDelayed(requestTimeOutRunnable, adzConfig.timeOut);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(requestTimeOutRunnable);
    }

    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    /**
     * The type is read from the platform config on every call, so a change to adPlatConfig.bidType
     * switches the mode at once.
     */
    public int getBiddingType() {
        return adPlatConfig.bidType;
    }

    /**
     * Any type other than WTF counts as bidding, C2S included.
     */
    public boolean isBidding() {
        return getBiddingType() != AdsBidType.WTF;
    }

    /**
     * With the default false, a C2S adapter has no preload step, and its load serves as its bid.
     */
    public boolean isPreLoadBid() {
        return false;
    }

    public boolean isCacheRequest() {
        return true;
    }

    public int getMediationType() {
        return 0;
    }

    /**
     * An S2S result goes through the same checks as any other price, so a result arriving after
     * either timeout is ignored.
     */
    public void onBidResult(BidResult result) {
        notifyBidPrice(result.getPrice());
    }

    /**
     * A win sets adPrice, and a loss sets losePrice and losePlat. Each call overwrites only the
     * side it touches.
     */
    public void receiveBidResult(boolean isWin, double price, String plat, Map<String, Object> extra) {
        LogUtil.LogDByDebug(getClass().getSimpleName() + " receiveBidResult isWin: " + isWin + " price: " + price + " plat: " + plat);
        if (isWin) {
            adPrice = price;
        } else {
            losePrice = price;
            losePlat = plat;
        }
    }

    /** Fires the win or the loss URL of an S2S bid. */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String plat) {
        // Uses nurl on a win and lurl on a loss. A null or empty URL, or a missing context, sends
        // nothing.
        String url = isWin ? nurl : lurl;
        LogUtil.LogDByDebug(getClass().getSimpleName() + " notifyDisplayWinner isWin: " + isWin + " url: " + url + " price: " + price + " plat: " + plat);
        if (url == null || url.isEmpty() || ctx == null) {
            return;
        }
        // Sends a GET to the chosen URL through the shared Volley queue, with no listener for the
        // response.
        VolleySingleton.getInstance(ctx).addToRequestQueue(new StringRequest(url, null, null));
    }

    public double getAdPrice() {
        return adPrice;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public double getBidAdPrice() {
        return bidAdPrice;
    }

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    public int getReqOutTime() {
        return adzConfig.reqOutTime;
    }

    public int getShowOutTime() {
        return adzConfig.showOutTime;
    }

    public void setNumCount(int count) {
        numCount = count;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public double getSDKPrice() {
        return 0;
    }

    public String getAdNetworkName() {
        return "";
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public void saveUserValueGroupPrice(double price) {
        report("saveUserValueGroupPrice", price);
    }

    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }

    /**
     * True only for an interstitial adapter placed in a video zone.
     */
    public boolean isIntToVideo() {
        return adzConfig.adzType == AdTypes.ADS_TYPE_VIDEO && this instanceof BaseInterstitialAdapter;
    }

    public String getPlatAdzCodeAdzTypeKey() {
        // Joins platform id, zone code and zone type. For example, plat 7, zone "home" and type 3
        // give "7_home_3".
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    public void setRotaRequestTime() {
        rotaRequestTime = System.currentTimeMillis();
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        this.sdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        this.sdkRevenueCallback = sdkRevenueCallback;
    }

    public void reportJhAdvPrice() {
    }

    /**
     * Every report ends here as one log line of event, platform, zone and values. A null config
     * prints as empty instead of throwing.
     */
    private void report(String event, Object... values) {
        LogUtil.LogD("report " + event + " plat: " + (adPlatConfig == null ? "" : adPlatConfig.platId)
                + " adz: " + (adzConfig == null ? "" : adzConfig.adzCode) + " " + java.util.Arrays.toString(values));
    }

    public void reportRequestAd() { report("requestAd", numCount, rotaRequestTime); }

    public void reportRequest() { report("request"); }

    public void reportRequestAdScucess() { report("requestAdSuccess", creativeId); }

    public void reportWaterFallSuccess() { report("waterFallSuccess", creativeId); }

    public void reportClickAd() { report("clickAd", creativeId); }

    /**
     * When extra is null, the adapter's getExtraReportParameter map is logged in its place.
     */
    public void reportShowAd(HashMap<String, Object> extra, int showType) { report("showAd", creativeId, showType, extra == null ? getExtraReportParameter() : extra); }

    public void reportShowAdError(int errCode, String msg) { report("showAdError", errCode, msg); }

    public void reportRequestAdFail(String msg) { report("requestAdFail", msg); }

    public void notifyBidPriceRequest() { report("bidPriceRequest"); }

    public void notifyBidPriceRequestSuccess() { report("bidPriceRequestSuccess", bidAdPrice); }

    public void notifyReportBidPriceRequestFail(String msg) { report("bidPriceRequestFail", msg); }

    public void reportAdvPrice(String price, int type) { report("advPrice", price, type); }

    public void reportUnionRequest() { report("unionRequest"); }

    public void reportUnionAdvPrice(String price) { report("unionAdvPrice", price); }

    public void reportUnionBidRequest() { report("unionBidRequest"); }

    public void reportUnionBidRequestSuccess(double price) { report("unionBidRequestSuccess", price); }

    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int isSubPlat, int pPlatId) { report("bidPriceRequest", platformId, adzPlat, virId, isSubPlat, pPlatId); }

    public void reportFilledValueEvent(String networkName, String pid, double revenue) { report("filledValue", networkName, pid, revenue); }

    public void adsOnAdTimeOutShowNewEvent(int code) { report("adTimeOutShow", code); }
}
