// Stand-in for Unity's player (not served here): the game's activity creates it as Unity's
// activity does, which sets currentActivity; UnitySendMessage keeps and prints
// what the Java side sends to the game.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;
    /** every message sent to the game, as "object.method(message)" */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Only records; Unity calls the named object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
