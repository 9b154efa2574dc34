// Stand-in for the Mintegral SDK: init and privacy settings, kept in static fields a test can read.
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MBridgeSDK {
    public static volatile String appId;
    public static volatile String appKey;
    /** Last consent status pushed (MBridgeConstans.IS_SWITCH_ON/OFF), null while never set. */
    public static volatile Integer consentStatus;
    /** Last COPPA flag pushed, null while never set. */
    public static volatile Boolean coppa;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        final String id = config.get("appId");
        final String key = config.get("appKey");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                    if (listener != null) listener.onInitFail("appId or appKey is empty");
                    return;
                }
                appId = id;
                appKey = key;
                if (listener != null) listener.onInitSuccess();
            }
        }, 0);
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setCoppaStatus(Context context, boolean isCoppa) {
        coppa = isCoppa;
    }
}
