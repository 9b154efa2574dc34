/*
 * Splits the two ids out of FIRSTID, sends the current COPPA and consent settings to the SDK
 * object, then starts it and relays its success or failure message to InitCallbacks. A malformed
 * id fails the start at once without touching the SDK. updatePrivacyStates can run again later
 * with the current activity context to push changed settings.
 */
package com.ads.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import app.ActivityProvider;
import utils.ConsentManager;
import utils.PrivacyConfig;

/**
 * Singleton that starts the Mintegral SDK. FIRSTID is "appId,appKey[,unitId]"; the privacy states
 * are pushed before init and again on updatePrivacyStates.
 */
public class MintegralSdkManager extends InitCallbacks {

    public static MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static MintegralSdkManager getInstance() {
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Example: "123, abc" splits to "123" and " abc", which are trimmed to appId 123 and
        // appKey abc; a third part is not read here. A null id or one without a comma gives fewer
        // than two parts.
        String[] ids = FIRSTID == null ? new String[0] : FIRSTID.split(",");
        // Failing at once clears initing, so a later initSDK can start again with a corrected id.
        if (ids.length < 2) {
            initErrorMsg = "appId,appKey expected: " + FIRSTID;
            OnInitFaile(initErrorMsg);
            return;
        }
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // Privacy is pushed before init so the SDK has it from the start.
        updatePrivacyStates(sdk, context);
        sdk.init(sdk.getMBConfigurationMap(ids[0].trim(), ids[1].trim()), context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        updatePrivacyStates(MBridgeSDKFactory.getMBridgeSDK(), ActivityProvider.getContext());
    }

    private void updatePrivacyStates(MBridgeSDK sdk, Context context) {
        // COPPA is set only when the age is known; consent always follows the personal-ads choice.
        if (PrivacyConfig.canReturnAge()) {
            sdk.setCoppaStatus(context, PrivacyConfig.isAgeRestrictedUser());
        }
        boolean allow = ConsentManager.getInstance().isAllowPersonalAds(context);
        // Allowed maps to switch on and anything else to switch off; unlike COPPA it is written
        // every time, so a withdrawn consent also reaches the SDK.
        sdk.setConsentStatus(context, allow ? MBridgeConstans.IS_SWITCH_ON : MBridgeConstans.IS_SWITCH_OFF);
    }
}
