package config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One platform of an adz: its id, ids at the network, prices and how it is bought.
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals = "";
    public double price;
    public double floorPrice;
    public List<VirIds> admobPlatVirIds;
    /** com.utils.AdsBidType; set from the adapter class that serves platId. */
    public transient int bidType;
}
