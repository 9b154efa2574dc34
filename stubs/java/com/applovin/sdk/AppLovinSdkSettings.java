// Stand-in for the AppLovin MAX SDK: the settings handed to AppLovinSdk.getInstance.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
