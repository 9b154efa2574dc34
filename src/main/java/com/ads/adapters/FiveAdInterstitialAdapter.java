/*
 * Interstitial adapter for the Five ad SDK. startRequestAd takes "appId,pid" from adIdVals, starts
 * SDK init through LineInitManager and returns at once. On init success, loadInter builds a
 * FiveAdInterstitial whose load listener sets mSuccessLoaded and reports success or failure to the
 * base adapter. The event listener is attached only after a successful load. It passes every event
 * to InterstitialEventTracker and turns clicks, impressions, closes and view errors into base
 * notify calls. startShowAd shows the ad on the UI thread when isLoaded holds, and
 * onFinishClearCache drops the ad and the loaded flag.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;
import tracking.InterstitialEventTracker;

public class FiveAdInterstitialAdapter extends BaseInterstitialAdapter {
    /** 平台ID */
    public static final int ADPLAT_ID = 141;
    /**
     * log puts adPlatConfig.platId in front of this tag.
     */
    private static final String TAG = "------Line Interstitial ";
    private String mPid;
    public FiveAdInterstitial mFiveAdInterstitial;
    /**
     * Only onFiveAdLoad sets this true. A new request, a load error and onFinishClearCache set it
     * false.
     */
    private boolean mSuccessLoaded;

    public FiveAdInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig,
                                     AdListenerHolder adListener) {
        super(ctx, adPlatConfig, adzConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        // Both conditions are needed: the object exists from the start of loadInter, but the ad
        // counts as ready only after onFiveAdLoad.
        return mFiveAdInterstitial != null && mSuccessLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Clearing the flag and the ad makes isLoaded return false until a later load succeeds.
        mSuccessLoaded = false;
        fiveAdInterstitialEventListener = null;
        mFiveAdInterstitial = null;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish is inherited from the base adapter and ends this request after the timeout.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity, because it is cast here and again in loadInter and startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // For example "12345,678" gives appId "12345" and mPid "678". "12345," splits to a single
        // element, because split drops trailing empty strings, and is rejected.
        String[] idAry = adPlatConfig.adIdVals.split(",");
        if (idAry.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appId = idAry[0];
        mPid = idAry[1];
        log("appid : " + appId);
        log(" pid : " + mPid);
        // ",678" passes the length check but yields an empty appId, so it is caught here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Cleared before the asynchronous init so that isLoaded cannot report an ad from an
        // earlier request.
        mSuccessLoaded = false;
        LineInitManager.getInstance().initSDK(ctx, appId, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadInter();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });
        // true only means the request has started. The result arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 广告展示
                if (isLoaded()) {
                    mFiveAdInterstitial.showAd();
                }
            }
        });
    }

    /**
     * Each callback passes itself and the ad to InterstitialEventTracker, and only some of them
     * also notify the base adapter.
     */
    private FiveAdInterstitialEventListener fiveAdInterstitialEventListener = new FiveAdInterstitialEventListener() {
        @Override
        public void onClick(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackClick(this, fiveAdInterstitial);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackFullScreenClose(this, fiveAdInterstitial);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackImpression(this, fiveAdInterstitial);
            log("onImpression");
            // 广告已在界面上展示
            notifyShowAd();
        }

        @Override
        public void onViewError(@NonNull FiveAdInterstitial fiveAdInterstitial,
                                @NonNull FiveAdErrorCode errorCode) {
            log("onViewError: " + errorCode);
            // A view error is reported as a show error and then as a close, so callers see the ad
            // end.
            notifyShowAdError(errorCode.value, "展示错误");
            notifyCloseAd();
        }

        @Override
        public void onFullScreenOpen(FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackFullScreenOpen(this, fiveAdInterstitial);
        }

        @Override
        public void onPause(FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackPause(this, fiveAdInterstitial);
        }

        @Override
        public void onPlay(FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackPlay(this, fiveAdInterstitial);
        }

        @Override
        public void onViewThrough(FiveAdInterstitial fiveAdInterstitial) {
            InterstitialEventTracker.trackViewThrough(this, fiveAdInterstitial);
        }
    };

    private void loadInter() {
        log("loadInter");
        // Uses the mPid that startRequestAd stored, so this must run after it, which the init
        // callback ensures.
        mFiveAdInterstitial = new FiveAdInterstitial((Activity) ctx, mPid);

        mFiveAdInterstitial.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface ad) {
                // Load results that arrive after the base adapter's timeout, or after the activity
                // has finished, are ignored, so a late load reports nothing.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    mSuccessLoaded = true;
                    log("onFiveAdLoad");
                    // The event listener is attached here rather than at creation, so display
                    // events only flow for an ad that loaded.
                    mFiveAdInterstitial.setEventListener(fiveAdInterstitialEventListener);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface ad,
                                          @NonNull FiveAdErrorCode errorCode) {
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    mSuccessLoaded = false;
                    log("onFiveAdLoadError: " + errorCode);
                    notifyRequestAdFail(errorCode.toString());
                }
            }
        });

        mFiveAdInterstitial.loadAdAsync();
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }
}
