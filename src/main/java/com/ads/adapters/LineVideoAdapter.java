/*
 * Loads and shows a rewarded video through the com.five_corp ad SDK inside the AdapterBase
 * lifecycle. startRequestAd parses the app id and placement id, initialises the SDK through
 * LineInitManager and then calls loadVideo, which builds a new FiveAdVideoReward and loads it
 * asynchronously. isLoaded depends on both mSuccessLoaded and mFiveAdVideoReward. The event
 * listener is attached only after a successful load, and it maps impression, click, close, error
 * and reward events to the base class's notify calls.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

/**
 * @description Line激励视频
 */
public class LineVideoAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 141;//广告平台id


    private static final String TAG = "------Line Video ";
    /**
     * True only between a successful load and the next request, load error or cache clear; without
     * it, an ad object that was created but not loaded would count as loaded.
     */
    private boolean mSuccessLoaded;
    /**
     * Placement id from the second part of adIdVals, kept here for loadVideo, which runs later
     * from the init callback.
     */
    private String mPid;

    public LineVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder mAdListener) {
        super(context, adPlatConfig, adzConfig, mAdListener);
    }

    public FiveAdVideoReward mFiveAdVideoReward;

    private FiveAdVideoRewardEventListener fiveAdVideoRewardEventListener = new FiveAdVideoRewardEventListener() {
        @Override
        public void onImpression(@NonNull FiveAdVideoReward ad) {
            FiveAdVideoRewardEventListener.super.onImpression(ad);
            log("onImpression");
            notifyVideoStarted();
        }

        @Override
        public void onClick(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onClick(fiveAdVideoReward);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onPause(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onPause(fiveAdVideoReward);
            log("onPause");
        }

        @Override
        public void onPlay(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onPlay(fiveAdVideoReward);
            log("onPlay");
        }

        @Override
        public void onFullScreenOpen(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onFullScreenOpen(fiveAdVideoReward);
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onFullScreenClose(fiveAdVideoReward);
            log("onFullScreenClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onViewThrough(FiveAdVideoReward ad) {
            FiveAdVideoRewardEventListener.super.onViewThrough(ad);
        }

        @Override
        public void onViewError(@NonNull FiveAdVideoReward fiveAdVideoReward, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            // A display error is reported both as a show error and as a close, so listeners
            // waiting for the ad to close are released too.
            log("onViewError");
            notifyShowAdError(fiveAdErrorCode.value, "展示错误");
            notifyCloseVideoAd();
        }

        @Override
        public void onReward(@NonNull FiveAdVideoReward ad) {
            log("onReward");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

    };


    @Override
    public boolean isLoaded() {
        return mFiveAdVideoReward != null && mSuccessLoaded;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Clearing the flag and both references makes isLoaded return false until a new load
        // succeeds.
        mSuccessLoaded = false;
        fiveAdVideoRewardEventListener = null;
        mFiveAdVideoReward = null;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log(" 广告开始");

        // At least an app id and a placement id separated by a comma are needed. split drops
        // trailing empty parts, so an empty second part is refused here or by the isEmpty check
        // below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appid = ids[0];
        mPid = ids[1];
        log("appid : " + appid);
        log(" pid : " + mPid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Reset before init so that an earlier success does not make isLoaded true while the new
        // load is pending.
        mSuccessLoaded = false;
        LineInitManager.getInstance().initSDK(ctx, appid, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            // A failed init fails the request.
            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("initFail");
            }
        });


        return true;
    }

    private void loadVideo() {

        log("loadVideo");
        // A new ad object is created on every load and replaces any earlier one; ctx must be an
        // Activity for this cast.
        mFiveAdVideoReward = new FiveAdVideoReward((Activity) ctx, mPid);
        mFiveAdVideoReward.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // Callbacks after a timeout are ignored, so a late result cannot notify after
                // requestTimeOut has finished the request.
                if (!isTimeOut) {
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    mSuccessLoaded = true;
                    log("onFiveAdLoad");
                    // Display events are wired only to an ad that has actually loaded.
                    mFiveAdVideoReward.setEventListener(fiveAdVideoRewardEventListener);
                    notifyRequestAdSuccess();
                }

            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode fiveAdErrorCode) {
                if (!isTimeOut) {
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    mSuccessLoaded = false;
                    log("onFiveAdLoadError: " + fiveAdErrorCode);
                    notifyRequestAdFail(fiveAdErrorCode.toString());
                }

            }
        });


        mFiveAdVideoReward.loadAdAsync();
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
                // isLoaded is re-checked on the UI thread because the cache may have been cleared
                // since startShowAd was called.
                if (isLoaded()) {
                    mFiveAdVideoReward.showAd();
                }
            }
        });

    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
