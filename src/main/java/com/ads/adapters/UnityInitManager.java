/*
 * Singleton that initializes the Unity Ads SDK with FIRSTID. For EEA users it first commits a GDPR
 * consent flag. It relays the SDK's result through OnInitSuccess or OnInitFaile, and keeps the
 * failure's error and message for getError and getMessage. updatePrivacyStates writes the
 * age-restricted flag from PrivacyConfig as Unity metadata.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import app.ActivityProvider;
import utils.ConsentManager;
import utils.PrivacyConfig;

public class UnityInitManager extends InitCallbacks {

    /**
     * Metadata key under which setChildDirected writes the isCOPPA value.
     */
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    // 单例实例
    public static UnityInitManager instance;
    /**
     * Null until an init attempt fails; a later success does not clear it or mMessage.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    private UnityInitManager() {
        TAG = "UnityInitManager ";
    }

    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void initPlatforSDK(Context context) {

        //如果有传入条例，则先告知相关条例
        boolean isEea = ConsentManager.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = ConsentManager.getInstance().isAllowPersonalAds(context);
        if (isEea) {
            MetaData gdprMetaData = new MetaData(context);
            if (isAllowPersonalAds) {
                //允许个人广告
                gdprMetaData.set("gdpr.consent", true);
            } else {
                //限制个人广告
                gdprMetaData.set("gdpr.consent", false);
            }
            // The consent metadata is committed before UnityAds.initialize is called.
            gdprMetaData.commit();
        }

        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                //初始化成功error为空
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // The failure message goes to the base initErrorMsg and to mMessage before the
                // failure is reported.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }

    public void setChildDirected(boolean isCOPPA, Context context) {

        // With a null context nothing is written.
        if (context != null) {
            MetaData childDirectedMetaData = new MetaData(context);
            childDirectedMetaData.set(CHILD_DIRECTED_DATA_KEY, isCOPPA);
            childDirectedMetaData.commit();
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isCOPPA = PrivacyConfig.isAgeRestrictedUser();
        // The flag is written only when ActivityProvider returns a non-null context.
        setChildDirected(isCOPPA, ActivityProvider.getContext());
    }
}
