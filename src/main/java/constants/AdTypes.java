package constants;

/**
 * The adz types of the ad configuration.
 */
public class AdTypes {
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_SPLASH = 2;
    public static final int ADS_TYPE_VIDEO = 3;
    public static final int ADS_TYPE_HOT_SPLASH = 4;
}
