/*
 * isDebugOutput is one static switch for every caller and starts off; LogError ignores it, so
 * errors are always written.
 */
package com.brineria.gameworks_adsdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag. Log and LogWarning write only while debug output is on.
 */
public class GLog {
    private static final String TAG = "GWADSDK";
    private static boolean isDebugOutput = false;

    /**
     * Passing false turns debug and warning lines off again.
     */
    public static void EnableDebugOutput(boolean state) {
        GLog.isDebugOutput = state;
    }

    public static void Log(String msg) {
        if (GLog.isDebugOutput) {
            Log.d(TAG, msg);
        }
    }

    public static void LogWarning(String msg) {
        if (GLog.isDebugOutput) {
            Log.w(TAG, msg);
        }
    }

    public static void LogError(String msg) {
        Log.e(TAG, msg);
    }
}
