/*
 * Requests an AppLovin MAX interstitial for a client-to-server bidding round, reports its revenue
 * as the bid price and keeps loads that outlive the round for later reuse. startRequestAd reads
 * the ad unit id, initializes the shared SDK, and then either takes a finished MaxInterstitialAd
 * from the shared maxAdCache or creates and loads a new one. The cache key is the unit id plus "_"
 * plus getPlatAdzCodeAdzTypeKey(). If the round times out while a load is running,
 * requestC2STimeOut places the instance in that cache, and isRequestingC2SInstanceAds reports
 * whether a cached instance is still loading. Load results pass through notifyAdLoad, which
 * records network name, revenue and extra report fields. Display and hide events become video
 * start, reward, complete and close notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

public class MaxC2SInterstitialAdapter extends AdapterBase {
    public static final int ADPLAT_C2S_ID = 242;
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    private String mIntersLoadName = "";
    public static final String TAG = "------Max C2S Inters To Video ";
    /**
     * Set when the shown instance came from the cache; onAdDisplayed then sends the timeout-show
     * event.
     */
    private boolean isCacheInstance;
    /**
     * Set once loadAd has run; requestC2STimeOut caches an instance only when this is set.
     */
    private boolean isStartLoad;
    /**
     * Set on display and cleared before each show. It gates the complete and reward reports in
     * onAdHidden, so a hide with no display after the last show reports close only.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Holds the cache entry that was still waiting for a creative id at timeout; the review
     * listener forwards later ids to it.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    /**
     * Revenue of the last loaded ad, reset to 0 at each new load.
     */
    private double ecpm = 0;

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Cleared at the start of each request and filled by setBidPlatformId after a load.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();

    public MaxC2SInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig,
                                  AdListenerHolder adTaskListener) {
        super(ctx, adPlatConfig, adzConfig, adTaskListener);

    }

    private void loadAd() {
        isStartLoad = true;
        // A new instance is built for every load; the cast requires ctx to be an Activity.
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);// 初始化
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);

        // The creative id is kept on this adapter and, if the instance was cached at timeout, also
        // passed to the cache entry.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });

        interstitialAd.loadAd();
    }

    private void log(String content) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + content);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Non-positive revenue is reported as 0; for example, -1 gives 0, while 0.0012 is returned
        // unchanged.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : "  );
            return true;
        }
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // Only the first entry is used, so "unit1,x" gives "unit1"; an adIdVals of "," splits to
        // an empty array and fails the next check.
        String[] startParams = adPlatConfig.adIdVals.split(",");

        if (startParams.length < 1) return false;

        String currpId = startParams[0];

        if (TextUtils.isEmpty(currpId)) {
            return false;
        }

        // Uses the same key format as requestC2STimeOut and onInitSucceed, so it finds an instance
        // cached by an earlier timed-out request.
        MaxAdCache adCache = maxAdCache.getMaxAds(currpId + "_" + getPlatAdzCodeAdzTypeKey());

        if (adCache == null) {
            return false;
        }
        // Returns true only while a cached instance exists and has not finished loading.
        return !adCache.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout, the instance and its listener are left in place, because
        // requestC2STimeOut may have handed the instance to the cache.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut" + " isStartLoad "+isStartLoad + " interstitialAd "+interstitialAd );
        if(isStartLoad){
            if(interstitialAd != null){
                String cacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxAdCache maxAdCacheBean = new MaxAdCache(cacheKey,interstitialAd);
                // If the creative id is already known it is copied into the entry; otherwise the
                // entry becomes the listener that receives it later.
                if (!TextUtils.isEmpty(creativeId)){
                    maxAdCacheBean.setCreativeId(creativeId);
                }else {
                    maxCreativeIdListener = maxAdCacheBean;
                }
                maxAdCache.putMaxAds(cacheKey, maxAdCacheBean);
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        // Parameters from the previous load are dropped so they are not reported for this one.
        if (extraReportParameter.size() > 0)
            extraReportParameter.clear();

        String[] startParams = adPlatConfig.adIdVals.split(",");

        if (startParams.length < 1) return false;

        mPid = startParams[0];

        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When InitAtRequest returns false, the request is refused before the SDK is touched.
        if (!AdSdkManager.getInstance().InitAtRequest()){
            return false;
        }

        AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AdSdkManager.getInstance().initSDK(ctx, "", new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // Init can finish after the Activity has finished or the round has timed out; in
                // either case nothing is loaded.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                log("onInitSucceed");

                String cacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();

                MaxAdCache adCache = maxAdCache.getMaxAds(cacheKey);
                if (adCache == null) {
                    loadAd();
                } else {
                    // A cached entry is reused only once it has loaded and holds an instance. If
                    // an entry exists but is still loading, this request neither loads nor reports
                    // anything.
                    if (adCache.isLoadAds() && adCache.getInterstitialAd() != null) {
                        isCacheInstance = true;
                        // The entry is removed so no other request takes the same instance.
                        maxAdCache.removeMaxAds(cacheKey);
                        interstitialAd = adCache.getInterstitialAd();
                        // The listener is moved to this adapter so later display, click and hide
                        // events reach it.
                        interstitialAd.setListener(maxAdListener);
                        if (!TextUtils.isEmpty(adCache.getCreativeId())){
                            setCreativeId(adCache.getCreativeId());
                        }else {
                            adCache.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        // Load success is reported straight away from the ad info stored in the
                        // cache, with no new network request.
                        notifyAdLoad(adCache.getAdInfo());

                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail("initFail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before each show, so only a display that follows this show enables the
                // completion report.
                canReportVideoComplete = false;
                if (null != interstitialAd && interstitialAd.isReady())
                    interstitialAd.showAd();
            }
        });
    }


    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            notifyAdLoad(ad);

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
            /**
             * 检查是否使用了缓存数据
             */
            if (isCacheInstance) {
                // Sent only when the displayed instance was taken from the cache.
                adsOnAdTimeOutShowNewEvent(200);
            }

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");

            // A hide that follows a display reports completion and reward before close.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String placement, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

    };

    private void notifyAdLoad(final MaxAd maxAd) {
        // A null ad reports nothing, not even a failure.
        if (maxAd == null)
            return;
        // Report the load after a 500 ms delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the network name is null, the name from an earlier load is kept. Since the
                // field only receives non-null values, the switch in setBidPlatformId never gets
                // null.
                if (maxAd.getNetworkName() != null)
                    mIntersLoadName = maxAd.getNetworkName();
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                // This revenue becomes the bid price returned by getSDKPrice and passed with the
                // success notification.
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());

            }
        }, 500);
    }

    private void setBidPlatformId(String networkName) {
        // Only the exchange network name adds report fields; any other name leaves the map empty.
        switch (networkName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 248);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }


}
