/*
 * Covers the SDK's HTTP layer against a local config server that logs each request it receives
 * under the "ConfigServer" tag. sendJsonRequest folds every failure into one network_err answer.
 * HttpHelper reports HTTP status codes and builds GET query strings. Local data, app config and
 * the connectivity check are tested here too.
 */
package com.brineria.gameworks_adsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.brineria.gameworks_adsdk.SdkTestBase;
import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class NetworkTest extends SdkTestBase {

    /** Completes with "OnSuccess " or "OnFail " and the map that the request reported. */
    private static class Answer extends CompletableFuture<String> implements INetworkEventCallback {
        /**
         * A callback completes the future once, and the text records which outcome happened and
         * the map it carried.
         */
        public void OnSuccess(Map<String, String> data) { complete("OnSuccess " + data); }
        public void OnFail(Map<String, String> data) { complete("OnFail " + data); }
        /**
         * A bounded wait, so a request that never answers fails the test after 10 s instead of
         * hanging it.
         */
        String await() throws Exception { return get(10, TimeUnit.SECONDS); }
    }

    private String configUrl() {
        return GWADAppConfig.GetInstance().getConfigUrl();
    }

    private static String serverGot() {
        // Returns the first request the server logged, as its method followed by the body or
        // query.
        return ShadowLog.getLogsForTag("ConfigServer").get(0).msg;
    }

    @Test
    public void sendJsonRequestPostsBase64JsonOverHttpWhenHttpsIsOff() throws Exception {
        GWADAppConfig.GetInstance().readConfig(app);
        // The configured URL is https, yet the request reaches the local server. The HttpHelper
        // test below has to swap in http by hand.
        assertTrue(configUrl().startsWith("https://"));
        startConfigServer(Collections.singletonMap("inst_interval", "30"));
        Answer answer = new Answer();
        GWADNetwork.sendJsonRequest(Collections.singletonMap("package", "game"), configUrl(), answer);
        // A successful JSON request reports code "success", and its result is the server's JSON
        // body.
        assertEquals("OnSuccess {result={\"inst_interval\":\"30\"}, code=success}", answer.await());
        assertEquals("POST {\"package\":\"game\"}", serverGot());
    }

    @Test
    public void sendJsonRequestFailures() throws Exception {
        GWADAppConfig.GetInstance().readConfig(app);
        startConfigServer(Collections.<String, String>emptyMap());
        Answer notFound = new Answer();
        GWADNetwork.sendJsonRequest(Collections.singletonMap("a", "b"), URI.create(configUrl()).resolve("/missing").toString(), notFound);
        // A missing path and a stopped server both produce the same network_err answer, so callers
        // cannot tell the two apart.
        assertEquals("OnFail {result=network_err, code=network_err}", notFound.await());

        configServer.stop();
        configServer = null;
        Answer unreachable = new Answer();
        GWADNetwork.sendJsonRequest(Collections.singletonMap("a", "b"), configUrl(), unreachable);
        assertEquals("OnFail {result=network_err, code=network_err}", unreachable.await());
    }

    @Test
    public void httpHelperRequests() throws Exception {
        GWADAppConfig.GetInstance().readConfig(app);
        startConfigServer(Collections.singletonMap("k", "v"));
        String url = configUrl().replace("https://", "http://");
        Map<String, String> query = new LinkedHashMap<>();
        query.put("a", "1");
        // A LinkedHashMap keeps the query in the order a, b. The space has to appear as %20, not
        // +.
        query.put("b", "x y");
        Answer get = new Answer();
        HttpHelper.getUrlRequest(url, query, get);
        // HttpHelper reports the numeric status as the code, unlike the "success" that
        // sendJsonRequest gives.
        assertEquals("OnSuccess {result={\"k\":\"v\"}, code=200}", get.await());
        assertEquals("GET a=1&b=x%20y", serverGot());

        Answer post = new Answer();
        HttpHelper.postUrlRequest(url, "cGF5bG9hZA==\n", post);
        assertEquals("OnSuccess {result={\"k\":\"v\"}, code=200}", post.await());
        assertEquals("POST payload", ShadowLog.getLogsForTag("ConfigServer").get(1).msg);

        Answer notFound = new Answer();
        HttpHelper.postUrlRequest(URI.create(url).resolve("/missing").toString(), "", notFound);
        // An HTTP error gives only the status code, with no result entry.
        assertEquals("OnFail {code=404}", notFound.await());
    }

    @Test
    public void isNetworkConnectedFollowsTheActiveNetwork() {
        assertTrue(HttpHelper.IsNetworkConnected(activity));
        // With no active network the check reports false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(HttpHelper.IsNetworkConnected(activity));
    }

    @Test
    public void propertiesSavedByWriteAllPropertyAreReadBack() {
        GWADLocalData.GetInstance().writeProperty("4G_AD_DISMISS", "1");
        // writeAllProperty persists the properties, so a new instance that reads the saved data
        // gets "1" back instead of the default "3".
        GWADLocalData.GetInstance().writeAllProperty(app);
        GWADLocalData fresh = new GWADLocalData();
        fresh.readConfig(app);
        assertEquals("1", fresh.readProperty("4G_AD_DISMISS", "3"));
        assertEquals(Collections.singletonList("adnetwork.StubAdNetwork"), fresh.getAdSrv());
        // A value that is not a number yields the fallback.
        assertEquals(60, GWADLocalData.tryParseInteger("soon", 60));
    }

    @Test
    public void loaderModeIsReadFromTheManifestOnFirstUse() {
        // The mode is read from the manifest when it is first asked for, so setting the meta-data
        // beforehand is enough. Mode 9000 also makes isTestBuild true.
        metaData().putInt("gameworks_loader_mode", 9000);
        assertEquals(9000, GWADAppConfig.GetInstance().getLoaderMode(activity));
        assertTrue(GWADAppConfig.GetInstance().isTestBuild());
    }
}
