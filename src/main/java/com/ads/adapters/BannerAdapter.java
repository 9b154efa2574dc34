/*
 * Keeps the game's banner container and places a banner view in it, so each banner adapter shows
 * its ad the same way. Adding a view clears the container first, so the new banner replaces
 * whatever was there.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

/**
 * Base of the banner adapters: rootView is the game's banner container.
 */
public abstract class BannerAdapter extends AdAdapterState {

    public ViewGroup rootView;

    public BannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder listener) {
        super(ctx, adPlatConfig, adzConfig, listener);
        this.rootView = rootView;
    }

    /**
     * Default placement is wrap-content size at the bottom of the container, centered
     * horizontally; these rules take effect when the container is a RelativeLayout.
     */
    public void addAdView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addAdView(view, params);
    }

    public void addAdView(View view, RelativeLayout.LayoutParams params) {
        // Without a container or a view nothing happens and the container keeps its current
        // content.
        if (rootView == null || view == null) {
            return;
        }
        rootView.removeAllViews();
        // A view still attached to another parent is detached first, since Android throws when
        // adding a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, params);
    }
}
