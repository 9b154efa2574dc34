/*
 * Adds the video notices that rewarded adapters send to the core listener on top of
 * AdAdapterState's load and show flow. It also keeps a per-adapter reload flag, which the core
 * reads when an ad closes. Each notice is dropped while no core listener is set. The static store
 * maps a key to a parked MAX ad, and every call on it holds the store's lock.
 */
package com.ads.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

/**
 * Base of the rewarded video adapters: the video notices on top of AdAdapterState's flow.
 */
public abstract class AdapterBase extends AdAdapterState {

    /** MAX instances parked by a C2S time-out, shared by all video adapters. */
    public static final MaxAdCacheStore maxAdCache = new MaxAdCacheStore();

    /**
     * Read by the core when the ad closes: true makes it preload the adz again, so a later show
     * can find an ad ready.
     */
    private boolean needOnHiddenReLoad;

    public AdapterBase(Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdListenerHolder listener) {
        super(ctx, adPlatConfig, adzConfig, listener);
    }

    public void notifyVideoStarted() {
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String reward) {
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    /**
     * A video close goes through the ordinary close notice, so the core ends the show the same way
     * as for any other ad.
     */
    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    public void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }

    public boolean isNeedOnHiddenReLoad() {
        return needOnHiddenReLoad;
    }

    /**
     * A put on an existing key replaces the old entry, and a get on an unknown key returns null.
     */
    public static class MaxAdCacheStore {
        private final Map<String, MaxAdCache> ads = new HashMap<>();

        public synchronized MaxAdCache getMaxAds(String key) {
            return ads.get(key);
        }

        public synchronized void putMaxAds(String key, MaxAdCache cache) {
            ads.put(key, cache);
        }

        public synchronized void removeMaxAds(String key) {
            ads.remove(key);
        }
    }
}
