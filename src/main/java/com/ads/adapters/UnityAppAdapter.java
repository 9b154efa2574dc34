/*
 * Registers the Unity ads platform for plat ids 642 and 244, starts its SDK from the application
 * using the first comma-separated entry of adzCode, and forwards privacy updates only after
 * initialization.
 */
package com.ads.adapters;

import android.app.Application;

public class UnityAppAdapter extends AdPlatformApp {

    public static final int[] PLAT_IDS = {642, 244};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adzCode) {
        UnityInitManager.getInstance().initSDK(application,adzCode.split(",")[0],null);
    }

    @Override
    public void updatePrivacyStates() {
        if(UnityInitManager.getInstance().isInit()) {
            UnityInitManager.getInstance().updatePrivacyStates();
        }
    }
}
