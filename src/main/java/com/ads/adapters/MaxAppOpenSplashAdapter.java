/*
 * Loads and shows an AppLovin MAX app-open ad as a splash, either in waterfall mode or in
 * client-side bidding mode depending on isBidding(). startRequestAd resets per-request state,
 * takes the first pid and initializes the SDK, and the init callback then calls loadAd to build a
 * fresh MaxAppOpenAd with its listeners and report the request. On load, the adapter resolves the
 * serving network's child placement and VirIds through MaxBidManager and takes the price from the
 * ad revenue. It then fills extraReportParameter and the report flags for that network and
 * notifies success, passing the price when bidding. The revenue listener sends paid revenue to the
 * price reports and queues a delayed reconciliation report, and startShowAd shows the ad on the UI
 * thread only when it is ready.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import bidding.BiddingManager;
import config.AdPlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import utils.PriceFormatter;
import listener.AdListenerHolder;
import utils.LogUtil;
import utils.MaxBidManager;
import utils.PurchaseReportFilter;
import utils.RevenueReporter;

import java.util.HashMap;
import java.util.List;

/**
 *  max开屏广告
 */
public class MaxAppOpenSplashAdapter extends AdPlatformSplashBase {
    //平台id号
    public static final int ADPLAT_ID = 760;
    /**
     * Platform id used for the bidding (C2S) variant of this adapter.
     */
    public static final int ADPLAT_C2S_ID = 859;
    private static final String TAG = "------Max HotSplash ";
    //广告平台名称
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxAppOpenAd mMaxAppOpenAd;
    /**
     * VirIds matched to the child placement of the last loaded ad; it is null when MaxBidManager
     * finds no match.
     */
    private VirIds mVirIds = null;
    //bidding 类广告价格
    private double ecpm = 0;
    /**
     * Reset to "" on each request; onAdLoaded assigns it only when the price is adjusted or not
     * positive.
     */
    private String adNetWorkName = "";

    // 中转上报参数
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    private String mPid;
    /**
     * Child placement resolved in onAdLoaded; startShowAd saves bidding prices under this key.
     */
    private String childPlacementId;

