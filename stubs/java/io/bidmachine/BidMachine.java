// Stand-in for the BidMachine SDK: init (always answers initialized).
package io.bidmachine;

import android.content.Context;

import standin.StandIn;

public class BidMachine {
    public static void initialize(Context context, String sourceId, final InitializationCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onInitialized();
            }
        }, 0);
    }
}
