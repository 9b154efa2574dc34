package bid;

import com.facebook.biddingkit.bidbean.BidMediaBean;

/**
 * The bid server's answer: the bid, its price and the win (nurl) and loss (lurl) notice URLs.
 */
public class BidResult {
    private final String bidId;
    private final double price;
    private final String nurl;
    private final String lurl;
    private final BidMediaBean bidMediaBean;

    public BidResult(String bidId, double price, String nurl, String lurl, BidMediaBean bidMediaBean) {
        this.bidId = bidId;
        this.price = price;
        this.nurl = nurl;
        this.lurl = lurl;
        this.bidMediaBean = bidMediaBean;
    }

    public String getBidId() { return bidId; }

    public double getPrice() { return price; }

    public String getNurl() { return nurl; }

    public String getLurl() { return lurl; }

    public BidMediaBean getBidMediaBean() { return bidMediaBean; }
}
