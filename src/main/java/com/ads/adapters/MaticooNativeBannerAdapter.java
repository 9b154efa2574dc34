/*
 * Turns a Maticoo SDK native ad into a banner for this slot. startRequestAd reads the app id and
 * unit id from the platform config. On the first call it only starts SDK initialisation; once the
 * SDK reports it is initialised, it loads through loadBanner. The load listener renders the
 * returned NativeAd into a NativeBannerView, registers its views for interaction, caches that view
 * and reports request success. startShowAd later adds the cached view on the UI thread, and
 * onFinishClearCache destroys the ad and drops the references.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoOptions;

import utils.LogUtil;
import banner.NativeBannerView;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MaticooNativeBannerAdapter extends BannerAdapter {
    private static final String TAG = "------ZMaticoo NativeBanner ";
    public static final int ADPLAT_ID = 259;//平台id
    private NativeBannerView mNativeBannerView;
    /**
     * Last ad delivered by onAdLoadSuccess; it is destroyed and cleared in onFinishClearCache.
     */
    private NativeAd mNativeAd;
    /**
     * Rendered view waiting to be shown; only onRenderSuccess sets it, so startShowAd adds nothing
     * until a render has succeeded.
     */
    private NativeBannerView cacheBannerView;

    public MaticooNativeBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder adEventListener) {
        super(rootView, ctx, adPlatConfig, adzConfig, adEventListener);

    }

    /**
     * Passed to NativeAdOptions in loadBanner. Its callbacks turn SDK events into base-class
     * notifications: a loaded ad goes on to rendering, failures become request failures, and
     * clicks and displays become click and show reports.
     */
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String pid, NativeAd nativeAd) {
            // A success callback that carries a null ad is reported as a failed request with an
            // empty message.
            if (null != nativeAd) {
                mNativeAd = nativeAd;
                log("onAdLoadSuccess ");
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }

        }

        @Override
        public void onAdLoadFailed(String pid, com.maticoo.sdk.ad.utils.error.Error error) {
            // The message stays empty when the SDK gives no error object; otherwise code 3 with
            // message "x" yields "errcode: 3 errMsg: x".
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdClicked(String pid) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(String pid) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClosed(String pid) {

        }

        @Override
        public void onAdDisplayFailed(String pid, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onAdDisplayFailed ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * Asks for a 100x56 ad that must include the element list held by MaticooAdsManager, with
     * video starting muted; results arrive asynchronously through mNativeAdListener.
     */
    private void loadBanner(String adUnitId) {
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooAdsManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        AdLoader adLoader = new AdLoader.Builder(ctx, adUnitId)
                .setNativeAdOptions(adOptions)
                .setVideoOptions(videoOptions)
                .build();
        adLoader.loadAd();
    }

    /**
     * Builds the banner only while the context's activity is not finishing; otherwise the loaded
     * ad is neither rendered nor reported.
     */
    private void renderBannerView(NativeAd mNativeAd) {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            NativeAdView mNativeAdContainer = new NativeAdView(ctx);
            mNativeAdContainer.setNativeAd(mNativeAd);
            MediaView mMediaView = new MediaView(ctx);
            mMediaView.setMediaContent(mNativeAd.getMediaContent());

            TextView mTitleView = new TextView(ctx);
            TextView mDescView = new TextView(ctx);

            TextView mActionView = new TextView(ctx);
            // The media area is 56x100 dp converted to pixels, which matches the size requested in
            // loadBanner.
            new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(mNativeAdContainer)
                    .setMediaView(mMediaView)
                    .setTitle(mNativeAd.getHeadline())
                    .setTitleView(mTitleView)
                    .setDesc(mNativeAd.getBody())
                    .setDescView(mDescView)
                    .setCtaText(mNativeAd.getCallToAction())
                    .setActionView(mActionView)
                    .setMediaLayoutType(1)
                    .setMediaH(DensityUtils.dip2px(ctx, 56))
                    .setMediaW(DensityUtils.dip2px(ctx, 100))
                    .build(ctx).render(new NativeBannerView.NativeBannerRenderListener() {
                @Override
                public void onRenderFail(String errMsg) {
                    notifyRequestAdFail(errMsg);
                    log("onRenderFail " + errMsg);
                }

                @Override
                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                    // The view is cached before success is reported, so a startShowAd that follows
                    // the success notification finds it.
                    cacheBannerView = nativeBannerView;
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(mTitleView);
                    clickViewList.add(mDescView);
                    clickViewList.add(mActionView);
                    // Title, description and call-to-action views are registered as the click
                    // views, together with the media view.
                    mNativeAd.registerViewForInteraction(cacheBannerView, mMediaView, clickViewList);
                    log("onRenderSuccess ");
                    notifyRequestAdSuccess();
                }
            });

        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        // The ad is destroyed before its reference is dropped, so the SDK can release it.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }
    }
    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log("startRequestAd ");
            String appId = "";
            String adUnitId = "";
            // adIdVals is read as "appId,unitId"; "abc,123" gives app id "abc" and unit "123", any
            // further parts are ignored, and fewer than two parts returns false with no request.
            String[] idVals = adPlatConfig.adIdVals.split(",");
            if (idVals.length >= 2) {
                appId = idVals[0];
                adUnitId = idVals[1];
            } else {
                log("参数配置错误 ");
                return false;
            }

            // If the SDK is not yet initialised, this call only starts initialisation and returns
            // false; a later call made after isInit reports true performs the load and returns
            // true.
            if (!MaticooAdsManager.getInstance().isInit()) {
                MaticooAdsManager.getInstance().initSDK(ctx, appId, null);
                return false;
            } else {
                loadBanner(adUnitId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // The view is added on the UI thread; if no render has succeeded, nothing is shown.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cacheBannerView != null) {
                        addAdView(cacheBannerView);
                    }
                }
            });
        }
    }
}
