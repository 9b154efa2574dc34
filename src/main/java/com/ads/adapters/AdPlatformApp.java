/*
 * Keeps one process-wide registry of app-type ad platform adapters, keyed by platform id.
 * getAllAppPlatId must run first: it builds an instance of each class the AdapterRegistry lists
 * under "app", files it under every id in its PLAT_IDS, and records ids whose instance answers
 * isFastApp true. setConfigPlatIdApp then takes each configured id and moves the matching instance
 * into mAppsMap, and also into mFastAppsMap when the id was recorded as preloadable. The getters
 * hand out these live maps. The base versions of the per-SDK hooks do nothing or return false, so
 * real behaviour comes from the registered instances.
 */
package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.AdzConfig;
import utils.LogUtil;
import registry.AdapterRegistry;

public class AdPlatformApp {
    /**
     * Set lazily by getInstance; stays null until the first call.
     */
    public static AdPlatformApp instance;
    public static final String DELAY_INIT_KEY = "badplatform_initsdk_delay";
    private static String TAG = "DAUAdsApp";
    /**
     * Empty by default, so a plain base instance registers no ids in getAllAppPlatId.
     */
    public int[] PLAT_IDS = {};
    /** 所有本地app，key 为平台id */
    private HashMap<Integer, AdPlatformApp> mAllAppList = new HashMap<>();
    /** 已配置的app，value 为unitid */
    private HashMap<AdPlatformApp, String> mAppsMap = new HashMap<>();
    /** 支持预加载的已配置app，value 为unitid */
    private HashMap<AdPlatformApp, String> mFastAppsMap = new HashMap<>();
    /** 支持预加载的平台id，对应app放入mFastAppsMap */
    private ArrayList<Integer> FAST_PLAT_IDS = new ArrayList<>();

    /**
     * Double-checked creation: only the first caller that finds instance null inside the lock
     * builds the object.
     */
    public static AdPlatformApp getInstance() {
        if (null == instance) {
            synchronized (AdPlatformApp.class) {
                if (null == instance) {
                    instance = new AdPlatformApp();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前app的所有 app type 广告
     */
    public void getAllAppPlatId() {
        List<Class<?>> apps = AdapterRegistry.getInstance().getAdapterClass().get("app");
        LogUtil.LogDByDebug(TAG + " getAppPlatId apps : " + apps.size());
        // With no registered app classes the method returns early and every map stays empty.
        if (apps.size() < 1) {
            return;
        }
        Class<?>[] paramTypes = {};
        for (int i = 0; i < apps.size(); i++) {
            try {
                @SuppressWarnings("unchecked")
                Class<AdPlatformApp> adapterClass = (Class<AdPlatformApp>) apps.get(i);
                // Each registered class needs a public no-argument constructor; a class without
                // one throws, is logged by the catch below and is skipped while the loop goes on.
                Constructor<AdPlatformApp> con = adapterClass.getConstructor(paramTypes);
                AdPlatformApp adapter = con.newInstance();
                // 遍历每个app的platId
                int platIdCount = adapter.getPLAT_IDS().length;
                for (int k = 0; k < platIdCount; k++) {
                    // One instance can sit under several ids. If two classes claim the same id,
                    // the later class in the list replaces the earlier one.
                    mAllAppList.put(adapter.getPLAT_IDS()[k], adapter);
                    if (adapter.isFastApp()) {
                        FAST_PLAT_IDS.add(adapter.getPLAT_IDS()[k]);
                    }
                }
            } catch (Exception e) {
                LogUtil.LogDByDebug(TAG + " getAppPlatId Exception e : " + e.getMessage());
            }
        }
        LogUtil.LogDByDebug(TAG + " mAllAppList : " + mAllAppList);
        LogUtil.LogDByDebug(TAG + " FAST_PLAT_IDS : " + FAST_PLAT_IDS.toString());
    }

    public HashMap<Integer, AdPlatformApp> getAllApps() {
        return this.mAllAppList;
    }

    public HashMap<AdPlatformApp, String> getAppsMap() {
        LogUtil.LogDByDebug(TAG + " mAppsMap : " + mAppsMap.size());
        return this.mAppsMap;
    }

    /**
     * Builds a fresh list from the keys of mAppsMap, so the order follows HashMap iteration and is
     * not defined.
     */
    public List<AdPlatformApp> getDAUAdsAppList() {
        List<AdPlatformApp> appList = new ArrayList<>();
        for (AdPlatformApp app : mAppsMap.keySet()) {
            if (app != null) {
                appList.add(app);
            }

        }
        return appList;
    }

    public HashMap<AdPlatformApp, String> getFastAppsMap() {
        LogUtil.LogDByDebug(TAG + " mFastAppsMap : " + mFastAppsMap.size());
        return this.mFastAppsMap;
    }

    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public void returnAge() {
        updatePrivacyStates();
    }

    public void updatePrivacyStates() {}

    public void setConfigPlatIdApp(int pid, String unitid, AdzConfig adzConfig) {
        // Large ids are cut back to their platform id by integer division, e.g. 14101 / 100 = 141.
        // 10000 itself and smaller ids are left unchanged.
        if (pid > 10000) {
            pid = pid / 100;
        }
        if (mAllAppList.containsKey(pid)) {
            AdPlatformApp adPlatformApp = mAllAppList.get(pid);
            // addUnitId runs for every configured id, even when the instance is already in
            // mAppsMap, so each unit id still reaches the adapter.
            adPlatformApp.addUnitId(pid, unitid, adzConfig);
            // The map is keyed by the adapter instance, so only the first unit id seen for an
            // instance is stored, and later ids do not overwrite it.
            if (mAppsMap.containsKey(adPlatformApp)) {
                return;
            }
            mAppsMap.put(adPlatformApp, unitid);
            // The check uses the reduced pid, so 14101 is looked up as 141.
            if (FAST_PLAT_IDS.contains(pid)) {
                mFastAppsMap.put(adPlatformApp, unitid);
            }
        }
    }

    public void initAdsSdk(Application app, String unitId) {

    }

    public void addUnitId(int platId, String unitId, AdzConfig adzConfig) {

    }

    /**
     * 是否支持，预加载
     * 
     * @return true 是，false 否
     */
    public boolean isFastApp() {
        return false;
    }

    public boolean splashInitAdvance() {
        return false;
    }

    /**
     * 获取当前sdk是否 开启 延迟初始化， 默认false 初始化逻辑不变
     * 
     * @return true 开启，false 不开启
     */
    public boolean specialDelayInit(String platId) {
        // Reads the online parameter named by the given key. Empty or "0" means delayed init is
        // off, and any other value, such as "1", turns it on.
        String platIdInitDelay = com.common.common.CommonUtil
                .getOnlineConfigParams(platId);
        if (TextUtils.isEmpty(platIdInitDelay) || "0".equals(platIdInitDelay)) {
            return false;
        }
        return true;
    }
}
