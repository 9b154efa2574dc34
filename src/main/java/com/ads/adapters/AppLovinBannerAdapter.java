/*
 * Wraps an AppLovin MAX adaptive banner as a BannerAdapter. startRequestAd checks the first ad id
 * and SDK init, builds a MaxAdView, attaches review, ad and revenue listeners, stops auto-refresh
 * and starts the load. The load callback records the winning network and resolves its child
 * placement and VirIds through MaxBidManager. It then sets the eCPM, fills extraReportParameter
 * and notifies success as either a bidding or a waterfall result. startShowAd later attaches the
 * view on the UI thread, sized with the height measured at request time. Revenue is reported from
 * the revenue callback, except for the ZMaticoo network, whose report waits until both the revenue
 * and display callbacks have fired.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import bidding.BiddingManager;
import utils.DensityUtils;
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
 * 说明：Max 横幅广告
 */

public class AppLovinBannerAdapter extends BannerAdapter {

    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_C2S_ID = 859;//c2s

    /**
     * Virtual-id entry for the winning child placement, looked up in onAdLoaded; setBidPlatformId
     * reads it for non-AppLovin networks and treats null as not reportable for bidding.
     */
    private VirIds mVirIds = null;

    private MaxAdView bannerAdView;
    private String mPid;
    /**
     * Banner height in pixels, converted from the adaptive dp height in startRequestAd and reused
     * as the layout height in showBannerView.
     */
    private int mBannerHeight;
    /**
     * Set by the first load result of a request, success or failure, so any later load callback
     * for that request is ignored; cleared at the start of each request.
     */
    private boolean isLoadBack;
    /**
     * Revenue of the loaded ad as returned by getSDKPrice; isErrorMetaPrice may raise it to the
     * floor.
     */
    private double ecpm = 0;
    /**
     * Network name of the last loaded ad; drives price flooring, platform ids and the bottom
     * margin in showBannerView. It is not cleared between requests.
     */
    private String mBannerLoadName = "";
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Returned by getAdNetworkName; cleared per request and set to the loaded network only when
     * the price was floored or was not positive.
     */
    private String adNetWorkName = "";
    private String childPlacementId;
    /**
     * Last ad from the revenue callback, held so reportJhAdvPrice can report it once the display
     * callback arrives.
     */
    private MaxAd maxRevenueAd = null;// 广告返回的对象  判断zmat
    private String ZMaticooNetWorkName = "ZMaticoo";
    /**
     * Filled by setBidPlatformId and setWFPlatformId with put calls only, so keys from an earlier
     * load stay in the map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();

    public AppLovinBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig,
        AdListenerHolder adEventListener) {
        super(viewGroup, context, adPlatConfig, adzConfig, adEventListener);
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

    @Override
    public void onFinishClearCache() {
        // The view is detached from rootView and its listener cleared before destroy, so no ad
        // callbacks reach this adapter after cleanup.
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }


    /**
     * Floors the price for the Facebook-named network. The floor is floorPrice when bidding,
     * otherwise the configured price; if ecpm is lower it is raised and true is returned. Example:
     * bidding, floorPrice 0.5, revenue 0.3 gives ecpm 0.5 and true. Because it writes ecpm, it
     * must run after ecpm is set from the ad.
     */
    private boolean isErrorMetaPrice() {
        double curPrice = isBidding() ? floorPrice : adPlatConfig.price;
        // Meta 价格低于底价时按底价处理
        if (ecpm < curPrice && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = curPrice;
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug((isBidding() ? adPlatConfig.platId + "------Max C2S Banner " : adPlatConfig.platId + "------Max Banner ") + msg);
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated value is used as the ad unit id. A string of only commas
        // splits into an empty array and is caught here; an empty first value is caught by the
        // isEmpty check.
        String adsIds[] = adPlatConfig.adIdVals.split(",");
        if (adsIds.length < 1) {
            return false;
        }
        mPid = adsIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx must be an Activity, since MaxAdView and the portrait adaptive size both take one.
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // When InitAtRequest is false, nothing loads and false is returned. If the SDK is not yet
        // initialised, init is started and this request fails, so a later request does the load.
        if (AdSdkManager.getInstance().InitAtRequest()) {
            if (!AdSdkManager.getInstance().isInit()) {
                AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
                AdSdkManager.getInstance().initSDK(ctx, "", null);
                return false;
            }
            // Per-request state is reset before the new view exists, so a price, network name or
            // load flag from the previous request is not carried over.
            setCreativeId("");
            isLoadBack = false;
            ecpm = 0;
            adNetWorkName = "";
            bannerAdView = new MaxAdView(mPid, (Activity) ctx);
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }

            });
            bannerAdView.setListener(new MaxAdViewAdListener() {

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    log(" Banner onAdCollapsed : ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    log(" Banner onAdDisplayFailed : ");
                    notifyShowAdError(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log(" Banner onAdDisplayed : ");
                    setSdkShowCallback(true);
                    reportJhAdvPrice();
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" Banner onAdHidden : ");
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    log(" Banner onAdClicked : ");
                    notifyClickAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    log(" Banner onAdLoadFailed code: " + maxError.getCode() + " msg: " + maxError.getMessage());
                    // Only the first outcome counts. In waterfall mode the request report is sent
                    // here on failure; on success setWFPlatformId sends it for AppLovin networks.
                    if (isLoadBack) {
                        return;
                    }
                    isLoadBack = true;
                    if (!isBidding()) {
                        reportRequestAd();
                    }
                    notifyRequestAdFail("" + maxError.getCode());
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    log(" Banner onAdLoaded : ");
                    // A load that arrives after onFinishClearCache has nulled the view is dropped
                    // without notifying.
                    if (bannerAdView != null) {
                        if (isLoadBack) {
                            return;
                        }
                        isLoadBack = true;
                        if (ad.getNetworkName() != null) {
                            mBannerLoadName = ad.getNetworkName();
                        }
                        log(" Banner Loaded name : " + mBannerLoadName + " pid " + ad.getNetworkPlacement());
                        // Maps the winning network and its placement to the child placement id
                        // used for VirIds lookup, reporting and the bidding price saved in
                        // startShowAd.
                        childPlacementId = MaxBidManager.getInstance()
                                .getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = MaxBidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);

                        ecpm = ad.getRevenue();
                        // isErrorMetaPrice runs first; when it returns true the ecpm check is
                        // skipped. The filled-value event and adNetWorkName are set only for a
                        // floored price or revenue of zero or less.
                        if (isErrorMetaPrice() || ecpm <= 0) {
                            reportFilledValueEvent(mBannerLoadName,childPlacementId,ad.getRevenue());
                            adNetWorkName = mBannerLoadName;
                        }
                        // Bidding success carries the eCPM and sends the union bid success report;
                        // waterfall success carries no price.
                        if (isBidding()) {
                            setBidPlatformId(mBannerLoadName);
                            notifyRequestAdSuccess(ecpm);
                            reportUnionBidRequestSuccess(ecpm);
                        } else {
                            setWFPlatformId(mBannerLoadName);
                            notifyRequestAdSuccess();
                        }
                    }
                }

            });
            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    // 收益回调
                    log("onAdRevenuePaid " + maxAd);
                    // The flag is set before the ad is stored; reportJhAdvPrice needs both to
                    // report.
                    setSdkRevenueCallback(true);
                    maxRevenueAd = maxAd;
                    if (maxAd != null) {
                        // For ZMaticoo, reports now only if the display callback already fired;
                        // otherwise onAdDisplayed calls reportJhAdvPrice later. Any other network
                        // is reported here immediately, even before display.
                        if (TextUtils.equals(maxAd.getNetworkName(), ZMaticooNetWorkName)) {// ZMaticoo 需在展示回调后上报
                            if (isSdkShowCallback()) {
                                reportJhAdvPrice();
                            }
                        } else {
                            log("缓存平台非Zmaticoo 直接上报价格新事件");
                            reportAdsRevenue(maxAd);
                        }
                    }
                }
            });

            // Portrait uses the adaptive height for the activity width; landscape uses a fixed 360
            // dp width, the same width showBannerView gives the view in landscape.
            int heightDp = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                    MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight() :
                    MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightDp);
            bannerAdView.setExtraParameter("adaptive_banner", "true");

            AmazonAdHelper.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

            // Bidding reports child bid requests and the union bid request; waterfall reports only
            // the union request.
            if (isBidding()) {
                reportChildBidRequest();// 子渠道上报
                reportUnionBidRequest();//填充和上报
            } else {
                reportUnionRequest();
            }

            // Auto-refresh is stopped before the first load so the SDK does not swap the ad on its
            // own; setRotaRequestTime then resets the request rotation time.
            stopBannerRefresh();//关闭轮询

            if(bannerAdView == null){
                return false;
            }

            bannerAdView.loadAd();
            setRotaRequestTime();//重置请求轮询时间
            return true;
        }
        return false;
    }

    /**
     * For each VirIds entry whose bidding is 1, sends a bid price request report with its
     * platform, adzPlat and virtual id plus this adapter's platId as parent. A null or empty list
     * reports nothing.
     */
    public void reportChildBidRequest(){
        List<VirIds> list = adPlatConfig.admobPlatVirIds;
        if(list != null && !list.isEmpty()){
            for(VirIds virIds : list){
                if(virIds.getBidding() == 1){// 需要上报的平台才上报
                    reportBidPriceRequest(virIds.getPlatformId(),virIds.getAdzPlat(),virIds.getVirId(),3,adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * ZMaticoo 的收益在收益回调和展示回调都到达后上报
     */
    @Override
    public void reportJhAdvPrice() {
        // Called from onAdDisplayed and from the revenue callback for ZMaticoo. It reports only
        // when the revenue flag is set and an ad is held, and clears the flag first so the second
        // caller does not report again. Non-ZMaticoo ads are not reported here because the revenue
        // callback already reported them.
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        final MaxAd ad = maxRevenueAd;
        if (isSdkRevenueCallback() && ad != null) {
            setSdkRevenueCallback(false);// 判断重复
            if (TextUtils.equals(ad.getNetworkName(), ZMaticooNetWorkName)) {
                reportAdsRevenue(ad);
            }
        }
    }


    /**
     * Always sends the eCPM callback. Price events need the filter to allow the price, revenue
     * above zero, and for ZMaticoo the display callback. The price is scaled by 1,000,000 before
     * formatting, so revenue 0.0025 becomes 2500. AppLovin names go through reportAdvPrice, others
     * through BiddingManager; the revenue bean is sent even when canReport is false, marked
     * invalid if display has not happened.
     */
    private void reportAdsRevenue(@NonNull MaxAd ad) {
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
        String networkName = ad.getNetworkName();
        boolean canReport = PurchaseReportFilter.canReportPurchase(ad.getRevenue(),
                PurchaseReportFilter.getAdzPlatByName(networkName),
                adzConfig.priceFilterMap);
        // Both AppLovin names report through reportAdvPrice. Any other
        // network reports through BiddingManager under its child placement id.
        boolean isAppLovin = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
        final String childReportPid = ReportUtils.getReportPid(ad, adzConfig, isBidding());

        if(canReport && ad.getRevenue() > 0 && (isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, networkName))){
            String dollorPrice = PriceFormatter.formatPrice(ad.getRevenue() * 1000000);
            if (isAppLovin) {
                reportAdvPrice(dollorPrice, 1);
            } else {
                BiddingManager.getInstance().reportPrice(childReportPid, dollorPrice, mPid);
            }
            reportUnionAdvPrice(dollorPrice);
        }
        RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(ad.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,networkName);
        adsRevenueBean.setInvalidRevenue(!isSdkShowCallback());
        adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
        reportMaxValue(adsRevenueBean,isAppLovin,childReportPid,canReport);
    }

    /**
     * Posts to the main looper with a 2000 ms delay and reads creativeId when the task runs, not
     * when it is posted, so a creative id set in the meantime is included. Non-AppLovin ads take
     * their creative id from BiddingManager under the child placement id.
     */
    private void reportMaxValue(RevenueReporter.AdsRevenueBean adsRevenueBean, boolean isAppLovin, String childReportPid, boolean canReport) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    adsRevenueBean.setCreativeId(BiddingManager.getInstance().getCreativeId(childReportPid));
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReport);
            }
        },2000);
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            // Stop auto refreshing
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    /**
     * The AppLovin name enables data reporting with no extra keys; the exchange name adds fixed
     * platform keys. Any other network turns canReportData off and takes its keys from mVirIds,
     * with canReportBidding true only when its bidding is 1. A null mVirIds leaves the map
     * unchanged and bidding reporting off.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if(mVirIds == null){//没有找到id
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
     * In waterfall mode only the two AppLovin names enable data reporting and send the request
     * report; any other network turns data reporting off and sends no request report here.
     */
    private void setWFPlatformId(String networkName) {
        switch (networkName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bid price, losing price and losing platform are saved under the child placement id
        // before the view is shown.
        BiddingManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),
                getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    private void showBannerView() {
        RelativeLayout.LayoutParams bannerParam = null;
        // Portrait spans the parent width; landscape uses 360 dp to match the adaptive size
        // measured at request time. Both are centred horizontally.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            bannerParam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(ctx, 360.0F), mBannerHeight);
        }
        bannerParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Google Admob and Google Ad Manager banners get the extra bottom margin from
        // PurchaseReportFilter.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            bannerParam.bottomMargin = PurchaseReportFilter.getAdmobBannerBottomMargin();
        }
        // A view cleared by onFinishClearCache is neither added nor reported as shown.
        if (bannerAdView == null) {
            return;
        }
        addAdView(bannerAdView, bannerParam);
        notifyShowAd();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }
}
