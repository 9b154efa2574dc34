// Stand-in for the bidding kit's BidMediaBean: the creative of an S2S bid (HTML markup or an image).
package com.facebook.biddingkit.bidbean;

import java.util.ArrayList;
import java.util.List;

public class BidMediaBean {
    public static final int MEDIA_TYPE_HTML = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;

    private int mediaType;
    private String mediaContent;
    private String imgUrl;
    private String ctaUrl;
    private List<String> impressiontrackers = new ArrayList<>();
    private List<String> clicktrackers = new ArrayList<>();

    /** MEDIA_TYPE_HTML (markup in getMediaContent) or MEDIA_TYPE_IMAGE (getImgUrl). */
    public int getMediaType() {
        return mediaType;
    }

    public BidMediaBean setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** The HTML markup. */
    public String getMediaContent() {
        return mediaContent;
    }

    public BidMediaBean setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public BidMediaBean setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    /** Where a click on the image goes. */
    public String getCtaUrl() {
        return ctaUrl;
    }

    public BidMediaBean setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
        return this;
    }

    /** Never null. */
    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }

    public BidMediaBean setImpressiontrackers(List<String> trackers) {
        this.impressiontrackers = trackers == null ? new ArrayList<String>() : trackers;
        return this;
    }

    /** Never null. */
    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public BidMediaBean setClicktrackers(List<String> trackers) {
        this.clicktrackers = trackers == null ? new ArrayList<String>() : trackers;
        return this;
    }
}
