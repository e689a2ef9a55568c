/*
 * Keeps string properties in a map that starts from SharedPreferences, can be filled from a config
 * server and is saved back on request; it also holds the ad server list of plugin class names.
 * readConfig must come first: it stores the package name that requestNetworkConfig posts and loads
 * the list that GWADSDKFactory reads. Changes made with writeProperty stay in memory until
 * writeAllProperty writes the whole map.
 */
package com.brineria.gameworks_adsdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRequestCallback;
import com.brineria.gameworks_adsdk.network.GWADNetwork;
import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Properties kept in memory and saved in SharedPreferences, and the ad server list (plugin class
 * names) from the manifest's "gameworks_adsrv".
 */
public class GWADLocalData {
    private static final String PREFS_NAME = "gwadsdk_local_data";
    private static GWADLocalData Instance = null;

    private final Map<String, String> properties = new HashMap<>();
    private List<String> adSrv = new ArrayList<>();
    private String packageName = "";

    public static synchronized GWADLocalData GetInstance() {
        if (GWADLocalData.Instance == null) {
            GWADLocalData.Instance = new GWADLocalData();
        }
        return GWADLocalData.Instance;
    }

    /**
     * Merges saved values into the map without clearing it first, so a key already in memory is
     * overwritten by its saved value and other keys stay. Saved values that are not strings are
     * turned into text.
     */
    public synchronized void readConfig(Context context) {
        this.packageName = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            this.properties.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        List<String> srv = new ArrayList<>();
        // The meta-data string is split on commas, each name is trimmed and blanks are dropped: "
        // A, ,B " gives [A, B]. An absent key gives an empty list.
        for (String sdkname : GWADAppConfig.readMetaData(context).getString("gameworks_adsrv", "").split(",")) {
            if (!sdkname.trim().isEmpty()) {
                srv.add(sdkname.trim());
            }
        }
        this.adSrv = srv;
    }

    /**
     * Returns a copy, so callers can iterate it while readConfig swaps the list.
     */
    public synchronized List<String> getAdSrv() {
        return new ArrayList<>(this.adSrv);
    }

    public synchronized String readProperty(String key, String defaultValue) {
        String value = this.properties.get(key);
        return (value == null) ? defaultValue : value;
    }

    public synchronized void writeProperty(String key, String value) {
        this.properties.put(key, value);
    }

    public synchronized void writeAllProperty(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : this.properties.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply commits the edit in memory at once and writes it to disk in the background.
        editor.apply();
    }

    /**
     * Any failure gives the default, including null text, non-numbers and values past int range: "
     * 42 " gives 42, while "4.2" or "3000000000" gives defaultValue.
     */
    public static int tryParseInteger(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Posts the package name to the config server and writes each key of the JSON object that
     * comes back as a property. The callback runs on success and on failure alike, on the
     * request's own thread.
     */
    public void requestNetworkConfig(final IGameworksADRequestCallback callback) {
        Map<String, String> postData = new HashMap<>();
        postData.put("package", this.packageName);
        GWADNetwork.sendJsonRequest(postData, GWADAppConfig.GetInstance().getConfigUrl(), new INetworkEventCallback() {
            @Override
            public void OnSuccess(Map<String, String> data) {
                // A missing or non-JSON result fails in the parse, before any property is written,
                // and is only logged.
                try {
                    for (Map.Entry<String, String> entry : FrameworkUtils.JsonMapConverter(data.get("result")).entrySet()) {
                        writeProperty(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                    GLog.LogError("[GWADLocalData]Bad network config: " + e);
                }
                callback.Invoke();
            }

            @Override
            public void OnFail(Map<String, String> data) {
                GLog.LogError("[GWADLocalData]Network config failed: " + data.get("result"));
                callback.Invoke();
            }
        });
    }
}
