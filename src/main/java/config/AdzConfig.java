package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad slot (adz) of the game and its platforms in waterfall order. Times are in ms.
 */
public class AdzConfig {
    public String adzCode;
    public int adzType;
    public int timeOut = 5000;
    public int reqOutTime = 3000;
    public int showOutTime = 5000;
    public Map<String, Double> priceFilterMap = new HashMap<>();
    public Map<String, String> customParams = new HashMap<>();
    public List<AdPlatConfig> plats = new ArrayList<>();
}