    public MaxAppOpenSplashAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfigInfo, AdzConfig adzConfig, AdListenerHolder adListener) {
        super(viewGroup, context, adPlatConfigInfo, adzConfig, adListener);
    }
    /**
     * Picks the bidding floor when bidding and the configured price otherwise, and may raise ecpm
     * to that floor. With a floor of 2.0 and ecpm 1.5, a Facebook fill sets ecpm to 2.0 and
     * returns true, while any other network returns false and leaves ecpm at 1.5.
     */
    private boolean isErrorMetaPrice(String adNetWorkName) {
        double floor = 0;
        if (isBidding()) {
            floor = floorPrice;
        } else {
            floor = adPlatConfig.price;
        }
        // Facebook 返回价格低于底价时，按底价处理
        if (ecpm < floor && "Facebook".equalsIgnoreCase(adNetWorkName)) {
            ecpm = floor;
            return true;
        }
        return false;
    }
    /**
     * 广告请求超时
     */
    @Override
    public void requestTimeOut() {
        // Only logs; the ad object is kept, and the load callbacks drop late results through
        // isTimeOut.
        log("requestTimeOut");
    }
    private void loadAd() {
        // Destroys the previous instance so that each request has exactly one live MaxAppOpenAd
        // carrying these listeners.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        // Cleared so that a price from an earlier load cannot be reported for this one.
        ecpm = 0D;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // Bidding reports a request for each bidding child VirIds plus a union bid request.
        // Waterfall reports only the union request here; its per-ad request report is made in
        // setWFPlatformId or onAdLoadFailed.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        // The creative id arrives through the review listener, separately from onAdLoaded.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();//记录轮询时间
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     *
     * @return 原始平台返回的价格
     */
    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(final MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            if (ad != null) {
                String adNetWorkName = ad.getNetworkName();
                // True when the revenue comes from AppLovin's own demand rather than from a
                // mediated network.
                boolean isAppLovin = (TextUtils.equals(adNetWorkName, NETWORK_NAME_EXCHANGE)
                        || TextUtils.equals(adNetWorkName, NETWORK_NAME));
                //判断是否上报给服务器端
                boolean canReport = PurchaseReportFilter.canReportPurchase(ad.getRevenue(),
                        PurchaseReportFilter.getAdzPlatByName(adNetWorkName), adzConfig.priceFilterMap);
                // Pid under which non-AppLovin revenue and its creative id are tracked in
                // BiddingManager.
                String reportPid = ReportUtils.getReportPid(ad, adzConfig, isBidding());
                //上报服务器端价格
                if (canReport && ad.getRevenue() > 0) {
                    // Revenue per impression is scaled by one million, so 0.0025 becomes 2500
                    // before formatting.
                    String requestPrice = PriceFormatter.formatPrice(ad.getRevenue() * 1000000);
                    if (isAppLovin) {
                        reportAdvPrice(requestPrice, 1);
                    } else {
                        BiddingManager.getInstance().reportPrice(reportPid, requestPrice, mPid);
                    }
                    //上报给自身服务器统计
                    reportUnionAdvPrice(requestPrice);
                }
                //收益对账上报
                RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetWorkName);
                adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, isAppLovin, reportPid, canReport);
            }
        }
    };

    private void reportMaxValue(RevenueReporter.AdsRevenueBean adsRevenueBean, boolean isAppLovin, String reportPid, boolean canReport) {
        // After 2000 ms on the main thread, creativeId is read when the runnable runs, not when
        // revenue arrives, so a creative id set by the review listener within that window is
        // included.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // For mediated networks, the creative id is taken from what BiddingManager
                    // holds under reportPid.
                    String bidCreativeId = BiddingManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(bidCreativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReport);
            }
        }, 2000);
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            String adNetWorkName = "";
            // A null network name becomes "" because the switch statements in setBidPlatformId and
            // setWFPlatformId would throw on a null string.
            if (ad.getNetworkName() != null) {
                adNetWorkName = ad.getNetworkName();
            }
            log("mSplashLoadName: " + adNetWorkName);
            // Maps the serving network and its placement to the child placement id, which then
            // selects the matching VirIds.
            childPlacementId = MaxBidManager.getInstance().getMaxBiddingReportPid(adNetWorkName, ad.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = MaxBidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();
            // This call may raise ecpm to the floor, so the bid notified below already uses the
            // adjusted value.
            // 价格异常或为0时，上报填充价格
            if (isErrorMetaPrice(adNetWorkName) || ecpm <= 0) {
                reportFilledValueEvent(adNetWorkName, childPlacementId, ad.getRevenue());
                MaxAppOpenSplashAdapter.this.adNetWorkName = adNetWorkName;
            }

            // Bidding passes the possibly floor-adjusted ecpm with the success notice; waterfall
            // reports success without a price.
            if (isBidding()) {
                setBidPlatformId(adNetWorkName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(adNetWorkName);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, final MaxError maxError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // In waterfall mode a failed load still reports the request; on success this happens
            // only for the two AppLovin network names.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("onAdLoadFailed： errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden: ");
            notifyCloseAd();
        }
    };



    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
    }

    /**
     * Reports one bid-price request for each configured VirIds entry whose bidding value is 1; a
     * null or empty list reports nothing.
     */
    public void reportChildBidRequest() {
        List<VirIds> virIds = adPlatConfig.admobPlatVirIds;
        if (virIds == null || virIds.isEmpty()) {
            return;

        }
        for (VirIds itemVirIds : virIds) {
            if (itemVirIds.getBidding() == 1) {
                reportBidPriceRequest(itemVirIds.getPlatformId(), itemVirIds.getAdzPlat(), itemVirIds.getVirId(), 3, adPlatConfig.platId);
            }
        }
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Clears parameters left from the previous ad so that keys from another network do not
        // carry over.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] splitCode = adPlatConfig.adIdVals.split(",");
        if (splitCode.length < 1) {
            return false;
        }
        mPid = splitCode[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        adNetWorkName = "";
        setCreativeId("");
        // When AdSdkManager refuses initialization at request time, the request is declined before
        // any SDK call.
        if (!AdSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AdSdkManager.getInstance().initSDK(ctx, "", new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object val) {
                // The init callback can run after the activity has closed, so the load starts only
                // while ctx is still usable.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("onInitSucceed");
                    loadAd();
                }
            }

            @Override
            public void onInitFail(Object val) {
                // startRequestAd has already returned true, so an init failure reaches the caller
                // only through this notice.
                notifyRequestAdFail("initFail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Bidding prices are saved under childPlacementId before showing, so startShowAd relies on
        // a prior onAdLoaded.
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready on the UI thread, nothing is shown and no error is
                // notified.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }




    /**
     * AppLovin fills are marked reportable with no extra parameters, and exchange fills are also
     * marked reportable with fixed exchange parameters. Any other network turns off data
     * reporting. Bidding reports for such a network only when its VirIds has bidding 1, and the
     * VirIds ids are then copied into extraReportParameter.
     */
    private void setBidPlatformId(String adNetWorkName) {
        switch (adNetWorkName) {
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * In waterfall mode only the two AppLovin names are reportable, and they trigger
     * reportRequestAd; every other network only clears canReportData.
     */
    private void setWFPlatformId(String adNetWorkName) {
        switch (adNetWorkName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    /**
     * The log prefix tells bidding and waterfall instances apart.
     */
    private void log(String msg) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }
}
