/*
 * Abstract base for splash adapters: it stores the container view, context, configs and listener
 * given at construction, and releases them in finish after the subclass cleanup has run.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdListenerHolder;

public abstract class AdPlatformSplashBase extends AdAdapterState {

    public ViewGroup rootView;

    public AdPlatformSplashBase(ViewGroup viewGroup, Context cx, AdPlatConfig platCfg,
                                AdzConfig adzCfg, AdListenerHolder listener) {
        this.ctx = cx;
        rootView = viewGroup;
        adzConfig = adzCfg;
        adPlatConfig = platCfg;
        coreListener = listener;
        // The handler is bound to the main looper, so work posted to it runs on the UI thread
        // whichever thread built the adapter.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void finish() {
        // Cleanup runs before ctx, rootView and the listener are cleared, so an override of
        // onFinishClearCache can still read them.
        onFinishClearCache();
        this.coreListener = null;
        this.rootView = null;
        this.ctx = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
