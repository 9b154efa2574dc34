// Stand-in for the Bigo Ads SDK: the bid of an ad, an eCPM (USD) from StandIn.price. Win/loss
// notices go to the static list notices.
package sg.bigo.ads.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdBid {
    /** Notices sent: "win:<secPrice>" or "loss:<firstPrice>:<reason>". */
    public static final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

    private final double price;

    public AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secPrice, String secBidder) {
        notices.add("win:" + secPrice);
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        notices.add("loss:" + firstPrice + ":" + lossReason);
    }
}
