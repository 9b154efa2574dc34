// Stand-in for the Mintegral SDK: a bid answer. Win/loss notices go to the static list notices.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BidResponsed {
    /** Notices sent: "win" or "loss:<code>". */
    public static final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

    private final String price;
    private final String bidToken;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        notices.add("win");
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notices.add("loss:" + code.getCurrentCode());
    }
}
