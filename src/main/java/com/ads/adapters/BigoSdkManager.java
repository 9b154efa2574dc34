/*
 * Starts the Bigo Ads SDK once through InitCallbacks. The app id that initSDK stored in FIRSTID
 * goes into an AdConfig. The SDK's initialized callback marks the manager ready and answers every
 * caller queued in the meantime.
 */
package com.ads.adapters;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/**
 * Singleton that starts the Bigo Ads SDK with FIRSTID as the app id.
 */
public class BigoSdkManager extends InitCallbacks {

    public static BigoSdkManager instance;

    private BigoSdkManager() {
        TAG = "BigoSdkManager ";
    }

    public static BigoSdkManager getInstance() {
        if (instance == null) {
            synchronized (BigoSdkManager.class) {
                if (instance == null) {
                    instance = new BigoSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // FIRSTID is set by initSDK just before this runs, so it is the id of the call that
        // started the SDK.
        AdConfig config = new AdConfig.Builder().setAppId(FIRSTID).build();
        BigoAdSdk.initialize(context, config, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
