/*
 * Gives Robolectric tests a clean SDK. Before each test it nulls the singleton Instance fields and
 * a cached client id by reflection, turns debug logging off, builds a fresh activity and advances
 * the main looper clock. Helpers reach the manifest meta-data, start a local config server at the
 * manifest's config URL, fake Wi-Fi or mobile data, and wait for the SDK's background work while
 * pumping the main looper. Recorder turns every SDK callback into a string in events, which tests
 * compare. The config server is stopped after each test.
 */
package com.brineria.gameworks_adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBannerManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADSDKFactory;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksAdEventTrackListener;
import com.brineria.gameworks_adsdk.gwadsdkunitybridge.UnityBridge;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.pujiagames.oaid.DeviceIdentifier;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each test starts from fresh singletons, the manifest's meta-data and a config server that
 * answers with the given properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected Activity activity;
    protected ConfigServer configServer;
    /**
     * Synchronized since entries may be added from threads other than the test thread, such as the
     * config request's.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void resetSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{GWADManager.class, GWADAppConfig.class, GWADLocalData.class,
                GWADSDKFactory.class, GWADBannerManager.class, UnityBridge.class}) {
            // The singletons make themselves only while Instance is null, so clearing it makes the
            // next GetInstance build a new object; a class without a static field of that name
            // fails setup.
            setStatic(type, "Instance", null);
        }
        setStatic(DeviceIdentifier.class, "clientId", null);
        // Static state outlives a test, so a test that turned debug output on would otherwise
        // leave it on.
        GLog.EnableDebugOutput(false);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device has been up for longer than the 10 s gap between two shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @After
    public void stopConfigServer() {
        if (configServer != null) {
            configServer.stop();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * This is Robolectric's own package info, so changes made here are what readMetaData sees on
     * its next read.
     */
    protected Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    protected void startConfigServer(Map<String, String> properties) throws Exception {
        // The server listens at the manifest's URL, the same one GWADLocalData posts to after
        // readConfig.
        configServer = new ConfigServer(metaData().getString("gameworks_config_url"), properties);
    }

    protected void setWifi(boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is always connected; only its type changes, and the type is all
        // NetworkChecker.isNetworkWifi tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Starts the SDK as a game does and waits until the preload that follows the config request. */
    protected void initializeAndWaitForPreload() throws Exception {
        GWADManager.GetInstance().initialize(activity);
        waitFor(() -> GWADManager.GetInstance().isInstAdReady());
    }

    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; each round runs queued main-thread
        // tasks, then sleeps so other threads can progress. A timeout returns quietly, so callers
        // check the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs the tasks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes every listener event to events, as "method:argument". */
    public class Recorder implements IGameworksADShowListener, IGameworksADRewardListener,
            IGameworksADBannerListener, IGameworksAdEventTrackListener {
        public void onShowSuccess(String id) { events.add("onShowSuccess:" + id); }
        /**
         * Reasons are dropped; only the method and the placement are recorded, such as
         * "onShowFailed:fail".
         */
        public void onShowFailed(String id, String reason) { events.add("onShowFailed:" + id); }
        public void onADComplete(String id) { events.add("onADComplete:" + id); }
        public void onADClick(String id) { events.add("onADClick:" + id); }
        public void onADClose(String id) { events.add("onADClose:" + id); }
        public void onADRewardSuccess(String id) { events.add("onADRewardSuccess:" + id); }
        public void onADRewardFailed(String id, String reason) { events.add("onADRewardFailed:" + id); }
        public void onBannerLoaded(String id) { events.add("onBannerLoaded:" + id); }
        public void onBannerShow(String id) { events.add("onBannerShow:" + id); }
        public void onBannerClose(String id) { events.add("onBannerClose:" + id); }
        public void onBannerError(String str) { events.add("onBannerError:" + str); }
        /**
         * Recorded as the event name and the map's text, as in "name:{key=value}".
         */
        public void onCustomEvent(String name, Map<String, String> params) { events.add(name + ":" + params); }
    }

    /** Sets the recorder as the show, reward, banner and event track listener of the SDK. */
    protected Recorder listenAll() {
        Recorder recorder = new Recorder();
        GWADManager manager = GWADManager.GetInstance();
        // The reward and event track listeners are set straight on the manager, since GWADBox has
        // no setters for them.
        manager.setAdListener(recorder);
        manager.setRewardListener(recorder);
        manager.setBannerListener(recorder);
        manager.setAdEventTrackListener(recorder);
        return recorder;
    }
}
