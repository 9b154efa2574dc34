/*
 * Declares the platform ids this provider covers and forwards SDK start-up to AdSdkManager with no
 * init callback. Privacy updates are passed on only once AdSdkManager reports that it is
 * initialised.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * @description  SDK 全局
 */
public class SdkProviderAdapter extends AdPlatformApp {
    public static final int PLAT_IDS[] = {111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application context, String appId) {
        AdSdkManager.getInstance().initSDK(context, appId, null);

    }


    @Override
    public boolean splashInitAdvance() {
        return true;
    }
    @Override
    public void updatePrivacyStates() {
        if (AdSdkManager.getInstance().isInit()) {
            AdSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
