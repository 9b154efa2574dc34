// Stand-in for the FiveAd SDK: initialize keeps the config (readable by tests through getConfig).
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private static volatile FiveAdConfig config;

    private FiveAd() {}

    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        config = fiveAdConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** For tests: the config given to initialize, or null. */
    public static FiveAdConfig getConfig() {
        return config;
    }

    /** For tests: forget the initialisation. */
    public static void reset() {
        config = null;
    }
}
