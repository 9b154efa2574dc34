package utils;

import android.util.Log;

/**
 * The ads layer's log. LogD always writes; LogDByDebug only while the config's debug flag is on.
 */
public class LogUtil {
    public static final String TAG = "AdsLog";
    public static volatile boolean debug = false;

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
