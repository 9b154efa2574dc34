// Stand-in for the Mintegral SDK: banner view. Loads by unit id or by bid token; logs its impression
// once it is attached to a window after loading.
package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.UUID;

import standin.StandIn;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private String requestId;
    private boolean loaded;
    private boolean impressed;
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Ignored here; the SDK shows a close button on the banner when this is allowed.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Empty here, so the banner never refreshes on its own, unlike the SDK's banner, which reloads
     * at this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        answer(true);
    }

    public void loadFromBid(String bidToken) {
        answer(!TextUtils.isEmpty(bidToken));
    }

    private void answer(final boolean tokenOk) {
        final String unitId = ids.getUnitId();
        StandIn.load(unitId, new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) return;
                if (!tokenOk || StandIn.noFill(unitId)) {
                    listener.onLoadFailed(ids, tokenOk ? "EXCEPTION_RETURN_EMPTY" : "bid token is empty");
                    return;
                }
                requestId = UUID.randomUUID().toString();
                loaded = true;
                impressed = false;
                // No ad content is added to the view, unlike the SDK's banner.
                listener.onLoadSuccessed(ids);
                if (isAttachedToWindow()) logImpression();
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (!loaded || impressed || released) return;
        impressed = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) listener.onLogImpression(ids);
            }
        }, 0);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        released = true;
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
