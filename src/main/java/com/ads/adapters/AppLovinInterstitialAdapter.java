/*
 * Requests and shows AppLovin MAX interstitial ads for one placement config, and forwards load,
 * display, click and revenue events to the base adapter and to the reporting singletons.
 * startRequestAd takes the first comma-separated id, checks that the Activity is still alive and
 * starts SDK init asynchronously. On success, loadAd builds or reuses a MaxInterstitialAd and
 * attaches its load, creative-review and revenue listeners. The load callback resolves the child
 * network's placement and price 200 ms later, then signals success. The revenue callback routes
 * price reports and sends the revenue report 2 s later, so the creative id from the review
 * listener can be attached.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import bidding.BiddingManager;
import utils.PriceFormatter;
import config.AdPlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import listener.AdListenerHolder;
import utils.LogUtil;
import utils.MaxBidManager;
import utils.PurchaseReportFilter;
import utils.RevenueReporter;

import java.util.HashMap;
import java.util.List;

/**
 * des: Max插页
 */
public class AppLovinInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 760;
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    private VirIds mVirIds = null;
    //聚合平台上报参数
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Reset to "" on every request, and set only when the loaded price was substituted or was not
     * positive; getAdNetworkName returns it.
     */
    private String adNetWorkName = "";
    /**
     * Revenue of the loaded ad. loadAd resets it to 0, and isErrorMetaPrice may raise it to the
     * configured price; getSDKPrice returns it.
     */
    private double ecpm = 0;
    /**
     * Child report pid resolved when an ad loads; startShowAd stores the bidding result under it.
     */
    private String childPlacementId;
    /**
     * Network names that MAX reports are compared with these two values to pick AppLovin-specific
     * reporting paths.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    public AppLovinInterstitialAdapter(Context context, AdPlatConfig cfg, AdzConfig adzCfg, AdListenerHolder adsListener) {
        super(context, cfg,adzCfg, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        // Clears the exchange parameters from the previous load, so they are not reported for a
        // different network.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first id is used, e.g. "abc,def" gives "abc". An empty config splits to a
        // single "" element, which the isEmpty check below rejects.
        String[] pidStrs = adPlatConfig.adIdVals.split(",");
        if (pidStrs.length < 1) {
            return false;
        }
        String placementPid = pidStrs[0];
        log("广告开始 pid : " + placementPid);
        if (TextUtils.isEmpty(placementPid)) {
            return false;
        }
        // ctx is cast to Activity, so it must be one; a finishing Activity means no request is
        // started and false is returned.
        boolean isActivity = (ctx != null && !((Activity) ctx).isFinishing());
        if (!isActivity) {
            return false;
        }
        // Cleared so that a revenue report for the new ad does not carry the previous ad's
        // creative id.
        setCreativeId("");
        if (!AdSdkManager.getInstance().InitAtRequest()) return false;
        adNetWorkName = "";
        AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        final String pid = placementPid;
        // Init completes asynchronously, so true only means the request started. The outcome
        // arrives through the notify callbacks, and the Activity is checked again because it may
        // finish during init.
        AdSdkManager.getInstance().initSDK(ctx, "", new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                boolean isActivity = (ctx != null && !((Activity) ctx).isFinishing());
                if (isActivity) {
                    log("onInitSucceed");
                    loadAd(pid);
                }
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });
        return true;

    }


    /**
     * Reuses the existing ad object when the pid is unchanged; a new object is also registered
     * with the Amazon helper. The listeners are set again on every call.
     */
    private void loadAd(String pid) {

        if (interstitialAd == null || !pid.equals(mPid)) {
            //调用Activtiy
            interstitialAd = new MaxInterstitialAd(pid, (Activity) ctx);
            AmazonAdHelper.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                // The result is handled 200 ms later on the main thread; if the request has timed
                // out or the Activity is finishing by then, the load is dropped without any
                // notification.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isActivity = (ctx != null && !((Activity) ctx).isFinishing());
                        if (isTimeOut || !isActivity) {
                            return;
                        }
                        String networkName = "";
                        if (null != maxAd.getNetworkName()) {
                            networkName = maxAd.getNetworkName();
                        }
                        log(" Inter Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());
                        // Maps the winning network and its placement to the child report pid, then
                        // looks up that pid's virtual ids.
                        childPlacementId = MaxBidManager.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = MaxBidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = maxAd.getRevenue();
                        // isErrorMetaPrice runs first and may raise ecpm, so the <= 0 test sees
                        // the raised value. Example: Facebook revenue 0.0005 with a configured
                        // price of 0.002 gives ecpm 0.002, the filled value is reported with the
                        // raw 0.0005, and adNetWorkName is set. A non-Facebook ad with revenue 0
                        // takes the same branch through ecpm <= 0.
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = networkName;
                        }
                        // Sets canReportData and any extra parameters before success is notified.
                        setWFPlatformId(networkName);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                }, 200);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log(" onAdLoadFailed : " + maxError.getMessage());
                boolean isActivity = (ctx != null && !((Activity) ctx).isFinishing());
                if (isTimeOut || !isActivity) {
                    return;
                }
                // The request is still reported before the failure is forwarded.
                reportRequestAd();
                notifyRequestAdFail(maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log(" onAdDisplayFailed :" + maxError.getMessage());
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }
        });
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    double revenue = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + revenue);
                    // The user value group price is saved only for non-bidding requests.
                    if(!isBidding()){
                        saveUserValueGroupPrice(revenue);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    //max 聚合网络名称
                    String adNetworkName = maxAd.getNetworkName();
                    // Revenue from AppLovin's own networks goes to reportAdvPrice; revenue from
                    // any other network goes to BiddingManager under the child report pid.
                    boolean isAppLovin = TextUtils.equals(adNetworkName, NETWORKNAME) || TextUtils.equals(adNetworkName, NETWORKNAME_EXCHANGE);
                    boolean canReport = PurchaseReportFilter.canReportPurchase(maxAd.getRevenue(), PurchaseReportFilter.getAdzPlatByName(adNetworkName), adzConfig.priceFilterMap);
                    String childReportPid = ReportUtils.getReportPid(maxAd, adzConfig, isBidding());
                    // Revenue is in units per impression and is scaled by 1e6 before formatting,
                    // e.g. 0.0025 becomes 2500. When reporting is filtered out or revenue is 0, no
                    // price reports are sent, but the revenue bean below is still built and sent
                    // with canReport.
                    if (canReport && maxAd.getRevenue() > 0) {
                        String priceStr = PriceFormatter.formatPrice(maxAd.getRevenue() * 1000000);
                        if (isAppLovin) {
                            reportAdvPrice(priceStr, 1);
                        } else {
                            BiddingManager.getInstance().reportPrice(childReportPid, priceStr, mPid);
                        }
                        reportUnionAdvPrice(priceStr);
                    }
                    //构建广告收益上报类
                    RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(maxAd.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), adNetworkName, isIntToVideo() ? 1 : -1);
                    adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    //价格上报
                    reportMaxValue(adsRevenueBean, isAppLovin, childReportPid, canReport);
                }

            }
        });
        //开启请求
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    /**
     * The 2000 ms delay means creativeId is read when the runnable runs, so an id set by the
     * review listener after the revenue callback is still included. Non-AppLovin networks take
     * their creative id from BiddingManager by child pid.
     */
    private void reportMaxValue(final RevenueReporter.AdsRevenueBean adsRevenueBean, final boolean isAppLovin, final String childReportPid, final boolean canReport) {
        //延迟2秒后上报广告收益
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    adsRevenueBean.setCreativeId(BiddingManager.getInstance().getCreativeId(childReportPid));
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReport);
            }
        }, 2000);
    }

    /**
     * AppLovin enables reporting and reports the request. The exchange does the same and also adds
     * platformId 805, isSubPlat 3 and the parent plat id to the extra parameters. Any other
     * network disables reporting and reports nothing here.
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

    /**
     * Only a Facebook ad (matched case-insensitively) priced below adPlatConfig.price is affected:
     * ecpm is raised to that configured price and true is returned.
     */
    private boolean isErrorMetaPrice(String name) {
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(name)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    /**
     * The bidding price is saved before showing. If the ad is not ready, the UI-thread task does
     * nothing and no error is notified.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        boolean isActivity = (ctx != null && !((Activity) ctx).isFinishing());
        if (!isActivity) return;
        //缓存竞价结果
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });

    }


    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    /**
     * Detaching the listener stops callbacks from the dropped ad from reaching this adapter; the
     * next loadAd then creates a new ad object.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    /**
     * Sends one bid-request report for each virtual id whose bidding flag is 1. It passes 3, the
     * same value getMediationType returns, together with this config's plat id.
     */
    public void reportChildBidRequest() {
        List<VirIds> virIds = adPlatConfig.admobPlatVirIds;
        if (virIds != null && !virIds.isEmpty()) {
            for (VirIds entity : virIds) {
                if (entity.getBidding() == 1) {
                    reportBidPriceRequest(entity.getPlatformId(), entity.getAdzPlat(), entity.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * A timeout ends the adapter through finish(); load callbacks that run after this return early
     * because isTimeOut is set.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String message) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Interstitial " + message);
    }
}
