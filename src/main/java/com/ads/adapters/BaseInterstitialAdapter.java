package com.ads.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

/**
 * Base of the interstitial adapters; the flow is AdAdapterState's.
 */
public abstract class BaseInterstitialAdapter extends AdAdapterState {

    public BaseInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder listener) {
        super(ctx, adPlatConfig, adzConfig, listener);
    }
}
