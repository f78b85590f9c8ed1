/*
 * Stand-in for the Unity engine's player: a message sent to the game is logged under the tag
 * "Unity" as "<object>.<method>: <data>", so a run or a test can read it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String data) {
        // Unlike Unity, no game object receives this.
        Log.i("Unity", gameObject + "." + method + ": " + data);
    }
}
