/*
 * Loads and shows an InMobi interstitial placement as a rewarded video, and turns the SDK's
 * listener callbacks into the base class's notify events. startRequestAd reads an account id and a
 * placement id from adIdVals and asks InmobiSdkManager to initialize with the account. After a
 * successful init it builds and loads the interstitial on the UI thread. Load results come back
 * through the shared adListener, which ignores them once isTimeOut is set or the activity is
 * finishing. isShow is set while an ad is on screen and stops startShowAd from showing it again;
 * ctx is cast to Activity throughout.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

public class InmobiVideoAdapter extends AdapterBase {

    /**
     * Replaced by a new instance on each successful init and set to null by onFinishClearCache;
     * isLoaded reports false while it is null.
     */
    private InMobiInterstitial mVideoAd = null;
    /**
     * Set by onAdDisplayed, cleared on dismiss, on leaving the app and at the start of each
     * request.
     */
    private boolean isShow = false;


    private Long mPid;
    public static final int ADPLAT_ID = 106;

    /**
     * One listener serves every interstitial this adapter creates; onFinishClearCache drops this
     * reference.
     */
    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            log(" onAdDisplayFailed ");
            // This callback carries no status, so the error is reported with code 0 and an empty
            // message.
            notifyShowAdError(0, "");
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            isShow = true;
            log("onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");

        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
            // Completion is notified before the reward, with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            // No close notification is sent here; clearing the flag keeps a later startShowAd from
            // being blocked.
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdClickeds");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Late results are dropped after a timeout or while the activity is finishing, so the
            // base class never hears of a request it has already given up on.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log("onAdLoadFailed");
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log("onAdLoadSucceeded");
            String creativeId = adMetaInfo.getCreativeID();
            log("creativeId:" + creativeId);
            // The creative id is stored before the success notification, so success handlers can
            // read it.
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }
    };

    public InmobiVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder adListenerBase) {
        super(context, adPlatConfig, adzConfig, adListenerBase);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        return mVideoAd != null && mVideoAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (adListener != null)
            adListener = null;

        if (mVideoAd != null) {
            mVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {
        isShow = false;
        log("广告开始");

        // adIdVals must be "accountId,placementId"; for example, "abc,1234" gives accountId "abc"
        // and mPid 1234. With fewer than two fields the request fails synchronously.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2)
            return false;

        String accountId = adIdVals[0];
        // If the second field is not numeric, Long.parseLong throws NumberFormatException before
        // the SDK is called.
        mPid = Long.parseLong(adIdVals[1]);
        log("pid : " + mPid);
        // Loading starts only after SDK init succeeds. Init failure fails the request at once.
        InmobiSdkManager.getInstance().initSDK(ctx, accountId, new InitCallbacks.InitCallback() {

            @Override
            public void onInitSucceed(Object o) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The interstitial is built on the UI thread with the shared adListener,
                        // so load callbacks reach the handlers above.
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                        mVideoAd.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail("initFail");
            }
        });

        // true only means init was requested; success or failure arrives later through the notify
        // calls.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing() || isShow)
            return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked again inside the runnable, because it runs later on the UI
                // thread.
                if (!isLoaded())
                    return;

                mVideoAd.show();
            }
        });

    }
}
