/*
 * Keeps, in a lazily created singleton, a map from adz type keys to lists of adapter classes, and
 * resolves a platform id to the adapter class that declares it. The lookup reads id fields by
 * reflection. An adapter therefore takes part only if it is listed here and declares ADPLAT_ID,
 * ADPLAT_C2S_ID or ADPLAT_S2S_ID, and the field that matched decides the bid type.
 */
package registry;

import com.ads.adapters.*;
import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's adapter classes by type, and the lookup of the class that serves a platform id.
 */
public class AdapterRegistry {
    private static AdapterRegistry instance;
    /**
     * getAdapterClass returns this map itself, so changes a caller makes to it are seen by find.
     */
    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();

    private AdapterRegistry() {
        adapterClass.put("app", Arrays.asList(SdkProviderAdapter.class, IronSourceAdapter.class,
                MintegralAdapter.class, UnityAppAdapter.class));
        adapterClass.put("splash", Arrays.asList(AdmobAppOpenSplashAdapter.class, MaxSplashAdapter.class));
        adapterClass.put("hotsplash", Arrays.asList(MaxAppOpenSplashAdapter.class));
        adapterClass.put("inters", Arrays.asList(UnityInterstitialAdapter.class, AppLovinInterstitialAdapter.class,
                FiveAdInterstitialAdapter.class, BidmachineInterstitialAdapter.class, AmazonC2SInterstitial.class,
                MaticooS2SInterstitial.class));
        adapterClass.put("video", Arrays.asList(UnityVideoAdapter.class, UnityInterToVideoAdapter.class,
                MaxRewardedVideoAdapter.class, MaxC2SInterstitialAdapter.class, MintegralInterstitialVideoAdapter.class,
                BigoRewardVideoAdapter.class, InmobiVideoAdapter.class, LineVideoAdapter.class,
                MaticooRewardedVideoAdapter.class));
        adapterClass.put("banner", Arrays.asList(AppLovinBannerAdapter.class, AppLovinNativeBanner.class,
                MintegralBannerAdapter.class, MintegralC2sBannerAdapter.class, MaticooNativeBannerAdapter.class,
                MaticooNativeBannerAdapter2.class, SmaatoS2sBannerAdapter.class, UnityBannerAdapter.class));
    }

    public static synchronized AdapterRegistry getInstance() {
        if (instance == null) {
            instance = new AdapterRegistry();
        }
        return instance;
    }

    public Map<String, List<Class<?>>> getAdapterClass() {
        return adapterClass;
    }

    /** A class of the type and the way it buys platId. */
    public static class Entry {
        public final Class<?> adapterClass;
        public final int bidType;

        Entry(Class<?> adapterClass, int bidType) {
            this.adapterClass = adapterClass;
            this.bidType = bidType;
        }
    }

    /** The class of the type whose ADPLAT_ID, ADPLAT_C2S_ID or ADPLAT_S2S_ID is platId, or null. */
    public Entry find(String type, int platId) {
        List<Class<?>> classes = adapterClass.get(type);
        if (classes == null) {
            return null;
        }
        // Parallel arrays: index i pairs a field name with its bid type, so a match on
        // ADPLAT_C2S_ID yields AdsBidType.C2S.
        String[] names = {"ADPLAT_ID", "ADPLAT_C2S_ID", "ADPLAT_S2S_ID"};
        int[] bidTypes = {AdsBidType.WTF, AdsBidType.C2S, AdsBidType.S2S};
        // Order decides the result. Classes are tried in list order and, within a class, ADPLAT_ID
        // before ADPLAT_C2S_ID before ADPLAT_S2S_ID, so the first hit fixes both the class and the
        // bid type, even if a later class also declares platId.
        for (Class<?> cls : classes) {
            for (int i = 0; i < names.length; i++) {
                try {
                    // The id fields must be public and static: getField sees only public fields,
                    // inherited ones included, and getInt(null) reads a static value.
                    Field field = cls.getField(names[i]);
                    if (field.getInt(null) == platId) {
                        return new Entry(cls, bidTypes[i]);
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // the class has no id of this kind
                }
            }
        }
        return null;
    }
}
