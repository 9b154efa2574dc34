// Stand-in for Amazon APS: the SDK's start with the app key.
package com.amazon.device.ads;

import android.content.Context;

import standin.StandIn;

public final class AdRegistration {
    public interface InitListener {
        void onInitComplete(boolean success, String message);
    }

    private AdRegistration() {}

    /** Always succeeds; the answer comes on the main looper. */
    public static void initialize(Context context, String appKey, final InitListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitComplete(true, "");
            }
        }, 0);
    }
}
