/*
 * Application-level entry that starts the Mintegral SDK through its shared manager unless a
 * delayed init applies, and forwards privacy-state updates once the SDK is initialised.
 */
package com.ads.adapters;

import android.app.Application;

public class MintegralAdapter extends AdPlatformApp {

    public final static int PLAT_IDS[] = new int[]{661, 804, 789, 821, 136, 240, 241, 326, 327};

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";

    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String sdkKey) {
        // When specialDelayInit returns true for this key, init is skipped in this call.
        if (specialDelayInit(MTG_DELAY_INIT_KEY))
            return;
        MintegralSdkManager.getInstance().initSDK(application, sdkKey, null);
    }

    public void updatePrivacyStates() {
        // Updates are skipped before init, so nothing is pushed to an SDK that is not initialised.
        if (MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
