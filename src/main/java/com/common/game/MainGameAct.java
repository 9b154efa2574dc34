/*
 * Builds a black full-screen root holding the ad container that the ads core finds by
 * AD_CONTAINER_ID, registers the activity, starts the ads core with the callback dispatcher and
 * asks for the splash adz. Lifecycle calls are forwarded: pause and resume go to the ads core, and
 * stop and restart go to the dispatcher as background and foreground. The two commonCallback
 * methods turn map or list data into JSON with Gson and pass it to the game engine under the given
 * name.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ActivityProvider;
import app.callback.CallbackDispatcher;
import engine.GameEngine;

/**
 * The launcher Activity: hosts the game and the ad container, starts the ads core and hands the
 * SDK callbacks to the game engine as (name, JSON).
 */
public class MainGameAct extends Activity {
    public static final String SPLASH_ADZ = "splash";
    public static final String HOT_SPLASH_ADZ = "hot_splash";
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        RelativeLayout adContainer = new RelativeLayout(this);
        adContainer.setId(AdsManager.AD_CONTAINER_ID);
        root.addView(adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        ActivityProvider.setActivity(this);
        AdsManager.getInstance().init(this, CallbackDispatcher.getInstance());
        AdsManager.getInstance().show(SPLASH_ADZ, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallbackDispatcher.getInstance().onAppEnterBackground();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CallbackDispatcher.getInstance().onAppEnterForeground();
        // onRestart only follows an onStop, so the hot splash is asked for when returning from the
        // background, never at first launch, where onCreate asks for the plain splash.
        AdsManager.getInstance().show(HOT_SPLASH_ADZ, 0);
    }

    public void commonCallbackByMap(String name, HashMap<String, Object> data) {
        GameEngine.sendMessage(name, gson.toJson(data));
    }

    public void commonCallbackByList(String name, List<Map<String, String>> data) {
        GameEngine.sendMessage(name, gson.toJson(data));
    }
}
