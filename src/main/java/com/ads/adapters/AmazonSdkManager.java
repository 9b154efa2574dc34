package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.common.common.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Singleton that starts Amazon APS with the app key kept in FIRSTID, and prices Amazon price points
 * from the online config param "amazon_price_points", a JSON object {"pricePoint": price, ...}.
 */
public class AmazonSdkManager extends InitCallbacks {

    public static final String PRICE_POINTS_KEY = "amazon_price_points";

    private static volatile AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AdRegistration.initialize(ctx, FIRSTID, new AdRegistration.InitListener() {
            @Override
            public void onInitComplete(boolean success, String message) {
                if (success) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = message;
                    OnInitFaile(message);
                }
            }
        });
    }

    /** The price the table gives the price point; 0 for an unknown point or when there is no table. */
    public static double getPrice(String pricePoint) {
        if (TextUtils.isEmpty(pricePoint)) {
            return 0;
        }
        try {
            JsonObject prices = priceTable();
            JsonElement price = prices == null ? null : prices.get(pricePoint);
            if (price == null || !price.isJsonPrimitive()) {
                return 0;
            }
            return price.getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The table, kept in the params either as JSON text or as a JSON object; null when absent. */
    private static JsonObject priceTable() {
        String table;
        try {
            table = CommonUtil.getOnlineConfigParams(PRICE_POINTS_KEY);
        } catch (UnsupportedOperationException notText) {
            JsonObject params = CommonUtil.getConfig().getAsJsonObject("params");
            JsonElement t = params == null ? null : params.get(PRICE_POINTS_KEY);
            return t != null && t.isJsonObject() ? t.getAsJsonObject() : null;
        }
        if (TextUtils.isEmpty(table)) {
            return null;
        }
        JsonElement parsed = JsonParser.parseString(table);
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
    }
}
