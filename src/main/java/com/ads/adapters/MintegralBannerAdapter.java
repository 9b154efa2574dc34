/*
 * Banner adapter for the Mintegral SDK. startRequestAd expects "appId,appKey,unitId" in adIdVals.
 * If MintegralSdkManager is not yet initialised, it starts init and reports false for this
 * request. Otherwise loadAd builds an MBBannerView on the UI thread, sized by screen orientation,
 * and loads it. mBannerAdListener turns load results, clicks, closes and impressions into base
 * notify calls. startShowAd adds the loaded view to the container, onPause and onResume pass
 * through to the view, and onFinishClearCache detaches and releases it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import app.ActivityProvider;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;
import utils.LogUtil;
import utils.DensityUtils;

public class MintegralBannerAdapter extends BannerAdapter {
    /** 平台ID */
    public static final int ADPLAT_ID = 661;
    /**
     * A static tag that log rewrites on every call with the current instance's platId, so all
     * instances share the last value.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner ";

    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup adapterView, Context ctx, AdPlatConfig adPlatConfig,
                                  AdzConfig adzConfig, AdListenerHolder adListener) {
        super(adapterView, ctx, adPlatConfig, adzConfig, adListener);

    }

    @Override
    public boolean startRequestAd() {
        // For example "a,b,c" gives app_id "a", app_key "b" and unitid "c". Fewer than three parts
        // fails, and app_key is not checked for emptiness.
        String[] idAry = adPlatConfig.adIdVals.split(",");
        if (idAry.length < 3) {
            return false;
        }

        String app_id = idAry[0];
        String app_key = idAry[1];
        String unitid = idAry[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        // The first request while the SDK is uninitialised only starts init, passing the whole
        // adIdVals string and a null callback, and returns false. A later request, once init has
        // finished, loads the banner.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        } else {
            loadAd(unitid);
            return true;
        }
    }

    /**
     * 广告加载
     */
    private void loadAd(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isLandscape = false;
                // Orientation is judged from ActivityProvider.getActivity() rather than ctx: wider
                // than tall counts as landscape.
                if (DensityUtils.getScreenWidth(ActivityProvider.getActivity()) > DensityUtils.getScreenHeight(ActivityProvider.getActivity())) {
                    isLandscape = true; // 当前屏幕为横屏
                } else {
                    isLandscape = false; // 当前屏幕为竖屏
                }
                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams bannerLayoutParams;
                if (isLandscape) {
                    // Landscape uses a fixed 320x50 dp box, and portrait uses full width with a 56
                    // dp height. Both are centred in the parent.
                    bannerLayoutParams = new RelativeLayout.LayoutParams(
                            DensityUtils.dip2px(ActivityProvider.getActivity(), 320), DensityUtils.dip2px(ActivityProvider.getActivity(), 50));
                } else {
                    bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(ActivityProvider.getActivity(), 56));
                }
                bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(bannerLayoutParams);

                if (isLandscape) {
                    // The landscape size passes 320 and 50 as given. The portrait size passes the
                    // screen width and 56 dp converted to pixels.
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", unitid);
                } else {
                    mMBBannerView.init(new BannerSize(5,
                            DensityUtils.getScreenWidth(ActivityProvider.getActivity()),
                            DensityUtils.dip2px(ActivityProvider.getActivity(), 56)), "", unitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);// 关闭用户手动关闭广告功能
                mMBBannerView.setRefreshTime(0);
                // The listener is attached before load so that the load callbacks reach this
                // adapter.
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                mMBBannerView.load();
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        // The view is taken out of the container before release, and its listener is cleared first
        // so that no callbacks arrive while it is torn down.
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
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
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mMBBannerView) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    /**
     * Public field; onFinishClearCache sets it to null.
     */
    public BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void closeFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void onClick(MBridgeIds ids) {
            log("id: " + ids + " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onCloseBanner(MBridgeIds ids) {

            log("id: " + ids + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds ids) {
            log("id: " + ids + " ==onLeaveApp==");
        }

        @Override
        public void onLoadFailed(MBridgeIds ids, String errorCode) {
            String msg = "id: " + ids + " onAdLoadFailed 请求失败  msg:" + errorCode;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // A success that arrives after onFinishClearCache has nulled the view is ignored,
            // since getRequestId needs the view.
            if (mMBBannerView == null) {
                return;
            }
            log("id: " + ids + " onAdLoadSuccess 请求成功");
            // The SDK request id is stored as the creative id before success is reported.
            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        // The impression callback, not startShowAd, is what reports the banner as shown.
        @Override
        public void onLogImpression(MBridgeIds ids) {
            log("id: " + ids + " ==onLogImpression==");
            // 广告已在界面上展示
            notifyShowAd();
        }

        @Override
        public void showFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }
    };

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
