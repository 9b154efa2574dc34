// Stand-in for the Maticoo ad SDK: a loaded native ad. Displayed once its registered container is
// attached to a window; a click on the media view or a click view is a click.
package com.maticoo.sdk.ad.nativead;

import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

import standin.StandIn;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    private boolean displayed;

    NativeAd(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getBody() {
        return "A stand-in native ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    /** The media of the ad: here a name for it, shown as the media view's description. */
    public String getMediaContent() {
        return "standin-media-" + placementId;
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(placementId);
            }
        };
        if (mediaView != null) mediaView.setOnClickListener(click);
        if (clickViews != null) {
            for (View v : clickViews) v.setOnClickListener(click);
        }
        if (container == null) return;
        if (container.isAttachedToWindow()) {
            display();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                display();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void display() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!displayed && listener != null) {
                    displayed = true;
                    listener.onAdDisplayed(placementId);
                }
            }
        }, 0);
    }

    public void destroy() {
        listener = null;
    }
}
