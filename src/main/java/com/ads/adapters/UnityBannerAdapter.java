/*
 * Loads and shows a 320 x 50 Unity banner. startRequestAd reads a game id and a placement id from
 * adIdVals; if the SDK is not ready it only starts initialization and returns false, and otherwise
 * it creates a BannerView, attaches mUnityBannerListener and loads. The listener keeps the loaded
 * view in loadAdView and reports success, shows and clicks. startShowAd adds that view on the UI
 * thread, and onFinishClearCache detaches and destroys the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import utils.LogUtil;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

/**
 * @blief Unity横幅广告
 */
public class UnityBannerAdapter extends BannerAdapter
{
    // 渠道ID
    public final static int ADPLAT_ID = 642;

    // 广告ID
    private String placementId = null;

    //广告的实例
    private BannerView loadAdView;
    /**
     * The instance created by startRequestAd and given the listener, and the one
     * onFinishClearCache destroys. loadAdView is the view handed back by the loaded callback.
     */
    private BannerView mBannerView;

    /**
     * @param viewGroup root view
     * @brief 构造函数
     */
    public UnityBannerAdapter(ViewGroup viewGroup, Context context,
                              AdPlatConfig platformConfig, AdzConfig adzConfig, AdListenerHolder listenerHolder)
    {
        super(viewGroup, context, platformConfig, adzConfig, listenerHolder);
    }

    /**
     * @brief 清缓存回调
     */
    @Override
    public void onFinishClearCache()
    {
        // Clears the listener reference and detaches it from the banner before destroying the
        // banner.
        if(null != mUnityBannerListener){
            mUnityBannerListener = null;
        }
        if(mBannerView != null){
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }

        if(loadAdView != null){
            loadAdView = null;
        }
    }

    /**
     * @brief 请求广告
     */
    @Override
    public boolean startRequestAd()
    {
        String[] spaceId = adPlatConfig.adIdVals.split(",");
        // Needs "gameId,placementId". With fewer parts no request is made and false is returned.
        if (spaceId.length >= 2)
        {
            String gameId = spaceId[0];
            placementId = spaceId[1];

            // The first request only starts SDK initialization and reports false. Loading happens
            // on a later request, once the SDK is ready.
            if (!UnityInitManager.getInstance().isInit()) {
                UnityInitManager.getInstance().initSDK(ctx, gameId, null);
                return false;
            }
            log("广告开始请求 placementId:" + placementId);
            // The context is cast to Activity. The banner size is fixed at 320 x 50.
            mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
            mBannerView.setListener(mUnityBannerListener);
            mBannerView.load();

            return true;
        }

        return false;
    }

    /**
     * @brief 展示广告
     */
    @Override
    public void startShowAd()
    {
        log(" startShowAd ");

        if (ctx == null || ((Activity)ctx).isFinishing())
        {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if(loadAdView != null){
                    addAdView(loadAdView);
                }
            }
        });
    }

    /**
     * Unity 横幅广告监听
     */

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener()
    {
        @Override
        public void onBannerLoaded(BannerView loadAdView) {
            // The parameter hides the field of the same name, so the assignment below names the
            // outer class to store it.
            if(loadAdView == null){
                return;
            }
            log("onUnityBannerLoaded 请求成功:");
            UnityBannerAdapter.this.loadAdView = loadAdView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
            log("onBannerShown :");
            notifyShowAd();
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            // Leaving the app is also reported as a click, the same call that onBannerClick makes.
            log("onBannerLeftApplication :");
            notifyClickAd();
        }
    };

    private void log(String msg)
    {
        // Each log line starts with the platform id and the tag.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private static final String TAG = "------Unity Banner ";
}
