/*
 * Offers a connectivity check and two HTTP helpers, a form-encoded POST and a GET with query
 * parameters, each run on its own new Thread and reporting through INetworkEventCallback. Success
 * maps carry "result", the body read by StreamToString, and "code" "200". HTTP failures carry only
 * the numeric status as "code", and exceptions carry only "code" "4000". Callbacks run on the
 * worker thread, so listeners that touch Android UI must switch threads themselves. GWADNetwork
 * also uses StreamToString to read response bodies.
 */
package com.brineria.gameworks_adsdk.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpHelper {

    /**
     * String forms of status codes placed in the "code" entry. Only the SUCCESS and JAVAERROR
     * constants are referenced here. 4000 is not an HTTP status; it marks an exception raised
     * inside a request.
     */
    public static final String RESULT_CODE_SUCCESS = "200";  /* 客户端请求成功 */
    public static final String RESULT_CODE_REDIRECT = "302"; /* 请求被重定向到其他URL,返回的URL在Location头中 */
    public static final String RESULT_CODE_NOTFOUND = "404";
    public static final String RESULT_CODE_BADGATEWAY = "502"; /* Bad Gateway 网关错误 */
    public static final String RESULT_CODE_SERVERERROR = "500";/*服务器错误说明服务器端已经崩溃*/
    public static final String RESULT_CODE_JAVAERROR = "4000"; /* java代码错误 */

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean IsNetworkConnected(final Activity currentActivity) {
        // Uses the activity only as a Context. Returns false when there is no active network, and
        // also when one exists but is not yet connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null ? activeNetworkInfo
                .isConnected() : false;
    }


    public static void postUrlRequest(final String requestUrl, String reqData,
                                      final INetworkEventCallback requestListener) {

        // Builds the same body layout as GWADNetwork.postUrlRequest, except that the closing pair
        // is postend=postend. Timeouts are shorter: 3 s read and 4 s connect.
        final String tempData = reqData.replace("\n", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", tempData);
        map.put("state", "post");
        final String args = getRequestData(map, "UTF-8").toString();

        Runnable worker = new Runnable() {
            public void run() {

                // Declared final and assigned once, in the failure branch, so the anonymous
                // HashMap initializer can capture it.
                final String code;

                try {
                    // 将字符串转为字节
                    byte[] bytes = args.getBytes("UTF-8");
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setReadTimeout(3 * 1000);
                    conn.setConnectTimeout(4 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(bytes.length));
                    conn.connect();
                    // 建立输出流, 写入字节
                    OutputStream outStream = conn.getOutputStream();
                    outStream.write(bytes);
                    outStream.close();
                    // 以下得到服务段返回到客户端的字节
                    int resCode = conn.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        final String resData = HttpHelper
                                .StreamToString(conn.getInputStream());
                        HashMap<String, String> map = new HashMap<String, String>() {
                            {
                                put("result", resData);
                                put("code", RESULT_CODE_SUCCESS);
                            }
                        };
                        requestListener.OnSuccess(map);
                    } else {
                        code = Integer.toString(resCode);
                        HashMap<String, String> map = new HashMap<String, String>() {
                            {
                                put("code", code);
                            }
                        };
                        // A non-200 response yields a map with only "code", for example "500".
                        // Unlike success there is no "result" entry, so listeners cannot rely on
                        // one.
                        Log.e("Network Error", "Error put url" + code + requestUrl);
                        requestListener.OnFail(map);
                    }
                    // close the connection, and disconnect http connection
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, including timeouts, malformed URLs and connect errors, is
                    // reported as code "4000" with no further detail.
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<String, String>() {
                        {
                            put("code", RESULT_CODE_JAVAERROR);
                        }
                    };
                    requestListener.OnFail(map);
                }

            }
        };
        new Thread(worker).start();

    }

    public static void getUrlRequest(String url,
                                     Map<String, String> mapParams,
                                     final INetworkEventCallback requestListener) {
        if (mapParams != null) {
            Uri.Builder builder = new Uri.Builder();
            for (String key : mapParams.keySet()) {
                builder.appendQueryParameter(key, mapParams.get(key));
            }
            url += builder.toString();
        }

        final String surl = url;

        Runnable worker = new Runnable() {
            @Override
            public void run() {
                final String code;
                try {
                    URL url = new URL(surl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setReadTimeout(3 * 1000);
                    conn.setConnectTimeout(4 * 1000);
                    // The same fixed desktop-browser User-Agent string is sent with every GET.
                    conn.addRequestProperty(
                            "User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; .NET CLR 1.1.4322; .NET CLR 2.0.50727)");
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(false);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.addRequestProperty("Content-Type",
                            "text/html;charset=UTF-8");
                    conn.connect();
                    int resCode = conn.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        final String resData = HttpHelper
                                .StreamToString(conn.getInputStream());
                        HashMap<String, String> map = new HashMap<String, String>() {
                            {
                                put("result", resData);
                                put("code", RESULT_CODE_SUCCESS);
                            }
                        };
                        requestListener.OnSuccess(map);
                    } else {
                        code = Integer.toString(resCode);
                        HashMap<String, String> map = new HashMap<String, String>() {
                            {
                                put("code", code);
                            }
                        };
                        Log.e("Network Error", "Error Get url" + code + surl);
                        requestListener.OnFail(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<String, String>() {
                        {
                            put("code", RESULT_CODE_JAVAERROR);
                        }
                    };
                    requestListener.OnFail(map);
                }
            }
        };
        new Thread(worker).start();
    }


    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset, which is UTF-8 on Android. It closes the input stream when reading
     * succeeds. On any error it returns null, which callers pass on as the result value.
     */
    public static String StreamToString(InputStream inputstream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = inputstream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }

            outputStream.close();
            inputstream.close();

            byte[] byData = outputStream.toByteArray();
            return new String(byData);
        } catch (Exception e) {
            Log.e("StreamToString Error", e.toString());
            return null;
        }
    }

    /**
     * Encodes the same way as GWADNetwork.getRequestData, but the fixed pair is postend=postend.
     * For example, {params: "x", state: "post"} gives "params=x&state=post&postend=postend", with
     * the first two pairs in HashMap order.
     */
    private static StringBuffer getRequestData(Map<String, String> paramsMap,
                                               String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Set<Entry<String, String>> es = paramsMap.entrySet();
            for (Entry<String, String> entry : es) {
                String k = entry.getKey();
                String v = entry.getValue();
                stringBuffer
                        .append(k)
                        .append("=")
                        .append(
                                URLEncoder.encode(v, encode))
                        .append("&");
            }
            stringBuffer.append("postend").append("=").append("postend")
                    .append("&");
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

}
