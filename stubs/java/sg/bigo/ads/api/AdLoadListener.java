// Stand-in for the Bigo Ads SDK: load answer.
package sg.bigo.ads.api;

import androidx.annotation.NonNull;

public interface AdLoadListener<T extends Ad> {
    void onError(@NonNull AdError error);

    void onAdLoaded(@NonNull T ad);
}
