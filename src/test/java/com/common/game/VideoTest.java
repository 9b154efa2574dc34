/*
 * Drives each rewarded-video adz code through the game's show path. It reads the JSON messages the
 * game received to check two things: a finished ad sends videoShow, then afterVideo with result 1
 * for the flag it was shown with, and a failed or skipped show sends no reward. Each show uses its
 * own flag range (100+, 200+, 300+, 400+), so a message from one show is never counted for
 * another. The remaining tests adjust StandIn switches and the adz config to cover four cases: the
 * MAX C2S cache of timed-out loads, quick failure on bad ids with fallback to an added Unity plat,
 * a null network name, and MAX revenue plus reload.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ads.adapters.AdapterBase;
import com.ads.adapters.MaxAdCache;
import com.applovin.impl.mediation.MaxAdImpl;
import com.adv.core.AdsManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** Rewarded video: every video adapter driven through MainGameAct and AdsManager. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * The index in this array sets the flag: the first test shows entry i with flag 100 + i, so
     * video_max at index 2 must answer with 102.
     */
    private static final String[] VIDEO_ADZS = {"video_unity", "video_unity_inters", "video_max", "video_max_c2s",
            "video_mintegral", "video_bigo", "video_bigo_c2s", "video_inmobi", "video_line", "video_maticoo"};
    /** The true rewarded formats: a skip costs the reward (the inters-as-video ones reward any shown ad). */
    private static final String[] SKIPPABLE_ADZS = {"video_unity", "video_max", "video_bigo", "video_bigo_c2s",
            "video_inmobi", "video_line", "video_maticoo"};
    /**
     * The cache key where the timed-out MAX C2S instance is expected to be parked; the test checks
     * that the same object stays under it until reuse.
     */
    private static final String MAX_C2S_KEY = "standin-max-c2s-video_242_video_max_c2s_3";

    /** Did the game get message name for videoFlag flag (and, for afterVideo, result 1)? */
    private static boolean got(String name, int flag) {
        // Scans every message with that name. A message with no result field counts, so videoShow
        // needs only the flag, while afterVideo must also carry result 1.
        for (String json : Game.received(name)) {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            // Example: {"videoFlag":102,"result":0} does not match flag 102, but {"videoFlag":102}
            // and {"videoFlag":102,"result":1} do.
            if (o.get("videoFlag").getAsInt() == flag && (!o.has("result") || o.get("result").getAsInt() == 1)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyVideoAdapterPlaysAndRewardsWithItsFlag() throws Exception {
        List<String> broken = new ArrayList<>();
        for (int i = 0; i < VIDEO_ADZS.length; i++) {
            // A new Game for each adz code, started before its show.
            Game game = Game.start();
            int flag = 100 + i;
            game.show(VIDEO_ADZS[i], flag);
            if (!got("videoShow", flag) || !got("afterVideo", flag)) {
                // Failures are collected instead of asserted, so one run reports every broken adz
                // code, not just the first.
                broken.add(VIDEO_ADZS[i] + " videoShow=" + Game.received("videoShow") + " afterVideo=" + Game.received("afterVideo"));
            }
        }
        // Comparing the list's text with "[]" makes a failure print every collected entry.
        assertEquals("adz codes whose video did not end in videoShow + afterVideo(flag, 1)", "[]", broken.toString());
    }

    @Test
    public void failedOrSkippedShowGivesNoReward() throws Exception {
        List<String> broken = new ArrayList<>();
        Game game = Game.start();
        // With failToShow set, every show fails, so any afterVideo with result 1 for its flag 200
        // + i counts as a wrongly given reward.
        StandIn.failToShow = true;
        for (int i = 0; i < VIDEO_ADZS.length; i++) {
            game.show(VIDEO_ADZS[i], 200 + i);
            if (got("afterVideo", 200 + i)) {
                broken.add(VIDEO_ADZS[i] + " rewarded a failed show");
            }
        }
        // failToShow must be cleared before the skip pass; otherwise the MAX stub, for one,
        // reports a display failure and the videoShow check below fails.
        StandIn.failToShow = false;
        StandIn.skipped = true;
        // video_unity_inters, video_max_c2s and video_mintegral are not in SKIPPABLE_ADZS, so this
        // pass does not check them.
        for (int i = 0; i < SKIPPABLE_ADZS.length; i++) {
            game.show(SKIPPABLE_ADZS[i], 300 + i);
            // A skipped ad must still be shown, and may send afterVideo only with a result other
            // than 1.
            if (!got("videoShow", 300 + i) || got("afterVideo", 300 + i)) {
                broken.add(SKIPPABLE_ADZS[i] + " skipped: videoShow=" + got("videoShow", 300 + i)
                        + " afterVideo=" + got("afterVideo", 300 + i));
            }
        }
        assertEquals("[]", broken.toString());
    }

    @Test
    public void maxC2STimeOutParksTheLoadingInstanceAndTheNextRequestReusesIt() throws Exception {
        // Resets and builds the Game by hand, not with Game.start(), so the adz config can be
        // changed before the game uses it.
        Reset.all();
        // Load takes 2000 ms but the time-out is 1000 ms, so the request times out while its
        // instance is still loading.
        Game.adz("video_max_c2s").addProperty("timeOut", 1000);
        Game game = new Game();
        StandIn.loadMs = 2000; // every load outlasts the time-out: only a parked instance can serve
        // AdsManager.show starts the request without waiting; game.idle then moves time forward in
        // controlled steps.
        AdsManager.getInstance().show("video_max_c2s", 1);
        // At 1300 ms the 1000 ms time-out has passed but the 2000 ms load has not, so the parked
        // instance has not loaded yet.
        game.idle(1300);
        MaxAdCache parked = AdapterBase.maxAdCache.getMaxAds(MAX_C2S_KEY);
        assertNotNull("timed-out instance parked under " + MAX_C2S_KEY, parked);
        assertFalse(parked.isLoadAds());

        AdsManager.getInstance().show("video_max_c2s", 2); // still loading: the plat is skipped
        // 1600 ms: the same object must still be parked, not replaced by the second request.
        game.idle(300);
        assertSame(parked, AdapterBase.maxAdCache.getMaxAds(MAX_C2S_KEY));
        // 2300 ms: the first load, due at 2000 ms, has now finished on the parked instance.
        game.idle(700);
        assertTrue("parked instance heard its load", parked.isLoadAds());

        // Any new load would again outlast the time-out, so only the parked instance can give this
        // reward.
        game.show("video_max_c2s", 3);
        assertTrue("reused instance rewards: " + Game.received("afterVideo"), got("afterVideo", 3));
        assertNull("reused entry leaves the cache", AdapterBase.maxAdCache.getMaxAds(MAX_C2S_KEY));
        // Neither earlier flag may ever show, even though the parked instance later loaded.
        assertFalse(got("videoShow", 1) || got("videoShow", 2));
    }

    @Test
    public void malformedIdsOrAFailedSdkStartFailAtOnceAndTheWaterfallGoesOn() throws Exception {
        Reset.all();
        // an empty app key fails the Maticoo SDK's start: the request fails then, not at its time-out
        String[][] cases = {{"video_inmobi", "standin-inmobi-account"}, {"video_bigo", "standin-bigo-app"},
                {"video_bigo_c2s", "standin-bigo-app"}, {"video_unity", "standin-unity-game"},
                {"video_maticoo", ",standin-maticoo-video"}};
        // Each case's first plat gets the bad id. A Unity plat (platId 642) with working ids is
        // appended after it, so afterVideo proves the waterfall moved past the failed plat.
        for (String[] c : cases) {
            JsonArray plats = Game.adz(c[0]).getAsJsonArray("plats");
            plats.get(0).getAsJsonObject().addProperty("adIdVals", c[1]);
            JsonObject unity = new JsonObject();
            unity.addProperty("platId", 642);
            unity.addProperty("adIdVals", "standin-unity-game,standin-unity-video");
            plats.add(unity);
        }
        Game game = new Game();
        List<String> broken = new ArrayList<>();
        for (int i = 0; i < cases.length; i++) {
            // A RuntimeException becomes an entry instead of ending the test, so the remaining
            // cases still run.
            try {
                game.show(cases[i][0], 400 + i);
                if (!got("afterVideo", 400 + i)) {
                    broken.add(cases[i][0] + " \"" + cases[i][1] + "\": next plat did not serve");
                }
            } catch (RuntimeException e) {
                broken.add(cases[i][0] + " \"" + cases[i][1] + "\" crashed: " + e);
            }
        }
        assertEquals("[]", broken.toString());
    }

    @Test
    public void maxC2SAdWithoutANetworkNamePlays() throws Exception {
        Game game = Game.start();
        // MaxAdImpl reads networkName in its constructor, so only ads built after this line report
        // null.
        MaxAdImpl.networkName = null;
        game.show("video_max_c2s", 1);
        assertTrue(got("afterVideo", 1));
    }

    @Test
    public void maxVideoReportsRevenueAndIsReloadedAfterClose() throws Exception {
        Game game = Game.start();
        game.show("video_max", 1);
        assertTrue(got("afterVideo", 1));
        List<String> ecpm = Game.received("AdECPMCallBack");
        // The ecpm must equal the MAX ad's revenue, StandIn.price / 1000, compared with ==; for
        // example a price of 5 would need ecpm 0.005.
        assertTrue("MAX revenue as AdECPMCallBack with adzType 3: " + ecpm, ecpm.stream()
                .map(json -> JsonParser.parseString(json).getAsJsonObject())
                .anyMatch(o -> o.get("adzType").getAsInt() == 3 && o.get("ecpm").getAsDouble() == StandIn.price / 1000d));

        StandIn.noFill.add("*"); // from now only the ad reloaded after the close can serve
        AdsManager.getInstance().show("video_max", 2);
        // Only 100 ms pass, too little for a fresh load, so videoShow must come from an ad that
        // was already loaded.
        game.idle(100);
        assertTrue("reloaded ad shows at once", got("videoShow", 2));
        game.idle(1500);
        assertTrue(got("afterVideo", 2));
    }
}
