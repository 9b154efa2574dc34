/*
 * Loads and shows a Unity Ads interstitial, tracking readiness in a local flag because load and
 * show results arrive only through listeners. startRequestAd splits adIdVals into a game id and a
 * placement id, initializes the SDK through a shared manager, and then loads the placement. The
 * first load callback sets isUnityVideoReady and reports success. startShowAd shows the ad on the
 * UI thread and clears the flag. Show-listener events become show, click, error and close
 * notifications. The flag is also cleared on timeout and on cache clearing, so isLoaded does not
 * report an ad that is no longer held.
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
import utils.LogUtil;
import prefs.PreferenceHelper;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter {
	public static final int ADPLAT_ID=642;//平台id

	private boolean isUnityVideoReady = false;
	// 构造函数
	public UnityInterstitialAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig,
                                    AdListenerHolder adTaskListener) {
		super(context,  adPlatConfig, adzConfig, adTaskListener);

	}

	private void log(String content) {
		String tag = "------Unity Interstitial ";
		LogUtil.LogDByDebug(adPlatConfig.platId + tag + content);
	}

	@Override
	public int getShowOutTime() {
		// While the stored flag is false or absent, the show timeout is 1000 * 60 = 60,000 ms;
		// otherwise the base value applies.
		if (!PreferenceHelper.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
			log("getShowOutTime unity set 60 s");
			return 1000 * 60;
		}
		return super.getShowOutTime();
	}

	@Override
	public boolean isLoaded() {
        log("isLoaded "+isUnityVideoReady);
		return isUnityVideoReady;
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// The flag is cleared only while the Activity is still alive.
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			isUnityVideoReady = false;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut 请求超时");
		isUnityVideoReady = false;
		// A timeout clears readiness before finishing, so a late load callback can still set it
		// again.
		finish();
	}

	@Override
	public boolean startRequestAd() {
		String[] startParams = adPlatConfig.adIdVals.split(",");

		// For example, "g1,p1" gives gameId "g1" and placementId "p1"; a single entry is refused.
		if (startParams.length < 2) return false;

		String gameId = startParams[0];
		placementId = startParams[1];
		UnityInitManager.getInstance()
				.initSDK(ctx, gameId, new InitCallbacks.InitCallback() {
					@Override
					public void onInitSucceed(Object o) {
						log("广告开始请求 placementId:" + placementId);
                        // Reset before each load so the next loaded callback reports success
                        // exactly once.
                        isUnityVideoReady = false;
                        UnityAds.load(placementId, mUnityLoadListener);
					}

					@Override
					public void onInitFail(Object o) {
						notifyRequestAdFail("initFail");
					}
				});
		return true;
	}
	
	@Override
	public void startShowAd() {
		log("startShowAd 展示广告");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity)ctx).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				log("startShowAd:" + placementId);
				UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
			}
		});
        // Cleared right after posting the show, so isLoaded is already false before the show runs;
        // another show needs a new load.
        isUnityVideoReady = false;
	}

	private String placementId = null;
	private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
		@Override
    	public void onUnityAdsAdLoaded(String placement) {
			log("onUnityAdsAdLoaded s "+placement);
            // Repeated loaded callbacks for one load report success only once.
            if (!isUnityVideoReady){
                isUnityVideoReady = true;
                notifyRequestAdSuccess();
            }

		}

		@Override
		public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String msg) {
			log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
			notifyRequestAdFail(msg);
		}
	};

	private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
		@Override
		public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String msg) {
			log("onUnityAdsShowFailure error: " + msg);
			// Show errors are reported with code 0, and the ad is then closed so the show flow
			// ends.
			notifyShowAdError(0, msg);
			notifyCloseAd();
		}

		@Override
		public void onUnityAdsShowStart(String placement) {
			log("onUnityAdsShowStart  ");
			notifyShowAd();
		}

		@Override
		public void onUnityAdsShowClick(String placement) {
			log("onUnityAdsShowClick  ");
			notifyClickAd();
		}

		// 显示关闭事件
		@Override
		public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
			log("onUnityAdsShowComplete  ");
			notifyCloseAd();
		}
	};

}
