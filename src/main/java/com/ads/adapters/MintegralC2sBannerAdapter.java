/*
 * Runs a client-to-server bidding banner through the mbridge SDK in two phases. In the first,
 * preLoadBid reads the unit id, asks BidManager for a bid sized to the screen width and a 56dp
 * height, keeps the response and reports its price through notifyBidPrice. receiveBidResult then
 * sends the win or loss notice on that kept response. In the second, startRequestAd builds an
 * MBBannerView on the UI thread and loads it from the kept bid token, and startShowAd adds that
 * view through addAdView. Pause, resume and release of the view follow the host's lifecycle calls.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bid.BidRequest;
import utils.DensityUtils;
import config.AdPlatConfig;
import config.AdzConfig;
import app.ActivityProvider;
import listener.AdListenerHolder;
import utils.LogUtil;

/**
 * @description Mintegral  c2s横幅广告
 */
public class MintegralC2sBannerAdapter extends BannerAdapter {

    public static final int ADPLAT_C2S_ID = 326;//c2s 广告平台id


    /**
     * Created by startRequestAd on the UI thread; the other methods null-check it because it may
     * not exist yet.
     */
    private MBBannerView mMBBannerView;
    /**
     * Set by preLoadBid from the third part of adIdVals and later used by startRequestAd to
     * initialise the view.
     */
    public String mUnitid;
    /**
     * Bid response kept by preLoadBid; its token feeds loadFromBid, and it receives the win or
     * loss notice.
     */
    private BidResponsed bidResponse;

    public MintegralC2sBannerAdapter(ViewGroup viewGroup, Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder mAdListener) {
        super(viewGroup, ctx, adPlatConfig, adzConfig, mAdListener);
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Banner " + msg);
    }

    @Override
    public void onPause() {

        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {

        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Release runs on the UI thread, and it is skipped when ctx is null.
        if (ctx == null) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mMBBannerView != null) {
                    mMBBannerView.release();
                }
            }
        });

    }


    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // adIdVals needs at least three comma-separated parts; the third is the unit id.
        if (ids.length < 3) {
            return null;
        }

        mUnitid = ids[2];
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not ready, init is started with the whole adIdVals and null is returned,
        // so this round places no bid.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        int adWidth = DensityUtils.getScreenWidth(ctx);
        // The bid size is the full screen width in pixels by 56dp converted to pixels.
        int adHeight = DensityUtils.dpToPx(ctx, 56);
        BannerBidRequestParams requestParams = new BannerBidRequestParams("", mUnitid, adWidth, adHeight);
        BidManager bidManager = new BidManager(requestParams);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                // A failed bid is reported as price 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0);
                    return;
                }

                // The price string is divided by 1000; e.g. "1500" becomes 1.5. A non-numeric
                // string makes parseDouble throw.
                double price = Double.parseDouble(bidResponsed.getPrice()) / 1000.0f;
                bidResponse = bidResponsed;
                notifyBidPrice(price);
            }
        });
        bidManager.bid();


        // Returned at once; the real price arrives later through notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winPrice, String lossReason, Map<String, Object> extra) {
        super.receiveBidResult(isWinBid, winPrice, lossReason, extra);
        // Without a kept bid response there is nothing to notify, for example after a failed bid.
        if (bidResponse == null) {
            return;
        }
        if (isWinBid) {
            bidResponse.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the not-highest-price code, whatever lossReason holds.
            bidResponse.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }


    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        String unitid = ids[2];
        log(" unitid: " + unitid);
        // This check uses the local unitid, while the view below is initialised with mUnitid as
        // stored by preLoadBid.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = DensityUtils.getScreenWidth(ActivityProvider.getActivity());
                int screenHeight = DensityUtils.getScreenHeight(ActivityProvider.getActivity());
                mMBBannerView = new MBBannerView(ctx);

                // Landscape screens get a fixed 320x50 size. Portrait screens get the screen width
                // by 56dp, the same size the bid request used.
                if (screenWidth > screenHeight) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(5, DensityUtils.getScreenWidth(ctx), DensityUtils.dpToPx(ctx, 56)), "", mUnitid);
                }


                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();

                        // The banner's request id is recorded as the creative id.
                        String requestId = mMBBannerView.getRequestId();
                        log("creativeId:" + requestId);
                        setCreativeId(requestId);

                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                        log("onLoadFailed: " + msg);
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {

                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                });


                // The banner loads only from a bid token. Without a kept bid response the view is
                // built but never loaded, while startRequestAd still returns true.
                if (mMBBannerView != null && bidResponse != null) {
                    mMBBannerView.loadFromBid(bidResponse.getBidToken());
                }

            }
        });


        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });

    }

}
