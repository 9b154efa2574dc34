package com.ads.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.common.common.UserApp;

import app.ActivityProvider;
import utils.ConsentManager;
import utils.PrivacyConfig;

/**
 * Singleton that starts the AppLovin MAX SDK with FIRSTID as the SDK key, after handing it the
 * privacy states.
 */
public class AdSdkManager extends InitCallbacks {

    public static AdSdkManager instance;

    private AdSdkManager() {
        TAG = "AdSdkManager ";
    }

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Privacy states go to the SDK before it starts, so its first requests already carry them.
        updatePrivacyStates(context);
        try {
            AppLovinSdk sdk = getApplovinSdk(context);
            sdk.setMediationProvider("max");
            sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration config) {
                    OnInitSuccess("");
                }
            });
        } catch (RuntimeException e) {
            initErrorMsg = e.getMessage();
            OnInitFaile(initErrorMsg);
        }
    }

    /**
     * True once the SDK has started. Otherwise this starts it with the key it was first given and
     * returns false, so the caller's request fails and a later one can load.
     */
    public boolean InitAtRequest() {
        if (isInit()) {
            return true;
        }
        initSDK(UserApp.curApp(), FIRSTID, null);
        return false;
    }

    /** The SDK object, bound to FIRSTID when a key is known. */
    public AppLovinSdk getApplovinSdk(Context context) {
        if (FIRSTID != null && !FIRSTID.isEmpty()) {
            return AppLovinSdk.getInstance(FIRSTID, new AppLovinSdkSettings(context), context);
        }
        return AppLovinSdk.getInstance(context);
    }

    @Override
    public void updatePrivacyStates() {
        updatePrivacyStates(ActivityProvider.getContext());
    }

    private void updatePrivacyStates(Context context) {
        // The age flag is set only when the game has returned an age; otherwise the SDK keeps its
        // default.
        if (PrivacyConfig.canReturnAge()) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(PrivacyConfig.isAgeRestrictedUser(), context);
        }
        // Consent is written only for EEA users.
        ConsentManager consentManager = ConsentManager.getInstance();
        if (consentManager.isLocationEea(context)) {
            AppLovinPrivacySettings.setHasUserConsent(consentManager.isAllowPersonalAds(context), context);
        }
        log("updatePrivacyStates");
    }
}
