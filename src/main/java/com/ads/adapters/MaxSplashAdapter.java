/*
 * Loads and shows an AppLovin MAX app-open ad as a splash, either by waterfall or by client-side
 * bidding, depending on isBidding(). startRequestAd reads the ad unit id, reports child bid
 * requests when bidding, and loadAd builds a new MaxAppOpenAd. On load, the child placement and
 * virtual ids are looked up and the ad's revenue is kept as ecpm. When bidding, the price is
 * reported and the adapter waits; in waterfall mode, success is reported and the ad is shown at
 * once. The revenue listener reports the paid price and, two seconds later, an impression record
 * carrying the creative id. The network-specific report fields are gathered in
 * extraReportParameter.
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

import utils.LogUtil;
import utils.MaxBidManager;
import utils.PurchaseReportFilter;
import utils.RevenueReporter;
import utils.RevenueReporter.AdsRevenueBean;
import config.AdPlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import listener.AdListenerHolder;
import bidding.BiddingManager;
import utils.PriceFormatter;

import java.util.HashMap;
import java.util.List;

public class MaxSplashAdapter extends AdPlatformSplashBase {
    // 渠道ID
    public final static int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;//c2s
    // 日志输出标志
    private static final String TAG = "------Max Splash ";
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * The first comma-separated entry of adIdVals, used as the MAX ad unit id for every load.
     */
    private String mPid;

    /**
     * 虚拟平台id
     */
    private String childPlacementId;
    /**
     * Virtual ids found for the network that won the load. setBidPlatformId reads them when the
     * network is not one of AppLovin's own.
     */
    private VirIds mVirIds = null;
    /**
     * Revenue of the last loaded ad. loadAd resets it to 0, and getSDKPrice returns it only when
     * it is positive.
     */
    private double ecpm = 0;
    /**
     * Filled by setBidPlatformId and setWFPlatformId and returned as is by
     * getExtraReportParameter. Entries are only added here, so keys from an earlier load stay in
     * the map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    private MaxAppOpenAd mMaxAppOpenAd;

    public MaxSplashAdapter(ViewGroup viewGroup, Context context,
                            AdPlatConfig platformConfig, AdzConfig adzConfig, AdListenerHolder listenerHolder) {
        super(viewGroup, context, platformConfig, adzConfig, listenerHolder);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * 加载完成，返回true
     */
    @Override
    public boolean isLoaded() {
        // The ad counts as loaded only while the instance exists and the SDK says it is ready.
        // After onFinishClearCache this returns false.
        if (mMaxAppOpenAd != null && mMaxAppOpenAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
    }

    @Override
    public double getSDKPrice() {
        double price = 0d;
        if (ecpm > 0) {
            price = ecpm;
        }
        return price;
    }

    public void reportChildBidRequest() {
        // Reports one bid request for each virtual id whose bidding flag is 1, passing the parent
        // platform id. Entries with any other flag are skipped.
        List<VirIds> virIdsList = adPlatConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds item : virIdsList) {
                if (item.getBidding() == 1) {
                    reportBidPriceRequest(item.getPlatformId(), item.getAdzPlat(), item.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * 超过设置时间未加载,请求超时
     */
    @Override
    public void requestTimeOut() {
        // Only logs here. The load callbacks check isTimeOut themselves and drop results that
        // arrive late.
        log("requestTimeOut");
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // split(",") drops trailing empty strings, so "," gives an empty array, caught by the
        // length check. An empty adIdVals gives [""], caught by the isEmpty check on mPid.
        String[] spaceId = adPlatConfig.adIdVals.split(",");
        if (spaceId.length < 1) {
            return false;
        }
        mPid = spaceId[0];

        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Clears any creative id left from an earlier ad. The review listener set in loadAd fills
        // it in for the new one.
        setCreativeId("");

        if (isBidding()) {
            reportChildBidRequest();
        }

        loadAd();

        return true;
    }

    /**
     * 展示广告，可在对应开屏等函数中调用，注意activity生命周期
     */
    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Prices are saved under childPlacementId, which is set in onAdLoaded and is null until a
        // load has succeeded.
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId, this.getAdPrice(), this.getLosePrice(), this.getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK call runs on the UI thread and only while the ad is ready, so showing
                // without a loaded ad does nothing.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }


    private void loadAd() {
        // Each request destroys the old MaxAppOpenAd and builds a new one. Resetting ecpm first
        // keeps a failed load from reporting the previous price.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        //打点的广告（展示出去的广告，有可能失败或者成功）
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {

            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Results that arrive after a timeout, or once the activity is gone, are dropped and
            // reported neither way.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            // Defaults to "" when the network name is null, because the switch in setBidPlatformId
            // and setWFPlatformId cannot take a null String.
            String mSplashLoadName = "";
            if (maxAd.getNetworkName() != null) {
                mSplashLoadName = maxAd.getNetworkName();
            }
            log("mSplashLoadName: " + mSplashLoadName);
            // Works out the child placement id from the network name and that network's placement,
            // then finds its virtual ids. Both are used later for reporting and for saving the bid
            // price.
            childPlacementId = MaxBidManager.getInstance().getMaxBiddingReportPid(mSplashLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = MaxBidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = maxAd.getRevenue();
            // When bidding, only the price is reported and the show waits for the auction. In
            // waterfall mode, success is reported and the ad is shown straight away.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyPriceSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
                startShowAd();
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // A display failure is followed by a close notification, the same as when the ad is
            // hidden normally.
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // The request report is sent only in waterfall mode; the failure itself is reported in
            // both modes.
            if (!isBidding())
                reportRequestAd();
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid " + maxAd);
            if (maxAd != null) {
                String networkName = maxAd.getNetworkName();
                // True when the paying network is AppLovin itself or its exchange. This decides
                // both where the price report goes and where the creative id comes from.
                boolean isAppLovin = TextUtils.equals(networkName, NETWORK_NAME) || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE);

                // Checks the revenue against the slot's price filter for the network's adz plat.
                // The result gates the price report and is also passed on with the impression
                // report.
                boolean isCanReportPurchase = PurchaseReportFilter.canReportPurchase(maxAd.getRevenue(), PurchaseReportFilter.getAdzPlatByName(maxAd.getNetworkName()), adzConfig.priceFilterMap);
                String pid = ReportUtils.getReportPid(maxAd, adzConfig, isBidding());
                if (isCanReportPurchase && maxAd.getRevenue() > 0) {
                    // Revenue is multiplied by one million before formatting; for example, a
                    // revenue of 0.5 becomes 500000.0.
                    final String price = PriceFormatter.formatPrice(maxAd.getRevenue() * 1000000d);
                    if (isAppLovin) {
                        // AppLovin's own networks report through reportAdvPrice. Other networks
                        // report through BiddingManager, keyed by the report pid and the ad unit
                        // id.
                        reportAdvPrice(price, 1);
                    } else {
                        // 展示收益回传相关逻辑
                        BiddingManager.getInstance().reportPrice(pid, price, mPid);
                    }
                }

                // ImpressionReport
                AdsRevenueBean adsRevenueBean = new AdsRevenueBean(
                        maxAd.getRevenue(),
                        adPlatConfig.platId,
                        adzConfig.adzCode,
                        maxAd.getNetworkName()
                );
                // The impression record carries the revenue precision given by the SDK, alongside
                // the revenue, platform, slot and network name.
                adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, isAppLovin, pid, isCanReportPurchase);
            }
        }
    };

    private void reportMaxValue(final AdsRevenueBean adsRevenueBean, final boolean isAppLovin, String pid,
                                final boolean canReportPurchase) {
        // The report waits 2000 ms on the main thread. creativeId is read when the task runs, not
        // when it is posted, so an id set by the review listener during the wait is included.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local creativeId hides the field. For networks other than AppLovin's,
                    // the id comes from BiddingManager by report pid, while the primary id above
                    // still uses the field.
                    String creativeId = BiddingManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    private void setBidPlatformId(String networkName) {
        // In bidding mode, AppLovin's own network only turns on data reporting, and the exchange
        // adds fixed platform fields. Any other network relies on mVirIds.
        switch (networkName) {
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
                // Without virtual ids, bidding reporting is turned off and no extra fields are
                // added. With them, the bidding flag 1 turns reporting on and their ids fill the
                // fields.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    private void setWFPlatformId(String networkName) {
        // In waterfall mode, only AppLovin's own networks send the request reports. Any other
        // network just turns data reporting off.
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;
        }
    }


    private void log(String msg) {
        if (isBidding()) {
            // When bidding, the tag "------Max Splash " is logged as "------Max C2S Splash ".
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG.replace("Splash", "C2S Splash") + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }
}
