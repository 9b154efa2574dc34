// Stand-in for the AppLovin MAX SDK: the SDK object (one shared instance); initialisation always succeeds.
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static AppLovinSdk instance;

    private volatile String sdkKey;
    private volatile String mediationProvider;
    private volatile boolean initialized;

    private AppLovinSdk() { }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = getInstance(context);
        if (sdkKey != null && !sdkKey.isEmpty()) {
            sdk.sdkKey = sdkKey;
        }
        return sdk;
    }

    public void setMediationProvider(String mediationProvider) { this.mediationProvider = mediationProvider; }

    public String getMediationProvider() { return mediationProvider; }

    public String getSdkKey() { return sdkKey; }

    public boolean isInitialized() { return initialized; }

    /** Answers on the main looper. */
    public void initializeSdk(final SdkInitializationListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    // The configuration carries no data, unlike the real one, which reports values
                    // such as the country code.
                    listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                    });
                }
            }
        }, 0);
    }
}
