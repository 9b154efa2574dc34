// Stand-in for the BidMachine SDK: init answer.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
