package com.ads.adapters;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton that starts the Maticoo SDK with the app key kept in FIRSTID, and lists the elements
 * a native ad must carry.
 */
public class MaticooAdsManager extends InitCallbacks {

    private static volatile MaticooAdsManager instance;

    private MaticooAdsManager() {
        TAG = "MaticooAdsManager ";
    }

    public static MaticooAdsManager getInstance() {
        if (instance == null) {
            synchronized (MaticooAdsManager.class) {
                if (instance == null) {
                    instance = new MaticooAdsManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        MaticooAds.init(ctx, FIRSTID, new MaticooAds.InitListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(Error error) {
                initErrorMsg = error == null ? "" : error.getMessage();
                OnInitFaile(initErrorMsg);
            }
        });
    }

    /** The elements a native banner needs: title, description, call to action and media. */
    public List<String> getElementList() {
        return new ArrayList<>(Arrays.asList("title", "desc", "cta", "media"));
    }
}
