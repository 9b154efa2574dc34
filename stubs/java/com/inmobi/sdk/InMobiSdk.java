// Stand-in for the InMobi SDK: init. Fails only for an empty account id.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import standin.StandIn;

public class InMobiSdk {
    /**
     * consentObject is ignored; the real SDK applies it as GDPR consent.
     */
    public static void init(Context context, final String accountId, JSONObject consentObject,
                            final SdkInitializationListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInitializationComplete(TextUtils.isEmpty(accountId)
                        ? new Error("Account id cannot be empty") : null);
            }
        }, 0);
    }
}
