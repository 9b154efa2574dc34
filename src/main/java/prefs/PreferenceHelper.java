/*
 * Lazily created singleton over the private "ads_prefs" SharedPreferences. Each call fetches the
 * preferences through UserApp.curApp(), so it works only after the Application's onCreate.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserApp;

/**
 * The app's SharedPreferences.
 */
public class PreferenceHelper {
    private static final String NAME = "ads_prefs";
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk asynchronously, so a following get
        // sees the value, but a process killed right after may lose it.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
