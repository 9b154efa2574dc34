// Stand-in for Google Mobile Ads app open ads: load and show follow standin.StandIn.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import java.util.UUID;

import standin.StandIn;

public class AppOpenAd {
    public static abstract class AppOpenAdLoadCallback {
        public void onAdLoaded(@NonNull AppOpenAd ad) {}

        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {}
    }

    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private FullScreenContentCallback callback;
    private boolean shown;

    private AppOpenAd() {}

    /**
     * Context, request and orientation are ignored here; the real SDK uses them for the request.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        StandIn.load(adUnitId, () -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Stand-in: invalid request"));
            } else if (StandIn.noFill(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "Stand-in: no fill"));
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    @NonNull
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(@NonNull Activity activity) {
        final boolean again = shown;
        shown = true;
        StandIn.post(() -> {
            FullScreenContentCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (again || StandIn.failToShow) {
                cb.onAdFailedToShowFullScreenContent(new AdError(again ? 3 : 0,
                        again ? "Stand-in: the ad has already been shown" : "Stand-in: failed to show"));
                return;
            }
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            // The stub dismisses on its own after StandIn.closeAfterMs and never fires
            // onAdClicked, where a real ad waits for the user.
            StandIn.post(() -> {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }, StandIn.closeAfterMs);
        }, 0);
    }
}
