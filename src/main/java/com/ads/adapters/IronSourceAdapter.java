/*
 * Declares IronSource platform id 141 and starts SDK init through LineInitManager, using only the
 * first comma-separated part of the app key, e.g. "a,b" gives "a".
 */
package com.ads.adapters;

import android.app.Application;

public class IronSourceAdapter extends AdPlatformApp  {
     //IronSource 广告平台id
    public static final int[] PLAT_IDS = {141};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        LineInitManager.getInstance().initSDK(application, appKey.split(",")[0], null);
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
