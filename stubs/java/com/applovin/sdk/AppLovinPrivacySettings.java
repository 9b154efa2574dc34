// Stand-in for the AppLovin MAX SDK: privacy settings, kept in static fields (null = never set).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static volatile Boolean hasUserConsent;
    public static volatile Boolean isAgeRestrictedUser;

    private AppLovinPrivacySettings() { }

    public static void setHasUserConsent(boolean consent, Context context) { hasUserConsent = consent; }

    public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) { isAgeRestrictedUser = ageRestricted; }
}
