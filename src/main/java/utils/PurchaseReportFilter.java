package utils;

import android.text.TextUtils;

import com.common.common.CommonUtil;

import java.util.Map;

/**
 * Which revenue events may be reported as purchases: the adz's priceFilterMap caps the revenue
 * per network.
 */
public class PurchaseReportFilter {

    public static String getAdzPlatByName(String networkName) {
        return networkName == null ? "" : networkName;
    }

    /** False when the filter names a cap for the network and the revenue is above it. */
    public static boolean canReportPurchase(double revenue, String adzPlat, Map<String, Double> priceFilterMap) {
        Double cap = priceFilterMap == null ? null : priceFilterMap.get(adzPlat);
        return cap == null || revenue <= cap;
    }

    /** Bottom margin of the MAX banner in px (online config param admob_banner_bottom_margin). */
    public static int getAdmobBannerBottomMargin() {
        String margin = CommonUtil.getOnlineConfigParams("admob_banner_bottom_margin");
        return TextUtils.isEmpty(margin) ? 0 : Integer.parseInt(margin);
    }
}
