/*
 * Clears the static state the app keeps between Robolectric tests, so each test launches the app
 * from scratch. all() nulls every static field typed as its own class in each listed class, which
 * drops the singleton instances. It then nulls CommonUtil's config field and sets fields, lists
 * and maps of the SDK classes back to fixed values. Game.start and the tests' startWith call it
 * before building MainGameAct, so an edit made after it, such as one adz of the config, is seen by
 * the next launch.
 */
package com.common.game;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps static state between tests of one run: every singleton the program holds is
 * dropped here, and the stand-ins go back to their defaults, so each test starts the app anew.
 */
final class Reset {
    /**
     * Fully qualified names loaded with Class.forName; a name that does not resolve makes all()
     * throw ClassNotFoundException, failing the test that called it.
     */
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
                // Only fields declared with exactly the class's own type are nulled, so other
                // static fields of these classes keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    // The null receiver is accepted because the field is static.
                    field.set(null, null);
                }
            }
        }
        Field config = Class.forName("com.common.common.CommonUtil").getDeclaredField("config");
        config.setAccessible(true);
        // Nulling this reference means edits a test made to the config object are no longer held
        // in CommonUtil's field.
        config.set(null, null);
        standin.StandIn.reset();
        engine.GameEngine.clear();
        com.unity3d.ads.metadata.MetaData.clearCommitted();
        com.five_corp.ad.FiveAd.reset();
        com.mbridge.msdk.MBridgeSDK.consentStatus = null;
        com.mbridge.msdk.MBridgeSDK.coppa = null;
        com.applovin.sdk.AppLovinPrivacySettings.hasUserConsent = null;
        com.applovin.sdk.AppLovinPrivacySettings.isAgeRestrictedUser = null;
        com.applovin.impl.mediation.MaxAdImpl.networkName = "AppLovin";
        s2s.S2SBidServer.creativeType = com.facebook.biddingkit.bidbean.BidMediaBean.MEDIA_TYPE_HTML;
        com.mbridge.msdk.mbbid.out.BidResponsed.notices.clear();
        sg.bigo.ads.api.AdBid.notices.clear();
        io.bidmachine.interstitial.InterstitialRequest.notices.clear();
        // The MAX ad cache and the MaxRewardedAd instances sit in maps, not in fields of their own
        // class's type, so the loop above misses them and they are emptied here.
        Field parked = com.ads.adapters.AdapterBase.MaxAdCacheStore.class.getDeclaredField("ads");
        parked.setAccessible(true);
        ((java.util.Map<?, ?>) parked.get(com.ads.adapters.AdapterBase.maxAdCache)).clear();
        Field rewarded = Class.forName("com.applovin.mediation.ads.MaxRewardedAd").getDeclaredField("INSTANCES");
        rewarded.setAccessible(true);
        ((java.util.Map<?, ?>) rewarded.get(null)).clear();
    }
}
