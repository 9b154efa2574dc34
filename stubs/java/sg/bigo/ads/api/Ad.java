// Stand-in for the Bigo Ads SDK: a loaded ad.
package sg.bigo.ads.api;

public interface Ad {
    AdBid getBid();

    String getCreativeId();

    boolean isExpired();

    void destroy();
}
