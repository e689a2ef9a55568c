/*
 * Stand-in for the device OAID service. No vendor OAID service is here, so supportedOAID is false
 * and getOAID is empty; the client id is a random id kept in the app's SharedPreferences; the
 * pseudo id is derived from the device's Build fields.
 */
package com.pujiagames.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdentifier {
    private static String clientId = null;

    public static void register(Application application, IRegisterCallback callback) {
        SharedPreferences prefs = application.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).apply();
        }
        clientId = id;
        callback.onComplete(id, null);
    }

    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getPseudoID(Context context) {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
