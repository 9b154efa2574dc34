/*
 * Loads an AdMob app-open ad and shows it as a splash as soon as it arrives. startRequestAd takes
 * the first id from the comma-separated adIdVals and calls loadAd, which posts AppOpenAd.load to
 * the UI thread with the activity's current orientation. The load callback stores the ad, records
 * its response id as the creative id, attaches the full-screen callback, reports success and calls
 * startShowAd right away. The full-screen callback forwards show, show error, dismiss and click
 * events to the base notify methods. Both load callbacks drop results after a timeout, after ctx
 * is cleared or once the activity is finishing.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

/**
 * Admob开屏广告
 */
public class AdmobAppOpenSplashAdapter extends AdPlatformSplashBase {
    //平台id号
    public static final int ADPLAT_ID = 108;
    private static final String TAG = "------Admob Splash ";
    private String mPid;

    private AppOpenAd mAppOpenAd;

    public AdmobAppOpenSplashAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfigInfo, AdzConfig adzConfig, AdListenerHolder adListener) {
        super(viewGroup, context, adPlatConfigInfo, adzConfig, adListener);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Orientation is read on the calling thread before the load is posted, and ctx is cast to
        // Activity, so the context passed in must be an Activity.
        int orientation = ActivityOrientationUtil.getOrientation((Activity) ctx);
        // Drops any ad from an earlier load so that only the ad from this load is held.
        if (mAppOpenAd != null) {
            mAppOpenAd = null;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            public void run() {
                // The runnable runs later, so ctx is checked again here; onFinishClearCache may
                // have set it to null in the meantime.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    AppOpenAd.load(ctx, mPid, adRequest, orientation, appOpenAdLoadCallback);
                }
            }
        });
    }

    public AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            // Late results after a timeout or teardown are discarded without any success or
            // failure notice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            mAppOpenAd = appOpenAd;
            if (mAppOpenAd != null) {
                String responseId = mAppOpenAd.getResponseInfo().getResponseId();
                log("creativeId:" + responseId);
                setCreativeId(responseId);
            }
            // This adapter has no separate show step: success is reported first, and the ad is
            // then shown immediately from the load callback.
            if (mAppOpenAd != null) {
                mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                startShowAd();
            } else {
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdFailedToLoad errorCode: " + loadAdError.getCode() + " errorMsg: " + loadAdError.getMessage());
            mAppOpenAd = null;
            notifyRequestAdFail(loadAdError.getMessage());
        }
    };

    public FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {


        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            log("onAdFailedToShowFullScreenContent adError : " + adError.getCode() + " " + adError.getMessage());
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("onAdShowedFullScreenContent");
            notifyShowAd();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            log("onAdDismissedFullScreenContent");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked ");
            notifyClickAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        mAppOpenAd = null;
        // With ctx null, startRequestAd returns false and both load callbacks return early.
        ctx = null;
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Any load result that arrives after this is ignored by the isTimeOut checks in the load
        // callbacks.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("广告开始");
        // For example, "idA,idB" gives mPid "idA". An input of ",," splits to an empty array
        // because trailing empty strings are removed, which the length check rejects.
        String[] admobPidArray = adPlatConfig.adIdVals.split(",");
        if (admobPidArray.length < 1) {
            return false;
        }
        mPid = admobPidArray[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        loadAd();

        // true only means the load was started; the result comes later through
        // appOpenAdLoadCallback.
        return true;
    }

    @Override
    public void startShowAd() {
        mAppOpenAd.show((Activity) ctx);
    }

    private void log(String log) {
        // Each log line is prefixed with the platform id and TAG.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }
}
