/*
 * Loads a native ad through AppLovin MAX and presents it as a banner. startRequestAd checks the ad
 * unit id, the context and SDK state; when the SDK is not yet initialized it starts initialization
 * and declines the request. Otherwise it creates a MaxNativeAdLoader whose listener stores the
 * loaded MaxAd, keeps its revenue as ecpm and records report parameters by network.
 * renderBannerView then builds a NativeBannerView layout, and on render success binds a MAX view
 * to it, renders the ad into it and reports success with the price. startShowAd adds that view,
 * and onFinishClearCache detaches and destroys the view, ad and loader.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.HashMap;

import utils.LogUtil;
import banner.NativeBannerView;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

public class AppLovinNativeBanner extends BannerAdapter {

    /**  AppLovin C2S banner 的platid */
    public static final int ADPLAT_C2S_ID=145;

    private static final String NETWORKNAME = "AppLovin";

    /**
     * The only network name setBidPlatformId reacts to.
     */
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private MaxNativeAdLoader nativeAdLoader;

    private MaxAd loadedNativeAd;

    private MaxNativeAdView maxNativeAdView;

    private String mPid;

    /**
     * Revenue of the last loaded ad, reset to 0 at the start of each request.
     */
    private double ecpm=0;

    /**
     * Returned as-is by getExtraReportParameter; entries are written only by setBidPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public AppLovinNativeBanner(ViewGroup viewGroup, Context context, AdPlatConfig plat, AdzConfig adz
            , AdListenerHolder adsListener) {
        super(viewGroup, context, plat, adz, adsListener);
    }

    /**
     * Maps MAX asset slots onto the view ids of an already rendered NativeBannerView; the
     * advertiser text is bound to the view the banner exposes as its action id.
     */
    private MaxNativeAdView createNativeAdView( NativeBannerView bannerView) {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(bannerView)
                .setMediaContentViewGroupId(bannerView.getMediaViewResId())
                .setTitleTextViewId(bannerView.getTitleResId())
                .setBodyTextViewId(bannerView.getDescResId())
                .setIconImageViewId(bannerView.getIconViewResId())
                .setOptionsContentViewGroupId(bannerView.getAdchoiceViewResId())
                .setAdvertiserTextViewId(bannerView.getActionResId())
                .build();
        return new MaxNativeAdView(binder,ctx);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId+"------Max C2S Native Banner " + msg);

    }
    /**
     * Expects loadedNativeAd to be set, which onNativeAdLoaded does just before calling here. The
     * layout is sized by the ad's media aspect ratio.
     */
    private void renderBannerView(double price){
           MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();
           FrameLayout nativeLayout = new FrameLayout(ctx);
           NativeBannerView nativeBannerView = new NativeBannerView
                   .Builder()
                    .setRenderType(2)
                    .setNativeAdLayout(nativeLayout)
                    .setMediaLayoutType(3)
                    .setFixType(2).setRatio(nativeAd.getMediaContentAspectRatio())
                    .build(ctx);
           nativeBannerView.render(new NativeBannerView.NativeBannerRenderListener() {
               @Override
               public void onRenderFail(String msg) {
                    log("onRenderFail ");
                    notifyRequestAdFail("");

               }

               @Override
               public void onRenderSuccess(NativeBannerView nativeBannerView) {
                   log("onRenderSuccess ");
                     MaxNativeAdView nativeAdView =   createNativeAdView(nativeBannerView);
                     maxNativeAdView=nativeAdView;
                     // The loader, ad or root view may have been cleared by onFinishClearCache
                     // while rendering ran; in that case failure is reported instead of rendering.
                     if(nativeAdLoader==null || loadedNativeAd==null || rootView ==null){
                         notifyRequestAdFail("");
                         return;
                     }
                    // The price reported with success is the revenue captured when the ad loaded.
                    nativeAdLoader.render(nativeAdView,loadedNativeAd);
                    notifyRequestAdSuccess(price);
               }
           });

           }

    /**
     * Only "APPLOVIN_EXCHANGE" adds entries, recording 146 as the platform with this adapter's
     * platId as parent; any other network leaves the map unchanged.
     */
    private void setBidPlatformId(String network) {
        switch (network) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // A negative revenue is reported as 0, for example -1 becomes 0.
        return ecpm > 0 ?  ecpm : 0;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The view is detached only when a root view exists. The ad, when one loaded, is destroyed
        // before its loader, rendered or not.
        if(maxNativeAdView!=null){
            if(rootView !=null){
                rootView.removeView(maxNativeAdView);
                maxNativeAdView=null;
            }
        }
        if(nativeAdLoader!=null){
            if(loadedNativeAd!=null){
                nativeAdLoader.destroy(loadedNativeAd);
                loadedNativeAd=null;
            }
            nativeAdLoader.destroy();
        }
    }

    @Override
    public boolean startRequestAd() {
          String [] adIds= adPlatConfig.adIdVals.split(",");
          if(adIds.length<1){
             return false;
          }

          mPid=adIds[0];
          log("广告开始 pid : "+mPid);
          // An empty first entry, as with adIdVals "" or ",x", ends the request here.
          if(TextUtils.isEmpty(mPid)){
              return false;
          }
          if(ctx==null || ((Activity)ctx).isFinishing()){
              return false;
          }

        // When InitAtRequest is false, no request is made at all.
        if (!AdSdkManager.getInstance().InitAtRequest()) return false;
        // If the SDK is not initialized yet, the mediation provider is set, initialization starts
        // and this request returns false; a later request proceeds once isInit is true.
        if(!AdSdkManager.getInstance().isInit()){
            AdSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AdSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        // Cleared so a load that fails does not report the price of the previous ad.
        ecpm = 0;
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);

        // The creative id from MAX is passed on through setCreativeId.
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);

            }
        });

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();

            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                log(" onNativeAdExpired ");
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                 log( " onNativeAdLoadFailed error"+maxError.getMessage());
                 notifyRequestAdFail("");

            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd maxAd) {
                log("onNativeAdLoaded MaxNativeAdView " + nativeAdView+ " MaxAd " +maxAd);
                // A load callback without an ad counts as a failure.
                if(maxAd == null){
                  notifyRequestAdFail("");
                  return;
                }
                String revenuePrecision=  maxAd.getRevenuePrecision();
                ecpm  = maxAd.getRevenue();
                // A null network name becomes "", because a switch on a null String in
                // setBidPlatformId would throw a NullPointerException.
                String  network = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "";
                log("Max auction success price " + ecpm + " network " + network+" getRevenuePrecision "+revenuePrecision);

                // Stored before rendering, because renderBannerView and the render callback read
                // it.
                loadedNativeAd=maxAd;
                setBidPlatformId(network);
                renderBannerView(ecpm);
            }
        });
          if(nativeAdLoader!=null){
              nativeAdLoader.loadAd();
          }
          return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if(ctx==null || ((Activity)ctx).isFinishing()){
           return;
        }
        // maxNativeAdView is set only in onRenderSuccess, so nothing is shown until rendering has
        // finished.
        if(loadedNativeAd==null || maxNativeAdView==null){
            return;
        }
        // The show is notified before the view is attached.
        notifyShowAd();
        addAdView(maxNativeAdView);
    }
}
