// Stand-in for Unity's player: prints each message the app sends to the game.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String data) {
        System.out.println("unity " + method + (data.isEmpty() ? "" : " " + data));
    }
}
