package listener;

import com.ads.adapters.AdAdapterState;

/**
 * What an adapter tells the ads core; the argument is the adapter itself.
 */
public interface AdListenerHolder {
    void onBidPrice(AdAdapterState adapter);

    void onReceiveAdSuccess(AdAdapterState adapter);

    void onReceiveAdFailed(AdAdapterState adapter, String msg);

    void onShowAd(AdAdapterState adapter);

    void onClickAd(AdAdapterState adapter);

    void onCloseAd(AdAdapterState adapter);

    void onVideoStarted(AdAdapterState adapter);

    void onVideoCompleted(AdAdapterState adapter);

    void onVideoRewarded(AdAdapterState adapter, String reward);
}
