/*
 * Small helpers for joining strings, converting between flat JSON objects and string maps, and
 * Base64 over UTF-8 bytes; GWADLocalData uses JsonMapConverter to read the config server's reply.
 */
package com.brineria.gameworks_adsdk.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FrameworkUtils {

    /**
     * An empty list gives an empty string.
     */
    public static String StringJoin(String separator, List<String> list) {
        return String.join(separator, list);
    }

    /**
     * A flat JSON object as a string map; values of other types become their JSON text. Throws on
     * bad JSON.
     */
    public static Map<String, String> JsonMapConverter(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    /**
     * With pretty set the text is indented by four spaces; otherwise it is all on one line.
     */
    public static String JsonSerialize(Map<String, String> map, boolean pretty) throws JSONException {
        JSONObject jsonObject = new JSONObject(map);
        return pretty ? jsonObject.toString(4) : jsonObject.toString();
    }

    public static String EncodeBase64(String text) {
        // Base64.DEFAULT wraps long output and ends it with a newline, so the result carries line
        // breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
