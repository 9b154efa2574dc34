/*
 * Rewarded video adapter on Unity Ads. startRequestAd reads a game id and a placement id from
 * config, initialises the SDK through UnityInitManager, then loads the placement. The load
 * callbacks set the adLoaded flag that isLoaded reports, and startShowAd shows that placement and
 * clears the flag. The show listener maps Unity start, click, completion and failure events to the
 * framework's video notifications, with the reward sent only after a completed view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import prefs.PreferenceHelper;
import utils.LogUtil;

public class UnityVideoAdapter extends AdapterBase {

    public static final int ADPLAT_ID = 642;

    public UnityVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder listener) {
        super(context, adPlatConfig, adzConfig, listener);

    }

    private void log(String str) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Video " + str);
    }

    @Override
    public int getShowOutTime() {
        // Until the "UNITY_IS_SHOW_FLAG" preference is true, the show timeout is fixed at 60 *
        // 1000 = 60000 ms; after that the base value applies.
        if (!PreferenceHelper.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    /**
     * adLoaded is the only readiness signal and also stops success being reported twice;
     * placementId is set by startRequestAd and reused by startShowAd.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // The flag is reset only while the Activity is alive; with a null or finishing context it
        // is left as it is.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // Clearing the flag before finish keeps isLoaded false after a timeout.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals needs at least two comma-separated values, game id then placement id, as in
        // "g1,p1"; with fewer, false is returned and init is not started.
        final String[] appidAdIds = adPlatConfig.adIdVals.split(",");
        if (appidAdIds.length < 2)
            return false;

        final String gameId = appidAdIds[0];
        placementId = appidAdIds[1];
        UnityInitManager.getInstance().initSDK(ctx, gameId, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Clearing the flag before each load lets the next loaded callback report success
                // exactly once.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });
        return true;
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placement) {
            log("onUnityAdsAdLoaded s " + placement);
            // Further loaded callbacks are ignored until adLoaded is cleared again.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The SDK message, not the error name, is passed on as the failure reason.
            notifyRequestAdFail(message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A show failure sends the error and then a close, so both events reach the listeners.
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placement) {
            log("onUnityAdsShowStart:" + placement);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placement) {
            log("onUnityAdsShowClick:" + placement);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placement);
            // Only the COMPLETED state sends completion and a reward with an empty string; any
            // other state still ends in a close.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                log("startShowAd:" + placementId);
                // ctx is cast to Activity, because UnityAds.show needs an Activity.
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // The flag is cleared straight after the show is posted, before it runs, so a new load is
        // needed before the next show.
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
