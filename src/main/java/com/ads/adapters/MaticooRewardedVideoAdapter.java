/*
 * Loads and shows a rewarded video through the Maticoo SDK for a placement taken from
 * configuration, and turns SDK callbacks into the AdapterBase notify calls. startRequestAd splits
 * adIdVals into an app id and a placement id, then starts SDK initialization through a shared
 * manager. Only after init succeeds does loadVideo attach the listener and start the load. mPid is
 * shared by every later call: isLoaded, startShowAd and onFinishClearCache all act on the
 * placement parsed by the last request, so startRequestAd must run first.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;

public class MaticooRewardedVideoAdapter extends AdapterBase {
	public static final int ADPLAT_ID = 258;//平台id
	/**
	 * Placement id, the second entry of adIdVals; null until startRequestAd has parsed it.
	 */
	private String mPid;
	private static final String TAG = "------ZMaticoo Video ";
	// 构造函数
	public MaticooRewardedVideoAdapter(Context context, AdPlatConfig adPlatConfig,
                                       AdzConfig adzConfig,
                                       AdListenerHolder adTaskListener) {
		super(context, adPlatConfig, adzConfig, adTaskListener);
	}

	private void log(String content) {
		LogUtil.LogDByDebug(adPlatConfig.platId + TAG + content);
	}

	@Override
	public boolean isLoaded() {
		// Readiness is asked of the SDK by placement rather than tracked in a local flag.
		return RewardedVideoAd.isReady(mPid);
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		RewardedVideoAd.destroy(mPid);
		mRewardedVideoListener = null;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean startRequestAd() {
		// The cast requires ctx to be an Activity; a finishing Activity refuses the request.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		log("startRequestAd ");
		// For example, "123,abc" gives appId "123" and mPid "abc", while "123" alone splits to one
		// entry and is refused.
		String[] startParams = adPlatConfig.adIdVals.split(",");

		if (startParams.length < 2) {
			log("参数配置错误 ");
			return false;
		}

		String appId = startParams[0];
		mPid = startParams[1];

		// The method returns true as soon as init has started; load success or failure arrives
		// later through the callbacks.
		MaticooAdsManager.getInstance()
				.initSDK(ctx, appId, new InitCallbacks.InitCallback() {
					@Override
					public void onInitSucceed(Object o) {
						loadVideo();

					}

					@Override
					public void onInitFail(Object o) {
						notifyRequestAdFail("initFail");
					}
				});

		return true;
	}

	private void loadVideo() {
		log("loadVideo ");
		// The listener is registered before loadAd so the load result for this placement is
		// delivered to it.
		RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
		RewardedVideoAd.loadAd(mPid);
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Readiness is checked again on the UI thread; if the ad is not ready, nothing is
				// shown and no event is reported.
				if (isLoaded()) {
					RewardedVideoAd.showAd(mPid);
				}
			}
		});
	}

	private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
		@Override
		public void onRewardedVideoAdLoadSuccess(String placementId) {
			log("onRewardedVideoAdLoadSuccess ");
			notifyRequestAdSuccess();

		}

		@Override
		public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
			// When the SDK passes no error, the failure is reported with an empty message.
			String errMsg = "";
			if (error != null)
				errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
			log("onRewardedVideoAdLoadFailed " + errMsg);
			notifyRequestAdFail(errMsg);
		}

		@Override
		public void onRewardedVideoAdShowed(String placementId) {

		}

		@Override
		public void onRewardedVideoAdShowFailed(String placementId, Error error) {
			log("onRewardedVideoAdShowFailed ");
			notifyShowAdError(error.getCode(), error.getMessage());
		}

		@Override
		public void onRewardedVideoAdStarted(String placementId) {
			log("onRewardedVideoAdStarted ");
			notifyVideoStarted();
		}

		@Override
		public void onRewardedVideoAdRewarded(String placementId) {
			log("onRewardedVideoAdRewarded ");
			// The reward callback reports both reward (with an empty reward string) and
			// completion, since onRewardedVideoAdCompleted reports nothing.
			notifyVideoRewarded("");
			notifyVideoCompleted();
		}

		@Override
		public void onRewardedVideoAdCompleted(String placementId) {

		}

		@Override
		public void onRewardedVideoAdClosed(String placementId) {
			log("onRewardedVideoAdClosed ");

			// The close is reported 150 ms later, posted to the main looper, so listeners receive
			// it on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyCloseVideoAd();
				}
			}, 150L);
		}

		@Override
		public void onRewardedVideoAdClicked(String placementId) {
			log("onRewardedVideoAdClicked ");
			notifyClickAd();
		}
	};

}
