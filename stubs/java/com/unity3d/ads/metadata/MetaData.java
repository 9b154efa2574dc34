// Stand-in for the Unity Ads SDK: committed metadata is kept in a static map tests can read.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {}

    public synchronized boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public synchronized void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }

    /** For tests: the last committed value of a key, or null. */
    public static Object getCommitted(String key) {
        synchronized (committed) {
            return committed.get(key);
        }
    }

    /** For tests: forget every committed value. */
    public static void clearCommitted() {
        synchronized (committed) {
            committed.clear();
        }
    }
}
