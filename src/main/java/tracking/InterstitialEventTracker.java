/*
 * Each public method names one FiveAd interstitial event and passes the listener and ad to a
 * shared formatter that builds a single line. The line holds the ad's slot id, its creative id and
 * the listener's class name. Nothing is stored or forwarded elsewhere.
 */
package tracking;

import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;

import utils.LogUtil;

/**
 * Tracks the FiveAd interstitial events: one log line per event.
 */
public class InterstitialEventTracker {

    private static void track(String event, FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        // The ids are read from the ad at the time of the event. LogD writes regardless of the
        // debug flag, so every tracked event appears under the AdsLog tag.
        LogUtil.LogD("FiveAd interstitial " + event + " slot: " + ad.getSlotId() + " creative: " + ad.getCreativeId()
                + " listener: " + listener.getClass().getName());
    }

    public static void trackClick(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("click", listener, ad);
    }

    public static void trackFullScreenClose(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("fullScreenClose", listener, ad);
    }

    public static void trackImpression(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("impression", listener, ad);
    }

    public static void trackFullScreenOpen(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("fullScreenOpen", listener, ad);
    }

    public static void trackPause(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("pause", listener, ad);
    }

    public static void trackPlay(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("play", listener, ad);
    }

    public static void trackViewThrough(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        track("viewThrough", listener, ad);
    }
}
