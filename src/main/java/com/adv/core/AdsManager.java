/*
 * init loads the adz list from the JSON config, registers every platform id with AdPlatformApp and
 * starts the SDKs, fast ones first, skipping those flagged for delayed init. Each show call builds
 * a Show that walks the adz's platforms in order. The AdListenerHolder methods look up the
 * adapter's Show in shows and forward the event, so events from an adapter not in shows are
 * ignored. A Show keeps one current adapter and drops events from any other. A closing adapter
 * that asks for a reload starts a preload Show, whose loaded adapter is parked in ready for the
 * next show of that adz.
 */
package com.adv.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ads.adapters.AdAdapterState;
import com.ads.adapters.AdPlatformApp;
import com.ads.adapters.AdPlatformSplashBase;
import com.ads.adapters.AdapterBase;
import com.common.common.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callback.SdkCallbackBase;
import bid.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig;
import constants.AdTypes;
import listener.AdListenerHolder;
import registry.AdapterRegistry;
import s2s.S2SBidServer;
import utils.LogUtil;

/**
 * The ads core: reads the ad configuration, starts the platform SDKs and, per show, runs the adz's
 * platforms as a waterfall (with C2S and S2S bidding), shows the first ad that loads and tells the
 * game through the SdkCallbackBase. It is the one AdListenerHolder the adapters get.
 */
public class AdsManager implements AdListenerHolder {
    /** Id of the view in the game's layout that holds banners and splash views. */
    public static final int AD_CONTAINER_ID = 0x7f0a0001;
    private static AdsManager instance;

    /**
     * Show time-outs are posted on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by adzCode in config order; a later adz with the same code replaces the earlier one.
     */
    private final Map<String, AdzConfig> adzs = new LinkedHashMap<>();
    /** The running show of each adapter. */
    private final Map<AdAdapterState, Show> shows = new HashMap<>();
    /** Loaded video adapters waiting for the next show of their adz. */
    private final Map<String, AdAdapterState> ready = new HashMap<>();
    /** The banner in the container; a new banner replaces it. */
    private AdAdapterState banner;
    private Activity activity;
    /**
     * Null when the layout has no view with AD_CONTAINER_ID; banner adapters then add nothing.
     */
    private ViewGroup rootView;
    private SdkCallbackBase callback;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void init(Activity act, SdkCallbackBase sdkCallback) {
        activity = act;
        callback = sdkCallback;
        rootView = act.findViewById(AD_CONTAINER_ID);
        JsonObject config = CommonUtil.getConfig();
        // Debug logging follows the config's debug flag and is off when the key is absent.
        LogUtil.debug = config.has("debug") && config.get("debug").getAsBoolean();
        // Clearing first means a repeated init keeps no adz from an earlier config.
        adzs.clear();
        if (config.has("adzs")) {
            // Each entry of the config's adzs array becomes an AdzConfig through Gson; without
            // adzs the map stays empty and every show returns early.
            for (AdzConfig adz : new Gson().fromJson(config.get("adzs"), AdzConfig[].class)) {
                adzs.put(adz.adzCode, adz);
            }
        }
        AdPlatformApp apps = AdPlatformApp.getInstance();
        apps.getAllAppPlatId();
        for (AdzConfig adz : adzs.values()) {
            for (AdPlatConfig plat : adz.plats) {
                apps.setConfigPlatIdApp(plat.platId, plat.adIdVals, adz);
            }
        }
        // Fast apps come first, then the rest in the apps map's order; the contains check keeps an
        // app found in both maps from starting twice.
        List<AdPlatformApp> order = new ArrayList<>(apps.getFastAppsMap().keySet());
        for (AdPlatformApp app : apps.getAppsMap().keySet()) {
            if (!order.contains(app)) {
                order.add(app);
            }
        }
        for (AdPlatformApp app : order) {
            // Apps flagged for delayed init are not started by init.
            if (app.specialDelayInit(AdPlatformApp.DELAY_INIT_KEY)) {
                LogUtil.LogD("AdsManager init delayed: " + app.getClass().getSimpleName());
                continue;
            }
            app.initAdsSdk(act.getApplication(), apps.getAppsMap().get(app));
        }
    }

