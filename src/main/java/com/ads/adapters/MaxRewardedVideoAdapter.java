/*
 * Loads and shows an AppLovin MAX rewarded ad for one ad unit and reports its fill, price and
 * revenue. startRequestAd resets per-request state and sets the AppLovin SDK to the "max"
 * mediation provider. After init it calls loadAd, which reuses or re-creates the MaxRewardedAd,
 * attaches review, ad and revenue listeners, and starts the load. onAdLoaded resolves the winning
 * child network and its price on the main thread after a 200 ms delay, then notifies success.
 * onAdRevenuePaid sends the impression price to the purchase, bidding and revenue reporters. ecpm,
 * extraReportParameter, adNetWorkName, childPlacementId and creativeId are filled by these
 * callbacks and read through the getters and by startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

import bidding.BiddingManager;
import config.AdPlatConfig;
import config.AdzConfig;
import utils.PriceFormatter;
import listener.AdListenerHolder;
import utils.LogUtil;
import utils.MaxBidManager;
import utils.PurchaseReportFilter;
import utils.RevenueReporter;

public class MaxRewardedVideoAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 760;// 广告平台枚举值 查找文本 广告平台枚举值
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Kept across requests and replaced when the unit id changes; onFinishClearCache detaches its
     * ad listener and sets it to null.
     */
    private MaxRewardedAd rewardedAd;//广告实例
    private String mPid;
    /**
     * Reporting pid resolved for the network that filled; startShowAd saves the bidding price
     * under it.
     */
    private String childPlacementId;
    private VirIds mVirIds = null;
    /**
     * Reset to 0 by each loadAd, set from the loaded ad's revenue and possibly raised by
     * isErrorMetaPrice; getSDKPrice returns it.
     */
    private double ecpm = 0;
    /**
     * Cleared at each request and filled only when the exchange network fills; the field is
     * volatile, but the map inside it is a plain HashMap.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set in onAdLoaded only when the price was substituted or was not positive; otherwise it
     * stays empty after the reset in startRequestAd.
     */
    private String adNetWorkName = "";

    public MaxRewardedVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder adListenerBase) {
        super(context, adPlatConfig, adzConfig, adListenerBase);
    }

    private void log(String str) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Video " + str);
    }

    /**
     * Can also change ecpm. With a configured price of 2.0, ecpm 0.5 and network "facebook" (case
     * does not matter), ecpm becomes 2.0 and the method returns true. Any other network returns
     * false and leaves ecpm unchanged.
     */
    private boolean isErrorMetaPrice(String networkName) {
        //Facebook 返回价格低于配置价格时，使用配置价格
        if (ecpm < adPlatConfig.price) {
            if ("Facebook".equalsIgnoreCase(networkName)) {
                ecpm = adPlatConfig.price;
                return true;
            }
        }
        return false;
    }

    private void loadAd(String pid) {

        // mPid still holds the previous unit here, so a changed pid gets a new instance and a new
        // Amazon video registration; the same pid reuses the existing one.
        if (rewardedAd == null || !pid.equals(mPid)) {
            //广告创建
            rewardedAd = MaxRewardedAd.getInstance(pid, (Activity) ctx);
            AmazonAdHelper.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }
        mPid = pid;
        // Cleared so a price from an earlier load cannot be reported for this one.
        ecpm = 0;
        // All listeners are set again on every load, whether or not the instance is new.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" onUserRewarded");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");

                // The rest of the load handling runs 200 ms later on the main looper, so the
                // timeout and activity checks apply at that later moment.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                            return;

                        String networkName = ad.getNetworkName() != null ? ad.getNetworkName() : "";
                        log(" Video Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());
                        // The child network's placement is mapped to a reporting pid, and then to
                        // virtual ids, through MaxBidManager.
                        childPlacementId = MaxBidManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = MaxBidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();
                        // isErrorMetaPrice runs first and may raise ecpm. When it fires or the
                        // revenue is zero or negative, the fill event gets the raw ad revenue, not
                        // the substituted ecpm.
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
                            adNetWorkName = networkName;
                        }
                        // Called before the success notification, so canReportData and the extra
                        // parameters are set when success handlers run.
                        setWFPlatformId(networkName);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                }, 200);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed");
                notifyVideoStarted();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                log(" onRewardedVideoCompleted");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());

                // The error is logged before the guard; after a timeout, or while the activity is
                // finishing, no request report and no failure notification are sent.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                    return;
                reportRequestAd();
                notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("  onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(), error.getMessage());
            }

        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);

                if (null != ad) {
                    double auctionPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + auctionPrice);
                    // The user value group price is saved only for non-bidding configs.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(auctionPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String adNetworkName = ad.getNetworkName();
                    // Compared exactly against both AppLovin names; TextUtils.equals treats a null
                    // network name as not matching.
                    boolean isAppLovinNetWork = TextUtils.equals(adNetworkName, NETWORKNAME) || TextUtils.equals(adNetworkName, NETWORKNAME_EXCHANGE);
                    String plat = PurchaseReportFilter.getAdzPlatByName(adNetworkName);
                    boolean canPurchase = PurchaseReportFilter.canReportPurchase(ad.getRevenue(), plat, adzConfig.priceFilterMap);
                    String reportPidForMax = ReportUtils.getReportPid(ad, adzConfig, isBidding());
                    // A price is reported only when the filter allows it and revenue is positive.
                    // It is scaled to micro units: revenue 0.0025 passes 2500.0 to
                    // PriceFormatter.formatPrice.
                    if (canPurchase && ad.getRevenue() > 0) {
                        String pricePrecise6 = PriceFormatter.formatPrice(ad.getRevenue() * (1000 * 1000));
                        //上报
                        if (isAppLovinNetWork) {
                            // AppLovin's own fills use reportAdvPrice; other networks report
                            // through BiddingManager, keyed by reportPidForMax and the MAX unit.
                            reportAdvPrice(pricePrecise6, 1);
                        } else {
                            BiddingManager.getInstance().reportPrice(reportPidForMax, pricePrecise6, mPid);
                        }
                        reportUnionAdvPrice(pricePrecise6);
                    }
                    // The revenue bean is built even when canPurchase is false; the reporter gets
                    // canPurchase and decides.
                    RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetworkName, 0);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(adsRevenueBean, isAppLovinNetWork, reportPidForMax, canPurchase);
                }
            }
        });

        rewardedAd.loadAd();

        // The rotation request time and the union request are recorded after loadAd is called, not
        // when the load finishes.
        setRotaRequestTime();
        reportUnionRequest();
    }

    /**
     * The bean is finished 2 seconds later, so creativeId is read when the task runs; a value the
     * review listener sets in the meantime is included.
     */
    private void reportMaxValue(RevenueReporter.AdsRevenueBean adsRevenueBean, boolean isAppLovinNetWork, String reportPidForMax, boolean canPurchase) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovinNetWork) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // For other networks, the creative id comes from BiddingManager under the
                    // report pid, not from the review listener.
                    String biddingCreativeId = BiddingManager.getInstance().getCreativeId(reportPidForMax);
                    adsRevenueBean.setCreativeId(biddingCreativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canPurchase);
            }
        }, 2 * 1000);
    }


    /**
     * AppLovin enables data reporting and reports the request. The exchange also adds the
     * platformId, isSubPlat and pPlatId tags. Any other network disables data reporting and sends
     * no request report.
     */
    private void setWFPlatformId(String networkName) {
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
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

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null) {
            // The ad listener is detached before the reference is dropped, so the old instance no
            // longer sends ad events to this adapter.
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /**
     * Sends one bid-price request report for each virtual id in admobPlatVirIds whose bidding flag
     * is 1; a null or empty list sends none.
     */
    public void reportChildBidRequest() {
        List<VirIds> adPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (null != adPlatVirIds && !adPlatVirIds.isEmpty()) {
            for (VirIds virid : adPlatVirIds) {
                if (virid.getBidding() == 1) {
                    reportBidPriceRequest(
                            virid.getPlatformId(),
                            virid.getAdzPlat(),
                            virid.getVirId(),
                            3,
                            adPlatConfig.platId
                    );
                }
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        setNeedOnHiddenReLoad(true);
        //请求新的广告
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first field is used; an empty adIdVals splits to one empty element, which the
        // isEmpty check below rejects.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 1)
            return false;

        String pid = adIdVals[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid))
            return false;
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        // Values from the previous ad are reset so they are not reported for this one.
        setCreativeId("");
        adNetWorkName = "";
        // If InitAtRequest returns false, the request fails synchronously without notifying.
        if (!AdSdkManager.getInstance().InitAtRequest())
            return false;

        // The mediation provider is set before initSDK is called.
        AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AdSdkManager.getInstance().initSDK(ctx, "", new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // The init callback may come after the activity has started finishing, so it is
                // checked again.
                if (ctx == null || ((Activity) ctx).isFinishing())
                    return;
                log("onInitSucceed");
                loadAd(pid);

            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });
        // true only means init was requested; the load result arrives later through the listeners.
        return true;
    }

    @Override
    public void startShowAd() {

        log("startShowAd");

        //广告展示
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;

        // The bidding price is saved before the show is posted, even if the ad is no longer ready
        // when the runnable runs.
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked again on the UI thread just before showAd.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

}
