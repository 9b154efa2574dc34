/*
 * Drives the CallbackDispatcher singleton directly and checks the JSON string the game engine
 * receives under each callback name, then checks two lookups in AdApiIdTable. Each test starts
 * from Game.start(), which resets static state and launches MainGameAct, and then empties
 * GameEngine. The helper last() returns the newest message of one name through Game.received. A
 * test can therefore fire the same callback twice and check only the second answer.
 */
package com.common.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ads.adapters.AdApiIdTable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.callback.CallbackDispatcher;
import engine.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {

    @Before
    public void start() throws Exception {
        Game.start();
        // Launching the activity can itself send messages to the engine, so clearing it after
        // Game.start() leaves last() with only what each test triggers.
        GameEngine.clear();
    }

    private static String last(String name) {
        List<String> messages = Game.received(name);
        // Returns null instead of indexing an empty list, so a missing message fails the
        // assertEquals with a readable value.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Test
    public void mapCallbacksReachTheGameAsJson() {
        CallbackDispatcher game = CallbackDispatcher.getInstance();
        game.onPayFailed("o1", 3, "declined");
        assertEquals("{\"msg\":\"declined\",\"orderId\":\"o1\",\"errorCode\":3}", last("payFailedCallback"));
        // Per the two expected strings, an errorCode of 3 is written into the JSON, while -1
        // leaves the errorCode key out.
        game.onPayFailed("o2", -1, "cancelled");
        assertEquals("{\"msg\":\"cancelled\",\"orderId\":\"o2\"}", last("payFailedCallback"));

        game.onLocation(0, "DE", "BE", "Berlin", "Mitte", 52.5, 13.4);
        String location = last("locationCallback");
        // Only three fragments are checked with contains, so the assertion holds whatever the key
        // order and however the other arguments are written.
        assertEquals(true, location.contains("\"lat\":52.5") && location.contains("\"lng\":13.4") && location.contains("\"city\":\"Berlin\""));

        game.onSubscription("sub.month", 1, "2027-01-01");
        assertEquals("{\"expiresDate\":\"2027-01-01\",\"pProductID\":\"sub.month\",\"iStatue\":1}", last("getSubscriptionResultCallBack"));

        // A rating and a share answer under the same name, afterShareApp: the rating carries an
        // empty object and the share carries its platType.
        game.onAppRated();
        assertEquals("{}", last("afterShareApp"));
        game.onShareApp(2);
        assertEquals("{\"platType\":2}", last("afterShareApp"));
    }

    @Test
    public void aTimedPlayedVideoIsRewardedLikeAnUntimedOne() {
        CallbackDispatcher.getInstance().onVideoPlayedWithTime(2, 1234L);
        // The JSON is parsed rather than compared as text, so key order is free; result must be 1
        // and actionTime the 1234 passed in.
        JsonObject played = JsonParser.parseString(last("afterVideo")).getAsJsonObject();
        assertEquals(1, played.get("result").getAsInt());
        assertEquals(1234L, played.get("actionTime").getAsLong());
    }

    @Test
    public void listCallbacksReachTheGameAsTheList() {
        List<Map<String, String>> gifts = new ArrayList<>();
        gifts.add(Collections.singletonMap("giftId", "g7"));
        CallbackDispatcher.getInstance().onGivenGiftQuery(gifts);
        // A list is sent as a JSON array of its maps, and an empty list still arrives as [] rather
        // than being skipped.
        assertEquals("[{\"giftId\":\"g7\"}]", last("getQryGivenGiftCallback"));
        CallbackDispatcher.getInstance().onFailedOrders(new ArrayList<>());
        assertEquals("[]", last("getFailedOrdersByPlatCallback"));
    }

    @Test
    public void apiIdTableLookups() {
        // A known id gives an int pair whose first element is that id, and an unknown id gives
        // null; the video interstitial lookup is a separate table, so 501 has no entry there.
        assertArrayEquals(new int[]{517, 1}, AdApiIdTable.getApiIds(517));
        assertNull(AdApiIdTable.getApiIds(600));
        assertArrayEquals(new int[]{522, 22}, AdApiIdTable.getVideoIntersApiIds(522));
        assertNull(AdApiIdTable.getVideoIntersApiIds(501));
    }
}