    /** Pushes the player's age to every configured platform. */
    public void returnAge() {
        for (AdPlatformApp app : AdPlatformApp.getInstance().getDAUAdsAppList()) {
            app.returnAge();
        }
    }

    /**
     * Passes an adapter's eCPM to the game with the adz type; nothing happens before init sets the
     * callback.
     */
    public void ecpmCallBack(int adzType, double price) {
        if (callback != null) {
            callback.onAdEcpm(adzType, price);
        }
    }

    /** Shows the adz; flag is handed back to the game with a video's callbacks. */
    public void show(String adzCode, int flag) {
        AdzConfig adz = adzs.get(adzCode);
        if (adz == null) {
            LogUtil.LogD("AdsManager show: no adz " + adzCode);
            return;
        }
        // A preloaded adapter always leaves ready here. A loaded one is shown at once; one that is
        // no longer loaded is ended and a fresh pass starts from the first platform.
        AdAdapterState cached = ready.remove(adzCode);
        if (cached != null && cached.isLoaded()) {
            new Show(adz, flag, false).start(cached);
            return;
        }
        if (cached != null) {
            shows.remove(cached);
            cached.finish();
        }
        new Show(adz, flag, false).next();
    }

    public void onPause() {
        // Iterates a copy, so an adapter that ends its show from this call does not disturb the
        // loop.
        for (AdAdapterState adapter : new ArrayList<>(shows.keySet())) {
            adapter.onPause();
        }
    }

    public void onResume() {
        for (AdAdapterState adapter : new ArrayList<>(shows.keySet())) {
            adapter.onResume();
        }
    }

    /**
     * Turns the adz type into the key the registry lists adapters under; any other type, splash
     * included, gives splash.
     */
    private static String typeKey(int adzType) {
        switch (adzType) {
            case AdTypes.ADS_TYPE_BANNER:
                return "banner";
            case AdTypes.ADS_TYPE_INTERS:
                return "inters";
            case AdTypes.ADS_TYPE_VIDEO:
                return "video";
            case AdTypes.ADS_TYPE_HOT_SPLASH:
                return "hotsplash";
            default:
                return "splash";
        }
    }

