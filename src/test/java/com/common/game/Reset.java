package com.common.game;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps static state between tests of one run: every singleton the program holds is
 * dropped here, and the stand-ins go back to their defaults, so each test starts the app anew.
 */
final class Reset {
    private static final String[] SINGLETONS = {
            "com.adv.core.AdsManager", "com.ads.adapters.AdPlatformApp", "registry.AdapterRegistry",
            "com.ads.adapters.AdSdkManager", "com.ads.adapters.UnityInitManager", "com.ads.adapters.LineInitManager",
            "com.ads.adapters.MintegralSdkManager", "com.ads.adapters.BigoSdkManager", "com.ads.adapters.InmobiSdkManager",
            "com.ads.adapters.BidmachineSdkManager", "com.ads.adapters.MaticooAdsManager", "com.ads.adapters.AmazonSdkManager",
            "com.ads.adapters.AmazonAdHelper", "prefs.PreferenceHelper", "utils.ConsentManager", "utils.MaxBidManager",
            "bidding.BiddingManager", "com.applovin.sdk.AppLovinSdk"};

    private Reset() {}

    static void all() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field config = Class.forName("com.common.common.CommonUtil").getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        standin.StandIn.reset();
        engine.GameEngine.clear();
    }
}
