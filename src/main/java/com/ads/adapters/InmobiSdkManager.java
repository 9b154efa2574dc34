/*
 * Starts the InMobi SDK once through InitCallbacks with the account id kept in FIRSTID. The SDK's
 * single completion callback becomes success when it carries no error and failure otherwise.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.Nullable;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

/**
 * Singleton that starts the InMobi SDK with FIRSTID as the account id.
 */
public class InmobiSdkManager extends InitCallbacks {

    public static InmobiSdkManager instance;

    private InmobiSdkManager() {
        TAG = "InmobiSdkManager ";
    }

    public static InmobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InmobiSdkManager.class) {
                if (instance == null) {
                    instance = new InmobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InMobiSdk.init(context, FIRSTID, null, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(@Nullable Error error) {
                // A null error means success. Otherwise the message is saved in initErrorMsg
                // before the queued callers are failed, and a later initSDK may retry.
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }
}
