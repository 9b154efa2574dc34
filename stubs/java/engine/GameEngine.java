// Stand-in for the game engine that hosts this ad layer: it takes the (name, json) messages the
// app sends to the game, logs each one and keeps the list, which is what the game's side reads.
package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class GameEngine {
    private static final List<String[]> MESSAGES = new ArrayList<>();

    private GameEngine() {}

    public static synchronized void sendMessage(String name, String json) {
        Log.i("GameEngine", name + " " + json);
        MESSAGES.add(new String[]{name, json});
    }

    /** Every message so far, each {name, json}, oldest first. */
    public static synchronized List<String[]> messages() {
        return new ArrayList<>(MESSAGES);
    }

    public static synchronized void clear() {
        MESSAGES.clear();
    }
}
