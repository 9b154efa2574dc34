/*
 * Singleton that initializes the Five ad SDK. It builds a non-test FiveAdConfig from FIRSTID and
 * applies the child-directed setting from PrivacyConfig when an age is known. It then initializes
 * the SDK and reports success right away, without waiting for any SDK callback.
 */
package com.ads.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.NeedChildDirectedTreatment;

import utils.PrivacyConfig;

public class LineInitManager extends InitCallbacks {

    public static LineInitManager instance;

    private LineInitManager() {
        TAG = "LineInitManager ";
    }

    public static LineInitManager getInstance() {
        if (instance == null) {
            synchronized (LineInitManager.class) {
                if (instance == null) {
                    instance = new LineInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        FiveAdConfig fiveAdConfig = new FiveAdConfig(FIRSTID);
        fiveAdConfig.isTest = false;
        FiveAd.initialize(context, updatePrivacyStates(fiveAdConfig));
        // Success is reported right after FiveAd.initialize returns, with an empty message.
        OnInitSuccess("");
    }

    public FiveAdConfig setChildDirected(boolean isCOPPA, FiveAdConfig fiveAdConfig) {
        fiveAdConfig.needChildDirectedTreatment = isCOPPA ? NeedChildDirectedTreatment.TRUE : NeedChildDirectedTreatment.FALSE;
        return fiveAdConfig;
    }

    public FiveAdConfig updatePrivacyStates(FiveAdConfig fiveAdConfig) {
        // If no age is available, needChildDirectedTreatment keeps the config's default value.
        if (PrivacyConfig.canReturnAge())
            fiveAdConfig = setChildDirected(PrivacyConfig.isAgeRestrictedUser(), fiveAdConfig);
        return fiveAdConfig;
    }


}
