package utils;

import prefs.PreferenceHelper;

/**
 * The player's age as the game returned it (kept in PreferenceHelper under AGE_KEY, 0 while unknown).
 */
public class PrivacyConfig {
    public static final String AGE_KEY = "privacy_user_age";
    public static final int ADULT_AGE = 18;

    public static boolean canReturnAge() {
        return PreferenceHelper.getInstance().getInt(AGE_KEY, 0) > 0;
    }

    public static boolean isAgeRestrictedUser() {
        int age = PreferenceHelper.getInstance().getInt(AGE_KEY, 0);
        return age > 0 && age < ADULT_AGE;
    }
}
