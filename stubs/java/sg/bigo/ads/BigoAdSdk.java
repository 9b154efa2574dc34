// Stand-in for the Bigo Ads SDK: init.
package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;
import standin.StandIn;

public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    /**
     * Ignores config, which holds the SDK's app id.
     */
    public static void initialize(Context context, AdConfig config, final InitListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitialized();
            }
        }, 0);
    }
}
