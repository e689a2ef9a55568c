/*
 * Stand-in for the Unity game's activity: the splash's jump target. It only makes itself
 * UnityPlayer.currentActivity, as the engine's activity does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Unity's activity, which creates its UnityPlayer view here, this starts no engine.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
