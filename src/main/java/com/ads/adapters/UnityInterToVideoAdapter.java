/*
 * Unity Ads adapter for a full-screen video ad. startRequestAd reads "gameId,placementId" and
 * starts init through UnityInitManager. On success it calls UnityAds.load, and the load listener
 * sets adLoaded and reports success once per request. startShowAd calls UnityAds.show on the UI
 * thread and clears adLoaded right away. The show listener reports start, clicks and failures. On
 * completion it reports the video as completed and rewarded only if a show start was seen, then
 * reports the close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;
import prefs.PreferenceHelper;

/**
 * description: unity 激励视频广告<br>
 */
public class UnityInterToVideoAdapter extends AdapterBase {
    public static final String TAG = "------Unity Inters To Video ";
    // 平台id
    public static final int ADPLAT_ID = 244;
    private boolean adLoaded = false;
    private String placementId = null;
    // 播放激励视频的时候才为true
    private volatile boolean canReportVideoComplete = false;

    public UnityInterToVideoAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig,
                                    AdListenerHolder adListener) {
        super(context, platConfig, adzConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    // 重写获取showOutTime的方法，未记录unity展示标记时超时设为60秒
    @Override
    public int getShowOutTime() {
        // Reads a preference flag that is not written in this class. While it is false, the show
        // timeout is 1000 * 60 = 60000 ms instead of the base value.
        boolean isUnityShow = PreferenceHelper.getInstance().getBoolean(
                "UNITY_IS_SHOW_FLAG", false);
        if (!isUnityShow) {
            log("getShowOutTime unity set 60 s");
            return 1000 * 60;
        } else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // When ctx is null or finishing, the method returns before adLoaded is touched, so the
        // flag keeps its value.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // For example "g1,p1" gives gameId "g1" and placementId "p1". Only placementId is checked
        // for emptiness.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String gameId = ids[0];
        placementId = ids[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        UnityInitManager.getInstance().initSDK(ctx, gameId, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Reset just before load so that the check in onUnityAdsAdLoaded reports success
                // for this request.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });
        return true;
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placement) {
            log("onUnityAdsAdLoaded s " + placement);
            // Repeated loaded callbacks report success only once until adLoaded is cleared again.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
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
                // Cleared before each show, so a reward needs this show's onUnityAdsShowStart to
                // set it true.
                canReportVideoComplete = false;
                UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
            }
        });
        // Runs right after posting the runnable, before the show starts, so isLoaded is false from
        // here on and a new request is needed for the next show.
        adLoaded = false;
    }


    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placement) {
            log("onUnityAdsShowClick:" + placement);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placement);
            // The completion state argument is not examined. Once a show has started, every
            // completion is reported as completed and rewarded, while a completion without a start
            // only reports the close.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A failed show clears the flag, and the close is still reported so callers see the
            // video end.
            canReportVideoComplete = false;
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placement) {
            log("onUnityAdsShowStart:" + placement);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }
    };
}
