// Stand-in for the Unity Ads SDK: init succeeds, loads and shows follow standin.StandIn.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INVALID_ARGUMENT, NO_FILL }

    /**
     * The SDK's enum also has other values, such as NOT_INITIALIZED and ALREADY_SHOWING.
     */
    public enum UnityAdsShowError { NOT_READY, VIDEO_PLAYER_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /** Placements loaded and not shown yet. */
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());

    private UnityAds() {}

    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        if (listener == null) {
            return;
        }
        // Only a null or empty game id fails here; the SDK's init can also fail for other reasons.
        final boolean bad = gameId == null || gameId.isEmpty();
        StandIn.post(() -> {
            if (bad) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Stand-in: empty game id");
            } else {
                listener.onInitializationComplete();
            }
        }, 0);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        StandIn.load(placementId, () -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Stand-in: empty placement id");
            } else if (StandIn.noFill(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "Stand-in: no fill");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final boolean ready = placementId != null && loaded.remove(placementId);
        StandIn.post(() -> {
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Stand-in: placement not ready");
            } else if (StandIn.failToShow) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.VIDEO_PLAYER_ERROR, "Stand-in: failed to show");
            } else {
                // No click is ever reported here, unlike the SDK.
                listener.onUnityAdsShowStart(placementId);
                final boolean skipped = StandIn.skipped;
                StandIn.post(() -> listener.onUnityAdsShowComplete(placementId,
                        skipped ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED),
                        StandIn.closeAfterMs);
            }
        }, 0);
    }
}
