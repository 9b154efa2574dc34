// Stand-in for the AppLovin MAX SDK: a native ad view built in code (nothing inflated): the binder's main
// view (or an empty LinearLayout) holds the parts, found by the binder's ids; a missing part is created.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final ViewGroup main;
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        View view = binder.mainView != null ? binder.mainView : new LinearLayout(context);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        main = view instanceof ViewGroup ? (ViewGroup) view : this;
    }

    /**
     * A part missing from the main view is created and added here, while the real view leaves
     * absent parts out.
     */
    private View part(int id, View created) {
        View found = id != 0 ? main.findViewById(id) : null;
        if (found == null && id != 0) {
            created.setId(id);
            main.addView(created);
            found = created;
        }
        return found;
    }

    void render(MaxNativeAd ad) {
        text(part(binder.titleTextViewId, new TextView(getContext())), ad.title);
        text(part(binder.bodyTextViewId, new TextView(getContext())), ad.body);
        text(part(binder.advertiserTextViewId, new TextView(getContext())), ad.advertiser);
        View icon = part(binder.iconImageViewId, new ImageView(getContext()));
        if (icon != null) {
            icon.setBackgroundColor(Color.DKGRAY);
        }
        part(binder.optionsContentViewGroupId, new FrameLayout(getContext()));
        // The media slot gets a plain grey View, not the network's media view that the real SDK
        // places there.
        View media = part(binder.mediaContentViewGroupId, new FrameLayout(getContext()));
        if (media instanceof ViewGroup) {
            View content = new View(getContext());
            content.setBackgroundColor(Color.GRAY);
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static void text(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
