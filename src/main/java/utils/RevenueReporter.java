/*
 * Lazily created singleton whose reportMaxAppPurchase writes the revenue bean and the
 * purchase-filter verdict as one LogD line. AdsRevenueBean fixes the revenue, platform id, adz
 * code, network name and int-to-video marker at construction. The precision, creative ids and
 * invalid-revenue flag are optional and set afterwards, and its toString is what the log line
 * shows.
 */
package utils;

/**
 * Reports ad revenue to the statistics service, which this build does not have: one log line each.
 */
public class RevenueReporter {
    private static RevenueReporter instance;

    public static synchronized RevenueReporter getInstance() {
        if (instance == null) {
            instance = new RevenueReporter();
        }
        return instance;
    }

    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean canReportPurchase) {
        // The verdict is only logged: the bean is logged the same way whether canReportPurchase is
        // true or false.
        LogUtil.LogD("report maxAppPurchase " + bean + " canReportPurchase: " + canReportPurchase);
    }

    public static class AdsRevenueBean {
        private final double revenue;
        private final int platId;
        private final String adzCode;
        private final String networkName;
        private final int intToVideo;
        private String precisionTypeStr;
        private String creativeIdPrimary;
        private String creativeId;
        private boolean invalidRevenue;

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName) {
            // The short constructor stores -1 as intToVideo, so log lines show -1 for beans built
            // without the explicit value.
            this(revenue, platId, adzCode, networkName, -1);
        }

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName, int intToVideo) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.networkName = networkName;
            this.intToVideo = intToVideo;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        /** Revenue that came before the ad was displayed. */
        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }

        @Override
        public String toString() {
            // Unset optional fields print as null and the flag as false, for example "precision:
            // null ... invalid: false".
            return "revenue: " + revenue + " plat: " + platId + " adz: " + adzCode + " network: " + networkName
                    + " intToVideo: " + intToVideo + " precision: " + precisionTypeStr
                    + " creativeIdPrimary: " + creativeIdPrimary + " creativeId: " + creativeId + " invalid: " + invalidRevenue;
        }
    }
}
