// Stand-in for the Maticoo ad SDK: init and the S2S bidding token.
package com.maticoo.sdk.core;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.UUID;

import standin.StandIn;

public final class MaticooAds {
    public interface InitListener {
        void onSuccess();

        void onError(Error error);
    }

    private MaticooAds() {}

    /** Init fails on an empty app key, else succeeds; the answer comes on the main looper. */
    public static void init(Context context, final String appKey, final InitListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appKey == null || appKey.isEmpty()) {
                    listener.onError(new Error(0, "Stand-in: empty app key"));
                } else {
                    listener.onSuccess();
                }
            }
        }, 0);
    }

    /** A plain generated token naming the placement and the timestamp. */
    public static String getBiddingToken(String placementId, long timestamp) {
        return "mtc-" + placementId + "-" + timestamp + "-" + UUID.randomUUID();
    }
}
