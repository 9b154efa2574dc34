/*
 * Lazily creates one shared IconSdkManager. On platform init it first runs the InitCallbacks setup
 * and then starts the icon cache, and it reports init success only when the cache signals that it
 * has finished.
 */
package com.ads.adapters;

import android.content.Context;

import com.self.api.icon.IconCache;

/**
 * @description  icon SDK
 */
public class IconSdkManager extends InitCallbacks {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IconSdkManager instance;


    public IconSdkManager() {

    }

    public static IconSdkManager getInstance() {
        if (instance == null) {
            synchronized (IconSdkManager.class) {
                if (instance == null) {
                    instance = new IconSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        super.initPlatforSDK(ctx);

        IconCache.getInstance().initCache(ctx, new IconCache.InitCacheListener() {
            @Override
            public void onFinish() {
                log("init finish");
                OnInitSuccess("");
            }
        });
    }


}