    /**
     * Banner and splash adapters get the container as their first constructor argument, the rest
     * only the activity, plat, adz and this manager as listener. getConstructors returns
     * constructors in no set order, so this relies on each adapter having one public constructor.
     * Any failure gives null and the platform is skipped.
     */
    private AdAdapterState create(Class<?> cls, AdzConfig adz, AdPlatConfig plat) {
        try {
            if (AdPlatformSplashBase.class.isAssignableFrom(cls) || adz.adzType == AdTypes.ADS_TYPE_BANNER) {
                return (AdAdapterState) cls.getConstructors()[0].newInstance(rootView, activity, plat, adz, this);
            }
            return (AdAdapterState) cls.getConstructors()[0].newInstance(activity, plat, adz, this);
        } catch (Exception e) {
            LogUtil.LogD("AdsManager cannot create " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /** One pass over an adz's platforms, until an ad is shown or none is left. */
    private class Show {
        final AdzConfig adz;
        final int flag;
        /** Load only: a loaded ad waits in ready for the next show. */
        final boolean preload;
        /**
         * Starts at -1 so the first next() moves to platform 0.
         */
        int index = -1;
        AdAdapterState current;
        /**
         * True while a bid is outstanding; a load reported meanwhile is ignored, and an S2S answer
         * is dropped once this is false.
         */
        boolean bidding;
        boolean loaded;
        boolean shown;
        /**
         * Posted when an ad is asked to show; if no shown notice arrives within the adapter's show
         * time-out, the adapter is ended and the show counts as failed.
         */
        final Runnable showTimeOut = new Runnable() {
            @Override
            public void run() {
                if (current != null && !shown) {
                    LogUtil.LogD("AdsManager show time-out " + adz.adzCode);
                    end(current);
                    showFailed();
                }
            }
        };

        Show(AdzConfig adz, int flag, boolean preload) {
            this.adz = adz;
            this.flag = flag;
            this.preload = preload;
        }

        void next() {
            // Platforms with no registered adapter for this type, ones that cannot be built, and
            // ones with a C2S instance request still running are skipped without a request.
            while (++index < adz.plats.size()) {
                AdPlatConfig plat = adz.plats.get(index);
                AdapterRegistry.Entry entry = AdapterRegistry.getInstance().find(typeKey(adz.adzType), plat.platId);
                if (entry == null) {
                    continue;
                }
                // The registry's bid type overwrites the configured one on the shared plat config.
                plat.bidType = entry.bidType;
                AdAdapterState adapter = create(entry.adapterClass, adz, plat);
                if (adapter == null || adapter.isRequestingC2SInstanceAds()) {
                    continue;
                }
                adapter.floorPrice = plat.floorPrice;
                current = adapter;
                loaded = false;
                shows.put(adapter, this);
                LogUtil.LogD("AdsManager " + adz.adzCode + " requests plat " + plat.platId + " bidType " + plat.bidType);
                if (plat.bidType == AdsBidType.WTF) {
                    bidding = false;
                    // handle may already report a failure and move the Show on before returning,
                    // so the adapter is ended here only if it is still current.
                    if (!adapter.handle(adz.timeOut) && current == adapter) {
                        end(adapter);
                        continue;
                    }
                } else {
                    bidding = true;
                    // C2S platforms report their price later through onBidPrice. For S2S without a
                    // request, onBidPrice runs at once with whatever price the adapter holds.
                    // Otherwise the server's answer is passed on only while this adapter is still
                    // current and bidding.
                    BidRequest request = adapter.handleBidder();
                    if (plat.bidType == AdsBidType.S2S && current == adapter) {
                        if (request == null) {
                            onBidPrice(adapter);
                        } else {
                            S2SBidServer.getInstance().bid(request, result -> {
                                if (current == adapter && bidding) {
                                    adapter.onBidResult(result);
                                }
                            });
                        }
                    }
                }
                // One platform at a time: the loop resumes only through failed.
                return;
            }
            // All platforms tried: a normal show reports failure, while a preload ends silently.
            current = null;
            if (!preload) {
                showFailed();
            }
        }

        /**
         * Used for an adapter taken from ready: it is already loaded, so it goes straight to
         * showing.
         */
        void start(AdAdapterState adapter) {
            current = adapter;
            loaded = true;
            shows.put(adapter, this);
            showAd(adapter);
        }

        void onBidPrice(AdAdapterState adapter) {
            if (adapter != current || !bidding) {
                return;
            }
            bidding = false;
            double price = adapter.getBidAdPrice();
            String plat = String.valueOf(adapter.adPlatConfig.platId);
            // Example: a price of 0.5 is reported as a win and the adapter then loads within
            // adz.timeOut; a price of 0 is reported as lost and the waterfall moves to the next
            // platform.
            if (price > 0) {
                adapter.receiveBidResult(true, price, plat, new HashMap<String, Object>());
                if (!adapter.handle(adz.timeOut) && current == adapter) {
                    failed(adapter);
                }
            } else {
                adapter.receiveBidResult(false, 0, plat, new HashMap<String, Object>());
                failed(adapter);
            }
        }

        void loaded(AdAdapterState adapter) {
            // Ignores stale adapters, loads that arrive during a bid, and a second load notice for
            // the same show.
            if (adapter != current || bidding || loaded) {
                return;
            }
            loaded = true;
            if (preload) {
                ready.put(adz.adzCode, adapter);
                return;
            }
            // A non-bidding splash adapter in a splash adz is not told to show here; only the
            // time-out is armed, so it still ends if no shown notice comes.
            boolean showsItself = adapter instanceof AdPlatformSplashBase && !adapter.isBidding()
                    && adz.adzType == AdTypes.ADS_TYPE_SPLASH;
            if (!showsItself) {
                showAd(adapter);
            } else {
                handler.postDelayed(showTimeOut, adapter.getShowOutTime());
            }
        }

        void showAd(AdAdapterState adapter) {
            if (adz.adzType == AdTypes.ADS_TYPE_BANNER) {
                // A new banner ends the Show of the banner it replaces; the same adapter shown
                // again keeps its Show.
                Show old = banner == null ? null : shows.get(banner);
                if (old != null && banner != adapter) {
                    old.end(banner);
                }
                banner = adapter;
            }
            // Armed before startShowAd, so a shown notice delivered during that call can already
            // cancel it.
            handler.postDelayed(showTimeOut, adapter.getShowOutTime());
            adapter.startShowAd();
        }

        void failed(AdAdapterState adapter) {
            // Once an ad has loaded, a failure notice no longer moves the waterfall on.
            if (adapter != current || loaded) {
                return;
            }
            end(adapter);
            next();
        }

        void shown(AdAdapterState adapter) {
            if (adapter != current || shown) {
                return;
            }
            shown = true;
            handler.removeCallbacks(showTimeOut);
            // Interstitials report a show result of 1 to the game; videos reach this through
            // onVideoStarted, which reports to the game separately.
            if (adz.adzType == AdTypes.ADS_TYPE_INTERS && callback != null) {
                callback.onShowInterstitialResult(1);
            }
        }

        void closed(AdAdapterState adapter) {
            if (adapter != current) {
                return;
            }
            // Read before end, which finishes the adapter.
            boolean reload = adapter instanceof AdapterBase && ((AdapterBase) adapter).isNeedOnHiddenReLoad();
            end(adapter);
            // A close without a shown notice counts as a failed show.
            if (!shown) {
                showFailed();
            } else if (adz.adzType == AdTypes.ADS_TYPE_INTERS && callback != null) {
                callback.onInterstitialClose();
            }
            // The preload is skipped when an ad for this adz is already waiting in ready.
            if (reload && !ready.containsKey(adz.adzCode)) {
                new Show(adz, flag, true).next();
            }
        }

        /**
         * Clears the time-out and unlinks the adapter so its later events are ignored, then
         * finishes it; current is cleared only if it was this adapter.
         */
        void end(AdAdapterState adapter) {
            handler.removeCallbacks(showTimeOut);
            shows.remove(adapter);
            if (current == adapter) {
                current = null;
            }
            adapter.finish();
        }

        void showFailed() {
            LogUtil.LogD("AdsManager " + adz.adzCode + " failed");
            if (adz.adzType == AdTypes.ADS_TYPE_INTERS && callback != null) {
                callback.onShowInterstitialResult(0);
            }
        }
    }

    @Override
    public void onBidPrice(AdAdapterState adapter) {
        // Each listener method finds the adapter's Show first; an adapter that was ended or never
        // registered gets no further handling.
        Show show = shows.get(adapter);
        if (show != null) {
            show.onBidPrice(adapter);
        }
    }

    @Override
    public void onReceiveAdSuccess(AdAdapterState adapter) {
        Show show = shows.get(adapter);
        if (show != null) {
            show.loaded(adapter);
        }
    }

    @Override
    public void onReceiveAdFailed(AdAdapterState adapter, String msg) {
        Show show = shows.get(adapter);
        if (show != null) {
            show.failed(adapter);
        }
    }

    @Override
    public void onShowAd(AdAdapterState adapter) {
        Show show = shows.get(adapter);
        if (show != null) {
            show.shown(adapter);
        }
    }

    @Override
    public void onClickAd(AdAdapterState adapter) {
        // Clicks go straight to the game with the adz type, even from an adapter no longer in a
        // Show.
        if (callback != null && adapter.adzConfig != null) {
            callback.onAdsClick(adapter.adzConfig.adzType);
        }
    }

    @Override
    public void onCloseAd(AdAdapterState adapter) {
        Show show = shows.get(adapter);
        if (show != null) {
            show.closed(adapter);
        }
    }

    @Override
    public void onVideoStarted(AdAdapterState adapter) {
        // A video start also counts as the shown notice, which stops the time-out, and hands the
        // game back the flag given to show.
        Show show = shows.get(adapter);
        if (show != null) {
            show.shown(adapter);
            if (callback != null) {
                callback.onVideoShow(show.flag);
            }
        }
    }

    @Override
    public void onVideoCompleted(AdAdapterState adapter) {
        LogUtil.LogD("AdsManager video completed " + adapter.getClass().getSimpleName());
    }

    @Override
    public void onVideoRewarded(AdAdapterState adapter, String reward) {
        // The reward reaches the game as a played video with the show's flag; a reward after the
        // show has ended is dropped.
        Show show = shows.get(adapter);
        if (show != null && callback != null) {
            callback.onVideoPlayed(show.flag);
        }
    }
}
