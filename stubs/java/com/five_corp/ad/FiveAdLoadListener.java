// Stand-in for the FiveAd SDK (load listener).
package com.five_corp.ad;

import androidx.annotation.NonNull;

public interface FiveAdLoadListener {
    void onFiveAdLoad(@NonNull FiveAdInterface ad);

    void onFiveAdLoadError(@NonNull FiveAdInterface ad, @NonNull FiveAdErrorCode errorCode);
}
