/*
 * Checks app start-up and the splash adzs through the AdsLog lines Robolectric captures. It covers
 * which SDKs are initialized, the privacy flags pushed for a known age, and which plat requests,
 * shows and closes in cold, hot, C2S, no-fill, time-out and show-failure cases. Most tests begin
 * with Game.startPastSplash, set StandIn fields, call show and idle, then assert on log order with
 * inOrder and absent. startWith resets state and applies an edit to the live config before
 * launching, so start-up paths that depend on the config or on stored preferences can be tested.
 * ShadowLog is also cleared mid-test wherever a second sequence must be read on its own.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adv.core.AdsManager;
import com.ads.adapters.AdSdkManager;
import com.ads.adapters.LineInitManager;
import com.ads.adapters.MintegralSdkManager;
import com.ads.adapters.UnityInitManager;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.common.common.CommonUtil;
import com.five_corp.ad.FiveAd;
import com.five_corp.ad.NeedChildDirectedTreatment;
import com.google.gson.JsonObject;
import com.mbridge.msdk.MBridgeSDK;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import prefs.PreferenceHelper;
import standin.StandIn;
import utils.PrivacyConfig;

@RunWith(RobolectricTestRunner.class)
public class StartAndSplashTest {

    @Before
    public void logs() {
        // Clears captured log lines so that at() matches only lines written during this test.
        ShadowLog.clear();
    }

    private static List<String> log() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsLog")) {
            out.add(item.msg);
        }
        return out;
    }

    /** Index of the first ads log line containing text, -1 if none. */
    private static int at(String text) {
        // The log list is rebuilt on each call, so every lookup sees lines added since the last
        // one.
        List<String> lines = log();
        for (int i = 0; i < lines.size(); i++) {
            // A substring match that stops at the first hit, so a repeated text always resolves to
            // its earliest line.
            if (lines.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The lines appear, each after the one before. */
    private static void inOrder(String... texts) {
        int last = -1;
        for (String text : texts) {
            int i = at(text);
            // Each text's first line must come after the previous text's: indices 2 then 5 pass,
            // while 5 then 2 fails, and so does any missing text, since -1 is never above last; on
            // failure the message includes the whole log.
            assertTrue("missing or out of order: " + text + "\n" + String.join("\n", log()), i > last);
            last = i;
        }
    }

    private static void absent(String text) {
        assertEquals("unexpected: " + text, -1, at(text));
    }

    /** A start with the config edited first, as a different shipped config would be. */
    private static Game startWith(java.util.function.Consumer<JsonObject> edit) throws Exception {
        Reset.all();
        // The edit runs on the reloaded config between Reset.all() and new Game(), so the launch
        // reads it; it may also write preferences instead, as the age test does.
        edit.accept(CommonUtil.getConfig());
        Game game = new Game();
        game.idle(3000);
        return game;
    }

    private static JsonObject plat(String adz, int index) {
        return Game.adz(adz).getAsJsonArray("plats").get(index).getAsJsonObject();
    }

    @Test
    public void startUpInitsTheConfiguredSdksAndShowsTheSplash() throws Exception {
        Game.start().idle(3000);
        assertTrue(AdSdkManager.getInstance().isInit());
        assertTrue(UnityInitManager.getInstance().isInit());
        assertTrue(MintegralSdkManager.getInstance().isInit());
        assertTrue(LineInitManager.getInstance().isInit());
        AppLovinSdk max = AppLovinSdk.getInstance(null);
        assertTrue(max.isInitialized());
        assertEquals("standin-applovin-sdk-key", max.getSdkKey());
        assertEquals("max", max.getMediationProvider());
        // no age known yet: privacy left at the SDKs' defaults
        assertEquals(NeedChildDirectedTreatment.UNSPECIFIED, FiveAd.getConfig().needChildDirectedTreatment);
        assertNull(AppLovinPrivacySettings.isAgeRestrictedUser);
        // the cold splash: AdMob app open, shown itself on load, closed by the player
        inOrder("AdsManager splash requests plat 108 bidType 0", "AdmobAppOpenSplashAdapter notifyShowAd",
                "AdmobAppOpenSplashAdapter notifyCloseAd", "108------Admob Splash onFinishClearCache");
        // Plat 760, which the noFill test shows is next in the splash adz, is not requested
        // because 108 served.
        absent("requests plat 760");
        // each SDK gets its app id, not the adz's whole adIdVals
        assertEquals("standin-five-app", FiveAd.getConfig().appId);
        assertTrue(log().contains("UnityInitManager initSDK id: standin-unity-game"));
    }

    @Test
    public void delayedPlatformsAreNotStarted() throws Exception {
        // Setting mtg_initsdk_delay to "1" holds back only Mintegral's init, while the other three
        // managers still start.
        startWith(c -> c.getAsJsonObject("params").addProperty("mtg_initsdk_delay", "1"));
        assertFalse(MintegralSdkManager.getInstance().isInit());
        assertTrue(AdSdkManager.getInstance().isInit() && UnityInitManager.getInstance().isInit()
                && LineInitManager.getInstance().isInit());

        // With badplatform_initsdk_delay set to "1", none of the four checked managers start.
        startWith(c -> c.getAsJsonObject("params").addProperty("badplatform_initsdk_delay", "1"));
        assertFalse(AdSdkManager.getInstance().isInit() || UnityInitManager.getInstance().isInit()
                || LineInitManager.getInstance().isInit() || MintegralSdkManager.getInstance().isInit());
    }

    @Test
    public void returnAgePushesChildAndAdultToEveryPlatform() throws Exception {
        Game.start().idle(500);
        // returnAge reads the stored age and pushes it at once: 12 sets the child flags in Unity
        // metadata, AppLovin and Mintegral to true, and 30 sets them to false.
        PreferenceHelper.getInstance().putInt(PrivacyConfig.AGE_KEY, 12);
        AdsManager.getInstance().returnAge();
        assertEquals(true, MetaData.getCommitted("user.nonbehavioral"));
        assertEquals(true, AppLovinPrivacySettings.isAgeRestrictedUser);
        assertEquals(true, MBridgeSDK.coppa);

        PreferenceHelper.getInstance().putInt(PrivacyConfig.AGE_KEY, 30);
        AdsManager.getInstance().returnAge();
        assertEquals(false, MetaData.getCommitted("user.nonbehavioral"));
        assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser);
        assertEquals(false, MBridgeSDK.coppa);

        // an age known before start goes into FiveAd's config at init
        startWith(c -> PreferenceHelper.getInstance().putInt(PrivacyConfig.AGE_KEY, 12));
        assertEquals(NeedChildDirectedTreatment.TRUE, FiveAd.getConfig().needChildDirectedTreatment);
        startWith(c -> PreferenceHelper.getInstance().putInt(PrivacyConfig.AGE_KEY, 30));
        assertEquals(NeedChildDirectedTreatment.FALSE, FiveAd.getConfig().needChildDirectedTreatment);
    }

    @Test
    public void maxSplashShowsAndCloses() throws Exception {
        Game game = Game.startPastSplash();
        // splash_max goes straight to plat 760 with bidType 0, and the sequence ends with the
        // cache clear after the close.
        game.show("splash_max", 0);
        inOrder("AdsManager splash_max requests plat 760 bidType 0", "MaxSplashAdapter notifyShowAd",
                "MaxSplashAdapter notifyCloseAd", "760------Max Splash onFinishClearCache");
    }

    @Test
    public void c2sSplashWinsWithAPriceAndLosesWithZero() throws Exception {
        Game game = Game.startPastSplash();
        game.show("splash_max_c2s", 0);
        // The winning C2S bid is logged with price 0.0015 before the show, and plat 108 is never
        // requested because 859 won.
        inOrder("AdsManager splash_max_c2s requests plat 859 bidType 1", "MaxSplashAdapter receiveBidResult isWin: true price: 0.0015",
                "MaxSplashAdapter notifyShowAd", "MaxSplashAdapter notifyCloseAd");
        absent("requests plat 108");

        ShadowLog.clear();
        // With StandIn.price at 0, the C2S bid from 859 loses and the adz falls back to plat 108
        // with bidType 0, so the MAX splash never shows.
        StandIn.price = 0;
        game.show("splash_max_c2s", 0);
        inOrder("requests plat 859 bidType 1", "MaxSplashAdapter receiveBidResult isWin: false",
                "AdsManager splash_max_c2s requests plat 108 bidType 0", "AdmobAppOpenSplashAdapter notifyShowAd",
                "AdmobAppOpenSplashAdapter notifyCloseAd");
        absent("MaxSplashAdapter notifyShowAd");
    }

    @Test
    public void hotSplashShowsWhenTheGameReturnsToTheForeground() throws Exception {
        Game game = Game.startPastSplash();
        // Pausing and stopping sends onAppEnterBackground once, and no hot_splash request starts
        // during 1 s in the background.
        game.controller.pause().stop();
        assertEquals(1, Game.received("onAppEnterBackground").size());
        game.idle(1000);
        absent("hot_splash");
        // Restarting to resumed sends onAppEnterForeground once, and within 3 s hot_splash serves
        // through plat 859 as a C2S bid without touching 760.
        game.controller.restart().start().resume();
        assertEquals(1, Game.received("onAppEnterForeground").size());
        game.idle(3000);
        inOrder("AdsManager hot_splash requests plat 859 bidType 1", "MaxAppOpenSplashAdapter notifyShowAd",
                "MaxAppOpenSplashAdapter notifyCloseAd");
        absent("requests plat 760");
    }

    @Test
    public void noFillFallsThroughToTheNextPlat() throws Exception {
        Game game = Game.startPastSplash();
        // Adding the app-open id to noFill makes 108 fail its request, so the splash adz moves to
        // 760, which shows and closes.
        StandIn.noFill.add("standin-appopen");
        game.show("splash", 0);
        inOrder("requests plat 108", "AdmobAppOpenSplashAdapter notifyRequestAdFail:Stand-in: no fill",
                "AdsManager splash requests plat 760 bidType 0", "MaxSplashAdapter notifyShowAd", "MaxSplashAdapter notifyCloseAd");
    }

    @Test
    public void silentRequestTimesOutAndTheNextPlatIsTried() throws Exception {
        Game game = Game.startPastSplash();
        // A silent plat never answers: at 4.5 s plat 760 has not been tried, yet by 7.5 s the
        // request time-out has failed 108 and 760 has served, so the time-out falls between those
        // two points.
        StandIn.silent.add("standin-appopen");
        AdsManager.getInstance().show("splash", 0);
        game.idle(4500);
        absent("requests plat 760");
        game.idle(3000);
        inOrder("requests plat 108", "AdmobAppOpenSplashAdapter notifyRequestAdFail:requestTimeOut",
                "AdsManager splash requests plat 760", "MaxSplashAdapter notifyShowAd", "MaxSplashAdapter notifyCloseAd");

        // a C2S bid that never answers counts as a zero bid
        ShadowLog.clear();
        // Only the C2S id is silent now, so after its time-out the adz falls back to 108; the 7 s
        // idle covers the time-out plus the AdMob show.
        StandIn.silent.add("standin-max-splash-c2s");
        StandIn.silent.remove("standin-appopen");
        AdsManager.getInstance().show("splash_max_c2s", 0);
        game.idle(7000);
        inOrder("requests plat 859", "MaxSplashAdapter notifyRequestAdFail:requestTimeOut",
                "AdsManager splash_max_c2s requests plat 108", "AdmobAppOpenSplashAdapter notifyShowAd");
        absent("MaxSplashAdapter notifyShowAd");
    }

    @Test
    public void aSplashThatFailsToShowEndsAtTheShowTimeOut() throws Exception {
        Game game = Game.startPastSplash();
        // With failToShow the ad loads but never displays: nothing has failed at 4.5 s, and by 6 s
        // the show time-out has fired, the cache is cleared and the splash is reported failed.
        StandIn.failToShow = true;
        AdsManager.getInstance().show("splash", 0);
        game.idle(4500);
        absent("AdsManager splash failed");
        game.idle(1500);
        inOrder("AdmobAppOpenSplashAdapter notifyRequestAdSuccess", "AdsManager show time-out splash",
                "108------Admob Splash onFinishClearCache", "AdsManager splash failed");
        absent("notifyShowAd");
    }

    @Test
    public void wrongAdIdValsFailWithoutACrash() throws Exception {
        Game game = startWith(c -> {
            // Giving "," and "" as adIdVals leaves the splash plats without a usable id, and a
            // Mintegral adz holding only an app id must not initialize that SDK, while
            // AdSdkManager still starts.
            plat("splash", 0).addProperty("adIdVals", ",");
            plat("splash", 1).addProperty("adIdVals", "");
            plat("splash_max_c2s", 0).addProperty("adIdVals", "");
            plat("video_mintegral", 0).addProperty("adIdVals", "standin-mtg-app");
        });
        inOrder("requests plat 108", "requests plat 760", "AdsManager splash failed");
        assertFalse(MintegralSdkManager.getInstance().isInit());
        assertTrue(AdSdkManager.getInstance().isInit());

        ShadowLog.clear();
        game.show("splash_max_c2s", 0);
        inOrder("requests plat 859", "MaxSplashAdapter receiveBidResult isWin: false",
                "AdsManager splash_max_c2s requests plat 108", "AdmobAppOpenSplashAdapter notifyShowAd");
        // After all these failed plats the activity must still be running rather than finishing.
        assertFalse(game.activity.isFinishing());
    }
}
