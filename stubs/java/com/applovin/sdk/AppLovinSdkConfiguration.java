// Stand-in for the AppLovin MAX SDK: the configuration passed to the init callback.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
