// Stand-in for the BidMachine SDK: ad content types.
package io.bidmachine;

public enum AdContentType {
    All
}
