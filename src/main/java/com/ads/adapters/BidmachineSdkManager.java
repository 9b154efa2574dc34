/*
 * Starts the BidMachine SDK once through InitCallbacks, passing the id that initSDK stored in
 * FIRSTID. The SDK's initialized callback marks the manager ready and answers the queued callers.
 */
package com.ads.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;

/**
 * Singleton that starts the BidMachine SDK with FIRSTID as the source id.
 */
public class BidmachineSdkManager extends InitCallbacks {

    public static BidmachineSdkManager instance;

    private BidmachineSdkManager() {
        TAG = "BidmachineSdkManager ";
    }

    public static BidmachineSdkManager getInstance() {
        if (instance == null) {
            synchronized (BidmachineSdkManager.class) {
                if (instance == null) {
                    instance = new BidmachineSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // FIRSTID holds the id of the initSDK call that started the SDK; ids passed while it is
        // starting are not used.
        BidMachine.initialize(context, FIRSTID, new InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
