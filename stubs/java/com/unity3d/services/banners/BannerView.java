// Stand-in for the Unity Ads SDK: a real banner view whose load follows standin.StandIn.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.StandIn;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        /**
         * This stub never calls onBannerClick or onBannerLeftApplication, which the SDK calls
         * after a user's tap.
         */
        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public static abstract class Listener implements IListener {
        @Override public void onBannerLoaded(BannerView bannerAdView) {}
        @Override public void onBannerShown(BannerView bannerAdView) {}
        @Override public void onBannerClick(BannerView bannerAdView) {}
        @Override public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {}
        @Override public void onBannerLeftApplication(BannerView bannerView) {}
    }

    private final String placementId;
    private IListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float d = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.getWidth() * d), Math.round(size.getHeight() * d)));
        // This stub draws only a dark gray box sized to the banner, not an ad.
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.load(placementId, () -> {
            if (destroyed || listener == null) {
                return;
            }
            if (StandIn.noFill(placementId)) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Stand-in: no fill"));
            } else {
                loaded = true;
                shown = false;
                listener.onBannerLoaded(this);
                if (isAttachedToWindow()) {
                    shown();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown();
    }

    /** One impression per load, once the loaded view is on screen. */
    private void shown() {
        if (loaded && !shown && !destroyed && listener != null) {
            shown = true;
            listener.onBannerShown(this);
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
