/*
 * Stand-in for the Unity engine's UnityPlayer (the host program is not here): it keeps the
 * current activity and writes each message meant for a GameObject to the log, tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Unlike Unity, which calls the named method on that GameObject, this only logs.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
