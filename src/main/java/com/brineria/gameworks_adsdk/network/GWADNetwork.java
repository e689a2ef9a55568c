/*
 * Sends a string map to a server as one form-encoded POST on a background thread and reports the
 * outcome through INetworkEventCallback. sendJsonRequest serializes the map to JSON,
 * Base64-encodes it, may downgrade the URL to http, and hands the text to postUrlRequest. It then
 * rewraps the raw outcome, so its caller sees code "success" with the response body, or a failure
 * map. postUrlRequest builds the body with getRequestData and does the blocking HTTP work on a new
 * Thread, so its callbacks run on that worker thread rather than the caller's.
 */
package com.brineria.gameworks_adsdk.network;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GWADNetwork {


    /**
     * Failure reaches requestListener by two routes. If serializing or encoding throws, the catch
     * below calls OnFail synchronously on the caller's thread with result "" and code "fail".
     * Network failures arrive later on the worker thread with result and code both "network_err".
     */
    public static void sendJsonRequest(final Map<String, String> post_data, final String url, final INetworkEventCallback requestListener) {
        try {
            final String post_data_json = FrameworkUtils.JsonSerialize(post_data, false);
            String base64PostDataStr = FrameworkUtils.EncodeBase64(post_data_json);

            String request_url = url;
            boolean useHttps = GWADAppConfig.GetInstance().useHttps();
            if (!useHttps) {
                request_url = request_url.replace("https://", "http://");
            }

            postUrlRequest(request_url, base64PostDataStr, new INetworkEventCallback() {

                public void OnSuccess(final Map<String, String> data) {

                    // On success postUrlRequest always puts a result key, so this branch forwards
                    // the body. Its value can still be null if StreamToString failed while reading
                    // the response.
                    if (data.containsKey("result")) {
                        final String json_str = data.get("result");

                        HashMap<String, String> mapReal = new HashMap<String, String>() {
                            {
                                put("result", json_str);
                                put("code", "success");
                            }
                        };
                        requestListener.OnSuccess(mapReal);
                    } else {
                        HashMap<String, String> mapReal = new HashMap<String, String>() {
                            {
                                put("result", "unknown");
                                put("code", "fail");
                            }
                        };
                        requestListener.OnFail(mapReal);
                    }
                }

                // The HTTP status or exception outcome reported by postUrlRequest is discarded
                // here. Callers only ever see "network_err" in both fields.
                public void OnFail(Map<String, String> data) {
                    HashMap<String, String> mapReal = new HashMap<String, String>() {
                        {
                            put("result", "network_err");
                            put("code", "network_err");
                        }
                    };
                    requestListener.OnFail(mapReal);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> map = new HashMap<String, String>() {
                {
                    put("result", "");
                    put("code", "fail");
                }
            };
            requestListener.OnFail(map);
        }
    }

    public static void postUrlRequest(final String requestUrl, final String reqData,
                                      final INetworkEventCallback requestListener) {

        // Line breaks are removed from the payload before it is URL-encoded into the params field.
        final String tempData = reqData.replace("\n", "");
        Map<String, String> map = new HashMap<>();
        map.put("params", tempData);
        map.put("state", "post");
        // With payload "ab+/=" the body holds params=ab%2B%2F%3D and state=post, in whatever order
        // the HashMap yields them, followed by end=postend, all joined by &.
        final String postdata = getRequestData(map, "UTF-8").toString();

        Runnable worker = new Runnable() {
            public void run() {


                try {
                    // 将字符串转为字节
                    byte[] bytes = postdata.getBytes("UTF-8");
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Read timeout is 5 s and connect timeout is 6 s. Exceeding either throws,
                    // which the catch below reports as result "unknown".
                    conn.setReadTimeout(5 * 1000);
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    // Content-Length is the UTF-8 byte count. The URL-encoded body is pure ASCII,
                    // so this equals its character count.
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(bytes.length));
                    conn.connect();
                    // 建立输出流, 写入字节
                    OutputStream outStream = conn.getOutputStream();
                    outStream.write(bytes);
                    outStream.close();
                    // 以下得到服务段返回到客户端的字节
                    int code = conn.getResponseCode();
                    // Only status 200 counts as success. Any other status, such as 201 or 404, is
                    // reported with the number as result and code "network_err".
                    if (code == HttpURLConnection.HTTP_OK) {
                        final String resData = HttpHelper
                                .StreamToString(conn.getInputStream());
                        HashMap<String, String> map = new HashMap<String, String>() {
                            {
                                put("result", resData);
                                put("code", "success");
                            }
                        };
                        requestListener.OnSuccess(map);
                    } else {
                        GLog.LogError("post方式请求失败,错误http代码" + code);
                        final String resCode = Integer.toString(code);
                        HashMap<String, String> map = new HashMap<String, String>() {
                            {
                                put("result", resCode);
                                put("code", "network_err");
                            }
                        };
                        requestListener.OnFail(map);
                    }
                    // close the connection, and disconnect http connection
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<String, String>() {
                        {
                            put("result", "unknown");
                            put("code", "network_err");
                        }
                    };
                    requestListener.OnFail(map);
                }

            }
        };
        // Each call starts a fresh thread. Nothing pools or limits concurrent requests.
        new Thread(worker).start();

    }


    /**
     * Each value is URL-encoded with the given charset and followed by &. The fixed end=postend
     * pair is always added last and its trailing & deleted, so an empty map still yields
     * "end=postend". If encoding throws, the partly built buffer is returned as it stands.
     */
    private static StringBuffer getRequestData(Map<String, String> paramsMap,
                                               String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Set<Map.Entry<String, String>> es = paramsMap.entrySet();
            for (Map.Entry<String, String> entry : es) {
                String k = entry.getKey();
                String v = entry.getValue();
                stringBuffer
                        .append(k)
                        .append("=")
                        .append(
                                URLEncoder.encode(v, encode))
                        .append("&");
            }
            stringBuffer.append("end").append("=").append("postend")
                    .append("&");
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

}
