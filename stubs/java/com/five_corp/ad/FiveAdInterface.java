// Stand-in for the FiveAd SDK (common ad interface).
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();

    String getCreativeId();
}
