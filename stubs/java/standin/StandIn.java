// Stand-in settings shared by every stand-in in stubs/java (ad SDKs, S2S bid server): what the
// "network" answers and the main-looper post. Not part of any real SDK.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class StandIn {
    /** Revenue and bid price (USD, per impression for revenue, eCPM for bids) every stand-in reports. */
    public static volatile double price = 1.5;
    /** Unit ids that get no fill; "*" means every unit. */
    public static final Set<String> noFill = new HashSet<>();
    /** Unit ids whose load never answers. */
    public static final Set<String> silent = new HashSet<>();
    /** A full-screen ad fails to show. */
    public static volatile boolean failToShow = false;
    /** A full-screen ad is closed before its end: no reward. */
    public static volatile boolean skipped = false;
    /** How long a full-screen ad stays up before the player closes it. */
    public static volatile long closeAfterMs = 1000;
    /** How long a load takes. */
    public static volatile long loadMs = 50;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {}

    public static boolean noFill(String unitId) {
        return unitId == null || unitId.isEmpty() || noFill.contains("*") || noFill.contains(unitId);
    }

    /** Answers a load: nothing for a silent unit, else after loadMs on the main looper. */
    public static void load(String unitId, Runnable answer) {
        if (unitId == null || !silent.contains(unitId)) {
            post(answer, loadMs);
        }
    }

    public static void post(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void reset() {
        price = 1.5;
        noFill.clear();
        silent.clear();
        failToShow = false;
        skipped = false;
        closeAfterMs = 1000;
        loadMs = 50;
    }
}
