/*
 * Loads ads_config.json from the app's assets on first use, caches the parsed object and answers
 * string lookups under its "params" object. Reading needs UserApp.curApp() to be set, so calls
 * must come after the Application's onCreate.
 */
package com.common.common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import utils.LogUtil;

/**
 * Reads the ad configuration (assets/ads_config.json) once; its "params" object holds the online
 * config params.
 */
public class CommonUtil {
    public static final String CONFIG_ASSET = "ads_config.json";
    private static JsonObject config;

    public static synchronized JsonObject getConfig() {
        if (config == null) {
            try (Reader reader = new InputStreamReader(UserApp.curApp().getAssets().open(CONFIG_ASSET), StandardCharsets.UTF_8)) {
                config = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                LogUtil.LogD("CommonUtil config not read: " + e);
                // A read or parse failure caches an empty object, so later calls never retry and
                // every param lookup returns the empty string.
                config = new JsonObject();
            }
        }
        return config;
    }

    public static String getOnlineConfigParams(String key) {
        JsonObject params = getConfig().getAsJsonObject("params");
        // A missing params object, a missing key and a JSON null all give the empty string.
        if (params == null || !params.has(key) || params.get(key).isJsonNull()) {
            return "";
        }
        return params.get(key).getAsString();
    }
}
