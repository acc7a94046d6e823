// Stand-in for Unity's player, which can't be had here: UnitySendMessage only logs what a game
// object would be sent.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage(\"" + gameObject + "\", \"" + methodName + "\", \"" + message + "\")");
    }
}
