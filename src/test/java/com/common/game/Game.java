package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adv.core.AdsManager;
import com.common.common.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import engine.GameEngine;

/**
 * Test side of the game: starts MainGameAct from the manifest as the program does, lets the main
 * looper run, asks the ads core for an adz and reads what the game engine stand-in received.
 */
final class Game {
    final ActivityController<MainGameAct> controller;
    final MainGameAct activity;

    Game() {
        controller = Robolectric.buildActivity(MainGameAct.class).setup();
        activity = controller.get();
    }

    /** A fresh start: all state dropped, stand-ins at their defaults, MainGameAct launched. */
    static Game start() throws Exception {
        Reset.all();
        return new Game();
    }

    /** Game.start(), then the launch splash runs its course and the log is cleared, so only the adz under test shows. */
    static Game startPastSplash() throws Exception {
        Game game = start();
        game.idle(3000);
        ShadowLog.clear();
        return game;
    }

    /** The live config's adz of that code, to edit after Reset.all() and before new Game(). */
    static JsonObject adz(String code) {
        for (JsonElement e : CommonUtil.getConfig().getAsJsonArray("adzs")) {
            if (e.getAsJsonObject().get("adzCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no adz " + code);
    }

    /** Lets the main looper run for ms, in small steps so worker-thread answers get in too. */
    void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(1);
        }
    }

    void show(String adzCode, int flag) throws InterruptedException {
        AdsManager.getInstance().show(adzCode, flag);
        idle(3000);
    }

    /** The JSON of every message of that name the game received, oldest first. */
    static List<String> received(String name) {
        List<String> out = new ArrayList<>();
        for (String[] message : GameEngine.messages()) {
            if (message[0].equals(name)) {
                out.add(message[1]);
            }
        }
        return out;
    }
}
