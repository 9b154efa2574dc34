/*
 * Robolectric tests that start the game activity through Game, show banner adzs, and then check
 * the ad container, the AdsLog lines and the requests recorded by S2SBidServer. Each case starts
 * its own Game. Static fields such as StandIn.noFill, StandIn.price, S2SBidServer.creativeType and
 * MaxAdImpl.networkName are set before showing to shape what the networks return. The helpers pick
 * the single banner view, search view trees, count recorded requests by path prefix, and run the
 * main looper alongside real sleeps so that work from other threads can arrive.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adv.core.AdsManager;
import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBannerView;
import com.unity3d.services.banners.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import banner.NativeBannerView;
import s2s.S2SBidServer;
import standin.StandIn;

/** Banners through MainGameAct and the ads core: one adz per banner adapter. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private static final List<String> ALL = Arrays.asList("banner_max", "banner_max_c2s", "banner_max_native",
            "banner_mintegral", "banner_mintegral_c2s", "banner_maticoo", "banner_maticoo_s2s", "banner_smaato",
            "banner_unity");
    /**
     * The two Smaato creative types the loops run, image first and then HTML; showSmaato stores
     * the chosen one in S2SBidServer.creativeType.
     */
    private static final int[] CREATIVES = {BidMediaBean.MEDIA_TYPE_IMAGE, BidMediaBean.MEDIA_TYPE_HTML};

    private static ViewGroup container(Game game) {
        return game.activity.findViewById(AdsManager.AD_CONTAINER_ID);
    }

    /** The one view in the banner container, of the given type. */
    private static <T extends View> T banner(Game game, Class<T> type, String adz) {
        ViewGroup container = container(game);
        // Exactly one child is required, so a banner left over from an earlier show fails here.
        assertEquals(adz + ": views in the container", 1, container.getChildCount());
        View view = container.getChildAt(0);
        assertTrue(adz + ": " + view + " is no " + type.getSimpleName(), type.isInstance(view));
        return type.cast(view);
    }

    /**
     * Depth-first and pre-order: the root itself is checked first, then the children from left to
     * right, and the first match is returned, or null if none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows banner_smaato with that creative; the image comes over loopback HTTP, so real time is given too. */
    private static View showSmaato(Game game, int creative) throws InterruptedException {
        S2SBidServer.creativeType = creative;
        game.show("banner_smaato", 0);
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s of real time,
        // stopping as soon as the container has a child. If none appears, banner() fails on the
        // child count.
        for (int i = 0; i < 500 && container(game).getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return banner(game, View.class, "banner_smaato creative " + creative);
    }

    /** Requests the S2S server stand-in got on that path (notices, trackers). */
    private static long hits(String path) {
        // The counts are cumulative, so tests read a baseline before acting and compare the
        // difference.
        return S2SBidServer.getInstance().received().stream().filter(p -> p.startsWith(path)).count();
    }

    /** Lets tracker requests from the worker thread land. */
    private static void settle(Game game) throws InterruptedException {
        // 30 rounds of game.idle(50) plus a 20 ms sleep, about 0.6 s of real time in all.
        for (int i = 0; i < 30; i++) {
            game.idle(50);
            Thread.sleep(20);
        }
    }

    @Test
    public void everyBannerAdapterPutsItsViewInTheContainerAndReportsOneShow() throws Exception {
        // Each row gives the adz, the platform id expected in its show report, and the view class
        // it must put in the container.
        Object[][] cases = {
                {"banner_max", 760, MaxAdView.class}, {"banner_max_c2s", 859, MaxAdView.class},
                {"banner_max_native", 145, MaxNativeAdView.class}, {"banner_mintegral", 661, MBBannerView.class},
                {"banner_mintegral_c2s", 326, MBBannerView.class}, {"banner_smaato", 886, View.class},
                {"banner_unity", 642, BannerView.class}};
        for (Object[] c : cases) {
            String adz = (String) c[0];
            // asSubclass turns the row's Class into a View subtype for banner() and throws at once
            // if a row names a non-View class.
            Class<? extends View> type = ((Class<?>) c[2]).asSubclass(View.class);
            Game game = Game.start();
            ShadowLog.clear();
            game.show(adz, 0);
            View view = banner(game, type, adz);
            game.idle(3000); // past the core's show time-out: a banner whose show was never reported is dropped
            assertSame(adz + " after the show time-out", view, banner(game, type, adz));
            // The trailing space stops "adz: banner_max" from also matching the lines of
            // banner_max_c2s or banner_max_native.
            String report = "report showAd plat: " + c[1] + " adz: " + adz + " ";
            assertEquals(adz + ": show reports", 1,
                    ShadowLog.getLogsForTag("AdsLog").stream().filter(l -> l.msg.startsWith(report)).count());
        }
    }

    @Test
    public void maticooRequestBeforeInitStartsTheSdkAndFailsALaterOneServes() throws Exception {
        for (String adz : Arrays.asList("banner_maticoo", "banner_maticoo_s2s")) {
            Game game = Game.start();
            game.show(adz, 0);
            // The first request only starts the Maticoo SDK, so nothing is shown yet; the second
            // request fills the container.
            assertEquals(adz + ": request before init", 0, container(game).getChildCount());
            game.show(adz, 0);
            View view = banner(game, NativeBannerView.class, adz);
            game.idle(3000);
            assertSame(adz + " after the show time-out", view, banner(game, View.class, adz));
        }
    }

    @Test
    public void aReplacedMaticooBannerIsReleased() throws Exception {
        Game game = Game.start();
        game.show("banner_maticoo_s2s", 0); // starts the SDK
        game.show("banner_maticoo_s2s", 0);
        // Keeps a TextView from inside the native banner so it can still be clicked after the
        // banner is replaced.
        View title = find(banner(game, NativeBannerView.class, "banner_maticoo_s2s"), TextView.class);
        game.show("banner_unity", 0);
        // Cleared after the replacement, so only lines caused by the click below are counted.
        ShadowLog.clear();
        title.performClick();
        game.idle(100);
        assertEquals("clicks heard by the released ad", 0, ShadowLog.getLogsForTag("AdsLog").stream()
                .filter(l -> l.msg.contains("onAdClicked")).count());
    }

    @Test
    public void maxNativeBannerWithoutANetworkNameShows() throws Exception {
        Game game = Game.start();
        // Set to null before the show, so the MAX native path must show without a network name.
        MaxAdImpl.networkName = null;
        game.show("banner_max_native", 0);
        banner(game, MaxNativeAdView.class, "banner_max_native");
    }

    @Test
    public void noFillLeavesTheContainerEmpty() throws Exception {
        for (String adz : ALL) {
            Game game = Game.start();
            // "*" is added after Game.start, so it is in place for both shows below.
            StandIn.noFill.add("*");
            game.show(adz, 0);
            game.show(adz, 0); // the first may only have started the SDK
            assertEquals(adz, 0, container(game).getChildCount());
        }
    }

    @Test
    public void smaatoImageAndHtmlCreativesFireTheirImpressionOnce() throws Exception {
        for (int creative : CREATIVES) {
            String name = "banner_smaato creative " + creative;
            Game game = Game.start();
            long imp = hits("/imp?"), win = hits("/win?");
            View layout = showSmaato(game, creative);
            if (creative == BidMediaBean.MEDIA_TYPE_IMAGE) {
                ImageView image = find(layout, ImageView.class);
                assertNotNull(name + ": image view", image);
                assertTrue(name + ": image loaded", image.getDrawable() instanceof BitmapDrawable);
            } else {
                WebView web = find(layout, WebView.class);
                assertNotNull(name + ": web view", web);
                assertTrue(name, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/landing"));
            }
            // Waits for trackers sent off the main thread before counting: exactly one impression
            // and one win notice are expected per creative.
            settle(game);
            assertEquals(name + ": impression trackers", 1, hits("/imp?") - imp);
            assertEquals(name + ": win notices", 1, hits("/win?") - win);
        }
    }

    @Test
    public void smaatoClicksOpenTheLinkReachTheGameAndTrackOnce() throws Exception {
        for (int creative : CREATIVES) {
            String name = "banner_smaato creative " + creative;
            Game game = Game.start();
            long click = hits("/click?");
            View layout = showSmaato(game, creative);
            // Two clicks per creative: both must open the link and reach the game, but only one
            // click tracker may be sent.
            for (int i = 0; i < 2; i++) {
                if (creative == BidMediaBean.MEDIA_TYPE_IMAGE) {
                    assertTrue(name, find(layout, ImageView.class).performClick());
                } else {
                    WebView web = find(layout, WebView.class);
                    // Takes the first href in the loaded HTML and hands it to the WebViewClient as
                    // a tap would; true means the client handled the URL itself.
                    Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
                    assertTrue(name, href.find());
                    assertTrue(name, web.getWebViewClient().shouldOverrideUrlLoading(web, href.group(1)));
                }
                // getNextStartedActivity consumes the intent, so each of the two clicks must start
                // its own ACTION_VIEW activity.
                Intent opened = shadowOf(game.activity).getNextStartedActivity();
                assertNotNull(name + ": click " + i + " opens the link", opened);
                assertEquals(name, Intent.ACTION_VIEW, opened.getAction());
                assertTrue(name, opened.getDataString().endsWith("/landing"));
            }
            settle(game);
            assertEquals(name + ": click trackers", 1, hits("/click?") - click);
            // Both clicks reach the game through adsClickCallback with adzType 0, the banner type.
            assertEquals(name, Arrays.asList("{\"adzType\":0}", "{\"adzType\":0}"), Game.received("adsClickCallback"));
        }
    }

    @Test
    public void maxBannerIsHiddenOnPauseAndShownOnResume() throws Exception {
        Game game = Game.start();
        game.show("banner_max", 0);
        MaxAdView view = banner(game, MaxAdView.class, "banner_max");
        // Pausing the activity goes through MainGameAct.onPause to AdsManager.onPause, which must
        // hide the MAX view.
        game.controller.pause();
        assertEquals(View.GONE, view.getVisibility());
        game.controller.resume();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void bidWinAndLossNoticesAndALostBidKeepsTheShownBanner() throws Exception {
        Game game = Game.start();
        game.show("banner_mintegral_c2s", 0);
        View won = banner(game, MBBannerView.class, "banner_mintegral_c2s");
        // The first Mintegral C2S bid wins and sends exactly one notice, "win".
        assertEquals(Arrays.asList("win"), BidResponsed.notices);

        // With price 0, both the next Mintegral C2S bid and the Smaato S2S bid must lose.
        StandIn.price = 0;
        long loss = hits("/loss?");
        game.show("banner_mintegral_c2s", 0);
        game.show("banner_smaato", 0);
        settle(game);
        assertEquals(2, BidResponsed.notices.size());
        assertTrue(BidResponsed.notices.get(1), BidResponsed.notices.get(1).startsWith("loss:"));
        assertEquals("smaato loss notices", 1, hits("/loss?") - loss);
        assertSame("the banner after two lost bids", won, banner(game, View.class, "banner_mintegral_c2s"));
    }
}
