/*
 * Carries the fields of one bid request: app, placement and platform ids, the ad zone tag and
 * type, a token, a timestamp, a key, and a floor price with its currency and a flag for returning
 * that floor. Every setter returns this, so a whole request can be built in one chained
 * expression. Nothing is validated or derived here, and unset fields keep the Java defaults: null,
 * 0 or false.
 */
package bid;

/**
 * What an S2S adapter asks the bid server for (chained setters).
 */
public class BidRequest {
    private String appId;
    private String placementId;
    private String platId;
    private String adzTag;
    private String token;
    /**
     * The class never fills this in itself, so it stays 0 unless setTimestamp is called.
     */
    private long timestamp;
    private String zKey;
    private int adzType;
    private boolean s2s_return_floor_price;
    /**
     * A plain double with no currency of its own; bidFloorCur is stored separately and is not
     * checked against it.
     */
    private double bidFloor;
    private String bidFloorCur;

    public BidRequest setAppId(String appId) { this.appId = appId; return this; }

    public BidRequest setPlacementId(String placementId) { this.placementId = placementId; return this; }

    public BidRequest setPlatId(String platId) { this.platId = platId; return this; }

    public BidRequest setAdzTag(String adzTag) { this.adzTag = adzTag; return this; }

    public BidRequest setToken(String token) { this.token = token; return this; }

    public BidRequest setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }

    public BidRequest setzKey(String zKey) { this.zKey = zKey; return this; }

    public BidRequest setAdzType(int adzType) { this.adzType = adzType; return this; }

    public BidRequest setS2s_return_floor_price(boolean value) { this.s2s_return_floor_price = value; return this; }

    public BidRequest setBidFloor(double bidFloor) { this.bidFloor = bidFloor; return this; }

    public BidRequest setBidFloorCur(String bidFloorCur) { this.bidFloorCur = bidFloorCur; return this; }

    public String getAppId() { return appId; }

    public String getPlacementId() { return placementId; }

    public String getPlatId() { return platId; }

    public String getAdzTag() { return adzTag; }

    public String getToken() { return token; }

    public long getTimestamp() { return timestamp; }

    public String getzKey() { return zKey; }

    public int getAdzType() { return adzType; }

    public boolean isS2s_return_floor_price() { return s2s_return_floor_price; }

    public double getBidFloor() { return bidFloor; }

    public String getBidFloorCur() { return bidFloorCur; }
}
