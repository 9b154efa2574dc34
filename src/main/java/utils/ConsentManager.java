package utils;

import android.content.Context;

import prefs.PreferenceHelper;

/**
 * GDPR state kept in PreferenceHelper: whether the player is in the EEA and allowed personal ads.
 */
public class ConsentManager {
    public static final String EEA_KEY = "consent_location_eea";
    public static final String PERSONAL_ADS_KEY = "consent_personal_ads";
    private static ConsentManager instance;

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return PreferenceHelper.getInstance().getBoolean(EEA_KEY, false);
    }

    public boolean isAllowPersonalAds(Context context) {
        return PreferenceHelper.getInstance().getBoolean(PERSONAL_ADS_KEY, true);
    }
}
