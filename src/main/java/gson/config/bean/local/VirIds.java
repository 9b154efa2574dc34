/*
 * Plain holder of a virtual placement's platform id, adz platform, virtual id and bidding value,
 * with a getter for each public field.
 */
package gson.config.bean.local;

/**
 * A virtual (child) placement of a mediated platform.
 */
public class VirIds {
    public int platformId;
    public int adzPlat;
    public String virId;
    public int bidding;

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }

    public int getBidding() {
        return bidding;
    }
}
