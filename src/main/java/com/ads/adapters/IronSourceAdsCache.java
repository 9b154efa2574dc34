/*
 * Holds one preloaded IronSource LevelPlay interstitial or rewarded-video load, keyed by adsKey in
 * IronSourceAdsManager. The entry lives until the load succeeds, fails or expires. Each
 * constructor posts a 50-second deadline on the main thread and attaches the matching listener;
 * the video constructor does this only when adzType is ADS_TYPE_VIDEO. A load callback cancels the
 * deadline and records the ad info, while a failure removes the entry from the manager. When the
 * deadline fires, it also removes the entry, and every later load callback is ignored. Callers
 * check isLoadAds and then read the stored ad object and info.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import constants.AdTypes;
import utils.LogUtil;

/**
 * 内部缓存类
 */
public class IronSourceAdsCache {
    private final String TAG = "IronSourceAds ";
    /**
     * 50 000 ms.
     */
    private final int DEADLINE_TIMEOUT = 1000 * 50;//超时50秒
    private String adsKey = "";
    private LevelPlayInterstitialAd levelPlayInterstitialAd;
    private LevelPlayAdInfo interAdInfo;
    private AdInfo videoAdInfo;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by a successful load and to false by a failed one; the deadline leaves it
     * unchanged.
     */
    private boolean isLoadAds = false;
    /**
     * Once true, the load callbacks return without touching the cache state.
     */
    private boolean isDeadLine;
    /**
     * Captured in milliseconds when the object is created, and can be replaced through the setter.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    /**
     * The deadline is posted before the listener is attached, so it is already running when the
     * first callback can arrive.
     */
    public IronSourceAdsCache(@NonNull String adsKey, LevelPlayInterstitialAd levelPlayInterstitialAd) {
        log(" create Inter timeOut IronSourceAds  adsKey " + adsKey + " LevelPlayInterstitialAd：" + levelPlayInterstitialAd);
        putDeadLineTimeOutRunnable();
        this.adsKey = adsKey;
        this.levelPlayInterstitialAd = levelPlayInterstitialAd;
        this.levelPlayInterstitialAd.setListener(levelPlayInterstitialAdListener);
    }

    /**
     * For any adzType other than video, no deadline is posted and no listener is set, so the
     * object only holds its key. The video listener is set through a static IronSource call rather
     * than on an ad object.
     */
    public IronSourceAdsCache(@NonNull String adsKey, int adzType) {
        log(" create Video timeOut IronSourceAds  adsKey " + adsKey + " adzType：" + adzType);
        this.adsKey = adsKey;
        if (adzType == AdTypes.ADS_TYPE_VIDEO) {
            putDeadLineTimeOutRunnable();
            IronSource.setLevelPlayRewardedVideoManualListener(levelPlayRewardedVideoManualListener);

        }
    }

    //-------------超时逻辑-------------------

    /**
     * 获取生成的时间戳
     */
    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    /**
     * 设置生成时间戳
     *
     * @param startRotaRequestTime 生成时间戳
     */
    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    /**
     * 提交超时Runnable
     */
    private void putDeadLineTimeOutRunnable() {
        // The same Runnable instance is posted every time, so removeCallbacks can cancel it.
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    private Runnable deanLineTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            // The flag is set first so that any load callback arriving afterwards is ignored; the
            // entry is then removed from the manager and the interstitial reference is dropped.
            isDeadLine = true;
            removeCacheInstance();
            finishAds();
        }
    };

    /**
     * 移除超时Runnable
     */
    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    /**
     * 移除缓存
     */
    private void removeCacheInstance() {
        log(" removeCacheInstance ");
        IronSourceAdsManager.removeIronSourceAds(adsKey);
    }

    /**
     * 销毁
     */
    private void finishAds() {
        // Only nulls the field; nothing is called on the ad object itself.
        log("finishAds");
        if (levelPlayInterstitialAd != null) {
            levelPlayInterstitialAd = null;
        }
    }

    //-------------获取广告实例-------------------

    /**
     * 获取LevelPlayInterstitialAd
     *
     * @return LevelPlayInterstitialAd
     */
    public LevelPlayInterstitialAd getInterstitialAd() {
        return levelPlayInterstitialAd;
    }

    /**
     * 获取 InterAdInfo
     *
     * @return LevelPlayAdInfo
     */
    public LevelPlayAdInfo getInterAdInfo() {
        return interAdInfo;
    }

    /**
     * 获取 VideoAdInfo
     *
     * @return AdInfo
     */
    public AdInfo getVideoAdInfo() {
        return videoAdInfo;
    }

    //-------------设置SDK监听-------------------

    /**
     * Interstitial Listener
     */
    public LevelPlayInterstitialAdListener levelPlayInterstitialAdListener = new LevelPlayInterstitialAdListener() {
        @Override
        public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" Inter onAdLoaded adInfo " + levelPlayAdInfo);
            // After the deadline, a late load is discarded instead of being cached.
            if (isDeadLine) return;
            onAdInterCache(levelPlayAdInfo);
        }

        @Override
        public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());
            if (isDeadLine) return;
            onAdCacheFail();

        }

        @Override
        public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayed");
        }
    };

    /**
     * Video Listener
     */

    public LevelPlayRewardedVideoManualListener levelPlayRewardedVideoManualListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdReady(AdInfo adInfo) {
            log("Video onAdReady adInfo " + adInfo);
            if (isDeadLine) return;
            onAdVideoCache(adInfo);
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            log("Video onAdLoadFailed " + ironSourceError.toString());
            if (isDeadLine) return;
            onAdCacheFail();
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            log(" onAdOpened");
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            log(" onAdShowFailed");
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            log(" onAdClicked");
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log(" onAdRewarded");
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log(" onAdClosed");
        }
    };


    //-------------结果CallBack-------------------

    /**
     * 缓存成功回调
     *
     * @param levelPlayAdInfo LevelPlayAdInfo
     */
    private void onAdInterCache(LevelPlayAdInfo levelPlayAdInfo) {
        log("onAdInterCache adInfo " + levelPlayAdInfo);
        // The deadline is cancelled first, so a loaded entry is not expired later.
        removeDeadLineTimeOutRunnable();
        if (levelPlayAdInfo == null) {
            removeCacheInstance();
        }
        interAdInfo = levelPlayAdInfo;
        isLoadAds = true;
    }

    /**
     * 缓存成功回调
     *
     * @param adInfo AdInfo
     */
    private void onAdVideoCache(AdInfo adInfo) {
        log("onAdVideoCache adInfo " + adInfo);
        // A null info removes the entry and leaves isLoadAds unchanged; otherwise the info is
        // stored and the entry is marked loaded.
        removeDeadLineTimeOutRunnable();
        if (adInfo == null) {
            removeCacheInstance();
        } else {
            videoAdInfo = adInfo;
            isLoadAds = true;
        }

    }

    /**
     * 缓存失败回调
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        // Cancels the deadline, marks the entry as not loaded and removes it from the manager, so
        // a later lookup by this key does not find it.
        removeDeadLineTimeOutRunnable();
        isLoadAds = false;
        removeCacheInstance();
    }

    /**
     * 是否加载缓存成功
     */
    public boolean isLoadAds() {
        // True only after a success callback that arrived before the deadline.
        return isLoadAds;
    }

    private void log(String s) {
        LogUtil.LogDByDebug(TAG + s);
    }
}
