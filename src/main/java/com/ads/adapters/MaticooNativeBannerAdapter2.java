/*
 * Runs a server-to-server bid for a native ad and then shows that ad as a banner. preLoadBid
 * builds the bid request, or only starts the SDK if it is not ready yet. onBidResult stores the
 * bid, keeps its bid id as requestId and reports the price. receiveBidResult passes the win or
 * loss on with the bid's notice URLs. startRequestAd then loads the ad using requestId, and
 * mNativeAdListener hands a loaded ad to renderBannerView. That method caches the rendered view
 * for startShowAd and reports success or failure. onFinishClearCache drops the views and destroys
 * the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.maticoo.sdk.core.MaticooAds;

import bid.BidRequest;
import bid.BidResult;
import utils.LogUtil;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.DensityUtils;
import banner.NativeBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaticooNativeBannerAdapter2 extends BannerAdapter {
    // 渠道ID
    public final static int ADPLAT_S2S_ID = 257;

    // 日志输出标志
    private static final String TAG = "------ZMaticoo S2S NativeBanner ";
    private NativeBannerView mNativeBannerView;
    /**
     * Set only when rendering succeeds. startShowAd adds this view to the layout and
     * onFinishClearCache clears it, so a show before a successful render adds nothing.
     */
    private NativeBannerView cacheNativeBannerView = null;
    private NativeAd mNativeAd;
    /**
     * placementId is filled by preLoadBid and used by loadBanner. requestId is the bid id from
     * onBidResult, and startRequestAd will not load while it is empty.
     */
    private String placementId, requestId;
    /**
     * Latest bid result, kept so receiveBidResult can reach its win and loss notice URLs; while it
     * is null, no win or loss is sent.
     */
    private BidResult resultBidder;

    public MaticooNativeBannerAdapter2(ViewGroup viewGroup, Context context,
                                       AdPlatConfig platformConfig, AdzConfig adzConfig, AdListenerHolder listenerHolder) {
        super(viewGroup, context, platformConfig, adzConfig, listenerHolder);
    }

    private void loadBanner(String pid) {
        // Asks for a 100 x 56 ad, the same ratio as the 100 x 56 dp media view built in
        // renderBannerView. Load results arrive on mNativeAdListener.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooAdsManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        AdLoader adLoader = new AdLoader.Builder(ctx, pid)
                .setNativeAdOptions(nativeAdOptions)
                .setVideoOptions(videoOptions)
                .build();
        adLoader.loadAd();
    }

    /**
     * 加载与渲染成功,需回调 notifyRequestAdSuccess，失败回调 notifyRequestAdFail
     *
     * @param nativeAd
     */
    private void renderBannerView(NativeAd nativeAd) {
        // The context is assumed to be an Activity. If it is null or finishing, the method returns
        // without reporting success or failure.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        //创建Native广告视图
        NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);
        //创建Native广告素材视图
        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        //创建标题视图
        TextView titleView = new TextView(ctx);
        //创建描述文案视图
        TextView descView = new TextView(ctx);
        //创建按钮视图
        TextView ctaTextView = new TextView(ctx);

        // Media width and height are given in dp and turned into pixels for this device, matching
        // the size requested in loadBanner.
        NativeBannerView.Builder builder = new NativeBannerView.Builder()
                //选择视频、图片渲染类型
                .setRenderType(1)
                //Native广告容器
                .setNativeAdLayout(nativeAdView)
                //视频媒体视图
                .setMediaView(mediaView)
                //标题
                .setTitle(nativeAd.getHeadline())
                //标题视图
                .setTitleView(titleView)
                //描述文案
                .setDesc(nativeAd.getBody())
                //描述文案视图
                .setDescView(descView)
                //CallToAction
                .setCtaText(nativeAd.getCallToAction())
                //cta视图
                .setActionView(ctaTextView)
                //视频媒体视图布局方式
                .setMediaLayoutType(1)
                //视频媒体视图高
                .setMediaH(DensityUtils.dip2px(ctx, 56.0F))
                //视频媒体视图宽
                .setMediaW(DensityUtils.dip2px(ctx, 100.0F));

        // Rendering reports back through the listener. On success the view is cached, the text
        // views are registered as clickable and request success is reported. On failure the error
        // message is passed to notifyRequestAdFail.
        builder.build(ctx).render(new NativeBannerView.NativeBannerRenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log("onRenderSuccess ");
                cacheNativeBannerView = nativeBannerView;
                //注册视图
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(descView);
                clickableViews.add(ctaTextView);
                // The views are registered before success is reported, so the cached view is
                // already set up for clicks by the time success is signalled.
                nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickableViews);
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String errMsg) {
                notifyRequestAdFail(errMsg);
                log("onRenderFail " + errMsg);
            }
        });
    }

    /**
     * 竞价成功回调收益
     */
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The bid id becomes requestId, which loadBanner puts into NativeAdOptions so the load is
        // tied to this bid.
        requestId = resultBidder.getBidId();
        double cpm = resultBidder.getPrice();
        notifyBidPrice(cpm);
    }

    @Override
    public void onFinishClearCache() {
        // The view is taken off rootView before its reference is dropped, and the ad is destroyed
        // before its field is cleared, so nothing stays attached to the layout.
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    /**
     * s2s竞价请求预请求
     */
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals must hold at least two comma-separated parts: "app,place" gives app id "app"
        // and placement "place". A single value such as "app" produces no bid request.
        String[] spaceId = adPlatConfig.adIdVals.split(",");
        if (spaceId.length < 2) {
            return null;
        }

        // If the SDK is not initialized, this call only starts initialization and returns null. A
        // bid request is built only on a later call, once the SDK is ready.
        if (!MaticooAdsManager.getInstance().isInit()) {
            MaticooAdsManager.getInstance().initSDK(ctx, spaceId[0], null);
            return null;
        }
        placementId = spaceId[1];
        long timestamp = System.currentTimeMillis();
        // The token is made from the same timestamp that goes into the request, so the two stay
        // paired.
        String token = MaticooAds.getBiddingToken(placementId, timestamp);
        return new BidRequest()
                .setAppId(spaceId[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    /**
     * 处理二价结果
     *
     * @param isWinner             true：竞价成功，false：竞价失败
     * @param price                获胜价
     * @param plat                 该价格来自哪个渠道
     */
    @Override
    public void receiveBidResult(boolean isWinner, double price, String plat,
                                 Map<String, Object> extra) {
        super.receiveBidResult(isWinner, price, plat, extra);
        // The base class is always called first. Without a stored bid result there are no notice
        // URLs, so nothing more is done.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), price, plat);
    }

    @Override
    public boolean startRequestAd() {
        // Loading needs requestId from onBidResult, so this returns false until a bid result has
        // arrived.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");

        /** 初始化广告 **/
        loadBanner(placementId);
        return true;
    }

    // 展示广告
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });
    }

    private NativeAdListener mNativeAdListener = new NativeAdListener() {

        @Override
        public void onAdLoadFailed(String pid, com.maticoo.sdk.ad.utils.error.Error error) {
            // If the SDK gives no error object, the failure is reported with an empty message.
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdLoadSuccess(String pid, NativeAd nativeAd) {
            // A success callback with a null ad is reported as a load failure.
            if (nativeAd != null) {
                log("onAdLoadSuccess ");
                mNativeAd = nativeAd;
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdClosed(String pid) {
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
        public void onAdDisplayFailed(String pid, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onAdDisplayFailed ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    private void log(String msg) {
        // Each log line starts with the platform id and the tag, so output from several adapters
        // can be told apart.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
