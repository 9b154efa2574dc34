package utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;

/**
 * Maps the network placement that served a MAX unit to the virtual placement configured for it.
 */
public class MaxBidManager {
    private static MaxBidManager instance;
    /** MAX unit id -> the virtual placements of its platform config. */
    private final Map<String, List<VirIds>> virIdsByUnit = new HashMap<>();

    public static synchronized MaxBidManager getInstance() {
        if (instance == null) {
            instance = new MaxBidManager();
        }
        return instance;
    }

    /** The virtual id matching the network placement, or the unit id when none matches. */
    public synchronized String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig, String unitId) {
        for (AdPlatConfig plat : adzConfig.plats) {
            if (plat.admobPlatVirIds != null && plat.adIdVals.split(",")[0].equals(unitId)) {
                virIdsByUnit.put(unitId, plat.admobPlatVirIds);
                for (VirIds virIds : plat.admobPlatVirIds) {
                    if (virIds.virId != null && virIds.virId.equals(networkPlacement)) {
                        return virIds.virId;
                    }
                }
            }
        }
        LogUtil.LogDByDebug("MaxBidManager no virtual id for " + networkName + " " + networkPlacement);
        return unitId;
    }

    public synchronized VirIds getMaxVirIdsByUnitid(String pid, String unitId) {
        List<VirIds> list = virIdsByUnit.get(unitId);
        if (list != null) {
            for (VirIds virIds : list) {
                if (virIds.virId != null && virIds.virId.equals(pid)) {
                    return virIds;
                }
            }
        }
        return null;
    }
}
