package com.ads.adapters;

import com.applovin.mediation.MaxAd;

import config.AdzConfig;
import utils.LogUtil;
import utils.MaxBidManager;

/**
 * The pid a MAX impression's revenue is reported under: the virtual placement of the network that
 * served it, or the MAX unit id.
 */
public class ReportUtils {

    public static String getReportPid(MaxAd maxAd, AdzConfig adzConfig, boolean isBidding) {
        String pid = MaxBidManager.getInstance().getMaxBiddingReportPid(maxAd.getNetworkName(),
                maxAd.getNetworkPlacement(), adzConfig, maxAd.getAdUnitId());
        LogUtil.LogDByDebug("ReportUtils pid: " + pid + " isBidding: " + isBidding);
        return pid;
    }
}
