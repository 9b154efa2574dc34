/*
 * Drives a Mintegral interstitial video through MBInterstitialVideoHandler. startRequestAd takes
 * the third comma-separated ad id as the unit id and initialises the SDK; on success, load runs on
 * the UI thread, reuses or creates the handler, and either reports an already-ready ad or starts
 * loading. A single shared listener turns SDK callbacks into adapter notifications.
 * canReportVideoComplete is set when the ad shows and cleared before each show and on show
 * failure, and it decides whether closing reports completion and reward. onFinishClearCache
 * detaches and drops both the listener and the handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

/**
 * 说明：Mintegral 视频广告
 */

public class MintegralInterstitialVideoAdapter extends AdapterBase {
    public final static int ADPLAT_ID = 241;
    private static String TAG = "------Mintegral Inters To Video ";
    private MBInterstitialVideoHandler videoHandler = null;// Mtg 适配器
    private String mUnitId;
    /**
     * Written by the show runnable and by SDK callbacks, and read in onAdClose to decide whether
     * completion and reward are reported.
     */
    private volatile boolean canReportVideoComplete = false;
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            // Completion and reward depend only on the ad having shown;
            // rewardInfo.isCompleteView() is logged but not checked.
            log("onAdClose:" + rewardInfo.isCompleteView());
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + ids.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow:" + ids.getUnitId());
        }

        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess:" + ids.getUnitId());
        }

        @Override
        public void onShowFail(MBridgeIds ids, String data) {
            log("onShowFail:" + data);
            canReportVideoComplete = false;//此处避免播放错误也被误认为完成
            notifyShowAdError(0,data);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked: " + ids.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete: " + ids.getUnitId());
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String data) {
            log("onVideoLoadFail:" + data);
            notifyRequestAdFail(data);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // 此处有可能实际已经失败
            if (videoHandler != null && videoHandler.isReady()) {
                String creativeId = videoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }
    };


    public MintegralInterstitialVideoAdapter(Context context, AdPlatConfig cfg, AdzConfig adzConfig, AdListenerHolder adListenerBase) {
        super(context, cfg, adzConfig, adListenerBase);
    }

    /**
     * The handler is reused only for the same unit id; a different id or a null handler creates a
     * new one with the shared listener. A handler that already holds a ready ad reports success at
     * once without loading; otherwise the result arrives through onVideoLoadSuccess or
     * onVideoLoadFail.
     */
    private void load(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoHandler == null || !unitid.equals(mUnitId)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                // Assigned after the comparison, so the check above sees the previous unit id.
                mUnitId = unitid;
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String creativeId = videoHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener is detached from the handler before the handler is dropped, so no further
        // callbacks reach this adapter.
        if (interstitialVideoListener != null) {
            interstitialVideoListener = null;
        }
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timed-out request simply finishes the adapter.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // At least three values are required; only index 2 is the unit id, while the whole string
        // is passed to initSDK.
        final String adsIds[] = adPlatConfig.adIdVals.split(",");
        if (adsIds.length < 3) {
            return false;
        }

        String unitid = adsIds[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returns true before loading. Loading happens only after init succeeds. onInitFail
        // fails the request.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object msg) {
                load(unitid);
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail("initFail");
            }
        });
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
                // Cleared before showing, so completion is reported only if onAdShow fires for
                // this show. If the handler is not ready, nothing is shown and no callback
                // follows.
                canReportVideoComplete = false;// 展示前重置完成标记
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
