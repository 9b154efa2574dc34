/*
 * Keeps a single lazily created instance whose synchronized methods guard three maps keyed by pid.
 * saveBiddingPrice stores the winning and losing prices and the losing platform, and reportPrice
 * logs them beside an impression's revenue.
 */
package bidding;

import java.util.HashMap;
import java.util.Map;

import utils.LogUtil;

/**
 * Bidding prices and creative ids per reporting pid.
 */
public class BiddingManager {
    private static BiddingManager instance;
    private final Map<String, double[]> prices = new HashMap<>();
    private final Map<String, String> losePlats = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static synchronized BiddingManager getInstance() {
        if (instance == null) {
            instance = new BiddingManager();
        }
        return instance;
    }

    public synchronized void saveBiddingPrice(String pid, double adPrice, double losePrice, String losePlat) {
        if (pid == null) {
            return;
        }
        // A null pid is dropped before this point. A repeat save for the same pid overwrites its
        // earlier prices and platform.
        prices.put(pid, new double[]{adPrice, losePrice});
        losePlats.put(pid, losePlat);
    }

    /** Reports the revenue of an impression of pid; the saved bidding prices go with it. */
    public synchronized void reportPrice(String pid, String price, String unitId) {
        double[] saved = prices.get(pid);
        LogUtil.LogD("report biddingPrice pid: " + pid + " price: " + price + " unit: " + unitId
                + (saved == null ? "" : " adPrice: " + saved[0] + " losePrice: " + saved[1] + " losePlat: " + losePlats.get(pid)));
    }

    public synchronized String getCreativeId(String pid) {
        String id = creativeIds.get(pid);
        // Returns an empty string, never null, for an unknown pid.
        return id == null ? "" : id;
    }
}
