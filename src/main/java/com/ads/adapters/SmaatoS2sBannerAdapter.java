/*
 * Runs a server-to-server bid for a banner and renders the winning creative. preLoadBid builds a
 * BidRequest from the id config and slot config. onBidResult stores the bid media and reports its
 * price, and receiveBidResult later reports the win or loss with the bid's notice URLs.
 * startRequestAd renders on the UI thread, either HTML in a WebView or a downloaded image, into
 * bannerLayout and reports success. startShowAd puts bannerLayout into rootView and fires the
 * impression trackers. Clicks open the URL through a browsable intent and fire the click trackers,
 * and two one-shot flags keep each set of trackers to a single firing per banner or show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.facebook.biddingkit.bidbean.BidMediaBean;

import utils.LogUtil;
import bid.BidRequest;
import bid.BidResult;
import webview.AdWebViewClient;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.DensityUtils;
import utils.PriceFormatter;

import java.util.List;
import java.util.Map;

public class SmaatoS2sBannerAdapter extends BannerAdapter {
    public static final int ADPLAT_S2S_ID = 886;
    /**
     * Volley queue set in startRequestAd and nulled in onFinishClearCache; while it is null,
     * tracker and image requests are not sent.
     */
    private VolleySingleton singleton;
    private ImageRequest mImageRequest;
    /**
     * Kept so receiveBidResult can pass this bid's win and loss notice URLs.
     */
    private BidResult resultBidder;
    private BidMediaBean bidMediaBean;
    private RelativeLayout bannerLayout;
    /**
     * Armed by doShow and consumed by the first trackClick, so click trackers fire at most once
     * per show and never before one.
     */
    private boolean canTrackClick;
    /**
     * Armed whenever a banner is built and consumed by trackShow, so each built banner fires its
     * impression trackers at most once.
     */
    private boolean canTrackShow;
    public SmaatoS2sBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder adEventListener) {
        super(rootView, ctx, adPlatConfig, adzConfig, adEventListener);

    }

    /**
     * 初始化bannerView
     *
     * @param banner
     */
    private void initImageBannerView(Bitmap banner, BidMediaBean bidMediaBean) {
        // Replaces any previous layout; the image is fixed at 320x50 dp, the same size the image
        // request decodes to.
        bannerLayout = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" onAdClicked ");
                // A click with an empty call-to-action URL does nothing, so no click is reported
                // or tracked.
                String ctaUrl = bidMediaBean.getCtaUrl();
                if (!TextUtils.isEmpty(ctaUrl)) {
                    Uri uri = Uri.parse(ctaUrl);
                    doClick(uri);
                }
            }
        });
        imageView.setImageBitmap(banner);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(ctx, 320), DensityUtils.dip2px(ctx, 50));
        bannerLayout.addView(imageView, layoutParams);
        // Show tracking is armed only here and after a WebView build, so doShow before a banner
        // exists fires no impression trackers.
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Smaato S2S banner " + msg);
    }

    /**
     * 跟踪
     *
     * @param url
     */
    private void doTrack(String url) {
        // A plain GET whose response body is only logged; errors are logged and not retried.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" onResponse ");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log(" onErrorResponse " + volleyError);
            }
        }) {
            @Override
            public String getBizName() {
                return "";
            }

        };
        if (singleton != null) {
            singleton.addToRequestQueue(stringRequest);
        }
    }

    private void trackClick() {
        if (canTrackClick) {
            canTrackClick = false;
            List<String> clicktrackers = bidMediaBean.getClicktrackers();
            // Each tracker URL becomes its own request; the list comes from the stored bid media.
            for (String clicktracker : clicktrackers) {
                doTrack(clicktracker);
            }
        }
    }

    private void trackShow() {
        if (canTrackShow) {
            canTrackShow = false;
            List<String> impressiontrackers = bidMediaBean.getImpressiontrackers();
            for (String impressiontracker : impressiontrackers) {
                doTrack(impressiontracker);
            }
        }
    }

    /**
     * 跳转
     *
     * @param uri
     */
    private void doClick(Uri uri) {
        try {
            // The browsable category and the cleared component and selector leave only the URL to
            // decide which app opens it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Click notification and click trackers follow only a startActivity that returned
            // normally; if it throws, for example because nothing can handle the URL, the
            // exception is caught and neither fires.
            if (ctx != null) {
                ctx.startActivity(intent);
                notifyClickAd();
                trackClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doShow() {
        if (rootView != null) {
            // Everything else in rootView is removed first; the banner is centred with content
            // width and a 50 dp height.
            rootView.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , DensityUtils.dip2px(UserApp.curApp(), 50));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (bannerLayout != null) {
                bannerLayout.setLayoutParams(layoutParams);
                rootView.addView(bannerLayout);
            }
        }
        // The show is reported and click tracking armed even when rootView or bannerLayout is
        // null.
        notifyShowAd();
        canTrackClick = true;
        trackShow();
    }

    private void renderImageBanner() {
        String imageUrl = bidMediaBean.getImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Decodes to 320x50 dp with FIT_XY and RGB_565. A non-null bitmap builds the banner; a
            // null bitmap or a network error reports "image null".
            mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap != null) {
                        log(" onResponse 请求图片成功");
                        initImageBannerView(bitmap, bidMediaBean);
                    } else {
                        log(" onResponse 请求图片错误");
                        notifyRequestAdFail("image null");
                    }
                }

            }, DensityUtils.dip2px(ctx, 320), DensityUtils.dip2px(ctx, 50), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    log(" onResponse 请求图片错误");
                    notifyRequestAdFail("image null");
                }
            }) {
                @Override
                public String getBizName() {
                    return "";
                }
            };
            // Without a queue the image is never fetched, so failure is reported at once.
            if (singleton != null) {
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail("");
            }
        } else {
            notifyRequestAdFail("");
        }
    }

    private void renderWebViewBanner() {
        String mediaContent = bidMediaBean.getMediaContent();
        if (!TextUtils.isEmpty(mediaContent)) {
            // The WebView runs the ad HTML with JavaScript, DOM storage and no cache. It allows
            // mixed content on API 21 and above and lets media play without a user gesture.
            WebView webView = new WebView(ctx);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);//Whether to load network resources when displaying network images
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webView.setWebViewClient(new AdWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    log(" shouldOverrideUrlLoading Url " + url);
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        doClick(uri);
                    }
                    return true;
                }
            });

            bannerLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(ctx, 320), DensityUtils.dip2px(ctx, 50));
            bannerLayout.addView(webView, layoutParams);
            // With a null base URL the HTML is rendered in place from the string.
            webView.loadDataWithBaseURL(null, mediaContent, "text/html", "utf-8", null);

            // Success is reported as soon as loading starts, not when the page finishes.
            canTrackShow = true;
            notifyRequestAdSuccess();
            log(" webView");
        } else {
            notifyRequestAdFail("");
        }
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        this.resultBidder = resultBidder;
        // startRequestAd returns false until this has stored the bid media.
        bidMediaBean = resultBidder.getBidMediaBean();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerLayout != null) {
            if (rootView != null) {
                rootView.removeView(bannerLayout);
            }
            // Only the first child is checked; a WebView there is destroyed so it stops running
            // once removed.
            if (bannerLayout.getChildAt(0) instanceof WebView) {
                ((WebView) bannerLayout.getChildAt(0)).destroy();
            }
            bannerLayout = null;
        }
        if (singleton != null) {
            singleton = null;
        }
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        String appId;
        String adUnitId;
        // Same "appId,unitId" split as the request path; fewer than two parts returns null instead
        // of a bid request.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length >= 2) {
            appId = idVals[0];
            adUnitId = idVals[1];
        } else {
            return null;
        }
        return new BidRequest().setAppId(appId)
                .setPlacementId(adUnitId)
                .setPlatId(PriceFormatter.formatPrice(31))
                .setAdzTag(PriceFormatter.formatPrice(adPlatConfig.platId))
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean win, double price, String plat, Map<String, Object> extra) {
        super.receiveBidResult(win, price, plat, extra);
        // Without a stored bid result only the base class handles the outcome.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), price, plat);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (bidMediaBean == null) return false;
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int mediaType = bidMediaBean.getMediaType();
                    // A media type other than the two handled cases renders nothing and reports
                    // neither success nor failure, though true has already been returned.
                    switch (mediaType) {
                        case 1: {//htm语句
                            renderWebViewBanner();
                            break;
                        }
                        case 2: {//图片地址
                            renderImageBanner();
                            break;
                        }
                    }
                }
            });

            // True only means rendering was scheduled; the outcome arrives later through
            // notifyRequestAdSuccess or notifyRequestAdFail.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doShow();
                }
            });
        }
    }
}
