/*
 * Publishes the running Application through a static accessor, which returns null until onCreate
 * has run.
 */
package com.common.common;

import android.app.Application;

/**
 * The game's Application.
 */
public class UserApp extends Application {
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }
}
