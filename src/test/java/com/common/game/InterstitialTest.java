/*
 * Exercises interstitial adzs end to end through AdsManager.show, covering which adapter shows,
 * the result and close messages the game gets, revenue callbacks, Amazon bid attachment to MAX,
 * C2S and S2S bid outcomes, and show failures. Each test launches the app through Game, or through
 * startWith with one adz edited, and lets the main looper run. It then reads three records:
 * GameEngine messages via Game.received, the AdsLog lines ShadowLog captured, and the paths
 * S2SBidServer received. StandIn fields set between shows change how the next request answers, so
 * their order relative to the show calls matters.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adv.core.AdsManager;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.bidmachine.interstitial.InterstitialRequest;
import s2s.S2SBidServer;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** The "result" of every showInterstitialResult the game received, oldest first. */
    private static List<Integer> results() {
        List<Integer> out = new ArrayList<>();
        for (String json : Game.received("showInterstitialResult")) {
            // Only the result field of each parsed message is kept, in arrival order.
            out.add(JsonParser.parseString(json).getAsJsonObject().get("result").getAsInt());
        }
        return out;
    }

    private static int closes() {
        return Game.received("showInterstitialClose").size();
    }

    /** The adapters that reported a show, from the AdsLog lines, oldest first. */
    private static List<String> shownBy() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsLog")) {
            if (item.msg.endsWith(" notifyShowAd")) {
                // The adapter name is the text up to the first space, so "UnityInterstitialAdapter
                // notifyShowAd" yields UnityInterstitialAdapter.
                out.add(item.msg.substring(0, item.msg.indexOf(' ')));
            }
        }
        return out;
    }

    private static void assertServed(Game game, String adzCode, String adapter) throws Exception {
        // Counting shows first restricts the check to lines added by this call, which lets one
        // game be served twice in a row; exactly one new adapter must have shown.
        int before = shownBy().size();
        game.show(adzCode, 0);
        List<String> shown = shownBy();
        assertEquals(List.of(adapter), shown.subList(before, shown.size()));
        // Only the newest result is checked, because earlier shows in the same test leave their
        // own results in the list.
        assertEquals(1, (int) results().get(results().size() - 1));
    }

    private static void assertShowsAndCloses(String adzCode, String adapter) throws Exception {
        Game game = Game.startPastSplash();
        assertServed(game, adzCode, adapter);
        // The game is fresh here, so the whole result list must be this single success, with
        // exactly one close.
        assertEquals(List.of(1), results());
        assertEquals(1, closes());
    }

    /** Starts the app as Game.start() does, with one adz of the config changed first. */
    private static void startWith(String adzCode, Consumer<JsonObject> edit) throws Exception {
        // The edit has to fall between Reset.all() and new Game(), so the launch uses the edited
        // adz; the 2000 ms idle lets start-up run before the log is cleared.
        Reset.all();
        edit.accept(Game.adz(adzCode));
        new Game();
        idle(2000);
        ShadowLog.clear();
    }

    private static void idle(long ms) throws InterruptedException {
        // Steps of 50 ms of looper time, each followed by a 1 ms sleep so worker threads can post
        // back; 1000 ms gives 20 steps.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(1);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // named field must be declared on that exact class.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The MAX interstitial of the one adapter the ads core is running now. */
    private static MaxInterstitialAd showingMaxAd() throws Exception {
        // Reads AdsManager's private shows map, which must hold exactly one entry; its key is the
        // adapter now showing, and that adapter's interstitialAd field holds the MAX ad.
        Map<?, ?> shows = (Map<?, ?>) field(AdsManager.getInstance(), "shows");
        assertEquals(1, shows.size());
        return (MaxInterstitialAd) field(shows.keySet().iterator().next(), "interstitialAd");
    }

    private static List<String> noticesSince(int from) {
        List<String> all = S2SBidServer.getInstance().received();
        List<String> out = new ArrayList<>();
        for (String path : all.subList(from, all.size())) {
            // Only win and loss notices are kept, with the query cut off, so a path "/win?..." is
            // recorded as "/win" and other paths are ignored.
            if (path.startsWith("/win?") || path.startsWith("/loss?")) {
                out.add(path.substring(0, path.indexOf('?')));
            }
        }
        return out;
    }

    @Test
    public void unityShowsAndCloses() throws Exception {
        assertShowsAndCloses("inters_unity", "UnityInterstitialAdapter");
    }

    @Test
    public void fiveShowsAndCloses() throws Exception {
        assertShowsAndCloses("inters_five", "FiveAdInterstitialAdapter");
    }

    @Test
    public void amazonC2SShowsAndCloses() throws Exception {
        assertShowsAndCloses("inters_amazon", "AmazonC2SInterstitial");
    }

    @Test
    public void maxShowsClosesAndRevenueReachesTheGameWithTheAdzType() throws Exception {
        assertShowsAndCloses("inters_max", "AppLovinInterstitialAdapter");
        List<String> ecpm = Game.received("AdECPMCallBack");
        assertEquals(1, ecpm.size());
        JsonObject data = JsonParser.parseString(ecpm.get(0)).getAsJsonObject();
        assertEquals(1, data.get("adzType").getAsInt());
        // The reported ecpm must equal StandIn.price divided by 1000, for example a price of 1.5
        // gives 0.0015, and this interstitial adz arrives with adzType 1.
        assertEquals(StandIn.price / 1000, data.get("ecpm").getAsDouble(), 1e-9);
    }

    @Test
    public void amazonBidIsAttachedToMaxOnlyWhenTheAdzNamesASlot() throws Exception {
        Game game = Game.startPastSplash();
        // A 60 s closeAfterMs keeps the ad open past the 1 s idle, so it is still in AdsManager's
        // shows map to be inspected.
        StandIn.closeAfterMs = 60_000;
        AdsManager.getInstance().show("inters_max", 0);
        game.idle(1000);
        assertEquals(List.of(1), results());
        assertTrue(showingMaxAd().getLocalExtraParameter("amazon_ad_response") instanceof DTBAdResponse);

        // With customParams removed the adz names no Amazon slot, and the MAX ad gets neither an
        // Amazon response nor an Amazon error.
        startWith("inters_max", adz -> adz.remove("customParams"));
        StandIn.closeAfterMs = 60_000;
        AdsManager.getInstance().show("inters_max", 0);
        idle(1000);
        assertEquals(List.of(1), results());
        MaxInterstitialAd ad = showingMaxAd();
        assertNull(ad.getLocalExtraParameter("amazon_ad_response"));
        assertNull(ad.getLocalExtraParameter("amazon_ad_error"));
    }

    @Test
    public void bidmachineFirstRequestOnlyStartsTheSdkThenServes() throws Exception {
        Game game = Game.startPastSplash();
        // The first request on inters_bidmachine is served by Unity while the BidMachine SDK
        // starts; only the second show goes to BidMachine, which sends exactly one win notice.
        assertServed(game, "inters_bidmachine", "UnityInterstitialAdapter");
        assertServed(game, "inters_bidmachine", "BidmachineInterstitialAdapter");
        assertEquals(List.of(1, 1), results());
        assertEquals(2, closes());
        assertEquals(List.of("win"), InterstitialRequest.notices);
    }

    @Test
    public void c2sBidOfZeroLosesAndTheNextPlatServes() throws Exception {
        Game game = Game.startPastSplash();
        // The first show only starts the SDK; price 0 then makes the second C2S bid lose, so a
        // loss notice is sent, Unity serves, and each of the two shows closes once.
        game.show("inters_bidmachine", 0);
        StandIn.price = 0;
        assertServed(game, "inters_bidmachine", "UnityInterstitialAdapter");
        assertEquals(List.of("loss"), InterstitialRequest.notices);
        assertEquals(2, closes());
    }

    @Test
    public void maticooFirstRequestOnlyStartsTheSdkThenServesAndSendsTheWinNotice() throws Exception {
        Game game = Game.startPastSplash();
        // The first show ends in result 0 while the SDK starts; from records the server's count so
        // that only notices of the second show are compared.
        game.show("inters_maticoo", 0);
        assertEquals(List.of(0), results());
        int from = S2SBidServer.getInstance().received().size();
        assertServed(game, "inters_maticoo", "MaticooS2SInterstitial");
        assertEquals(List.of(0, 1), results());
        assertEquals(1, closes());
        assertEquals(List.of("/win"), noticesSince(from));
    }

    @Test
    public void s2sBidUnderTheFloorLosesAndSendsTheLossNotice() throws Exception {
        Game game = Game.startPastSplash();
        game.show("inters_maticoo", 0);
        StandIn.price = 0.4; // under the plat's price 0.5, sent as floor: the server answers 0
        int from = S2SBidServer.getInstance().received().size();
        game.show("inters_maticoo", 0);
        // Both shows end in result 0 and no adapter shows, and the only notice since from is a
        // loss.
        assertEquals(List.of(0, 0), results());
        assertEquals(List.of("/loss"), noticesSince(from));
        assertEquals(List.of(), shownBy());
    }

    @Test
    public void unityWithOnlyAGameIdFailsWithoutACrash() throws Exception {
        // The plat's adIdVals holds only a game id, and the show must end in one result 0 and no
        // close without the app crashing.
        startWith("inters_unity", adz -> adz.getAsJsonArray("plats").get(0).getAsJsonObject()
                .addProperty("adIdVals", "standin-unity-game"));
        AdsManager.getInstance().show("inters_unity", 0);
        idle(3000);
        assertEquals(List.of(0), results());
        assertEquals(0, closes());
    }

    @Test
    public void aShowThatNeverDisplaysCountsAsFailed() throws Exception {
        // MAX reports only the display error: the ads core's show time-out (5 s) decides.
        Game game = Game.startPastSplash();
        StandIn.failToShow = true;
        game.show("inters_max", 0);
        // Right after show's 3 s idle no result has arrived yet; 3 s more passes the 5 s show
        // time-out, which yields the single result 0.
        assertEquals(List.of(), results());
        game.idle(3000);
        assertEquals(List.of(0), results());

        // Unity reports the show failure as a close as well: the game must still hear result 0.
        game = Game.startPastSplash();
        StandIn.failToShow = true;
        game.show("inters_unity", 0);
        // Exactly one result is recorded, so Unity's close after the failure does not add a second
        // entry.
        assertEquals(List.of(0), results());
    }
}
