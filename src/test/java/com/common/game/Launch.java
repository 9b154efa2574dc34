package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import engine.GameEngine;

/**
 * The start (not a test; the normal run excludes it): launches MainGameAct from the manifest as a
 * device would, streams the log to the console, lets the main looper run for a few seconds and
 * prints what the game engine received. Run it with
 * mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final long RUN_MS = 5000;

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainGameAct.class).setup();
        // the main looper, kept in step with the clock so worker-thread answers get in too
        for (long t = 0; t < RUN_MS; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        ShadowLog.stream = null;
        System.out.println("== the game engine received " + GameEngine.messages().size() + " message(s)");
        for (String[] message : GameEngine.messages()) {
            System.out.println("== " + message[0] + " " + message[1]);
        }
    }
}
