/*
 * Exercises the ad manager singleton against a stub ad network plugin, with Robolectric's main
 * looper standing in for time. Most tests follow the same order. First they register listeners and
 * initialize until the stub has preloaded. Then they request a show and compare the ordered event
 * strings the listeners recorded since the last check. The loader mode is changed by rewriting
 * manifest meta-data and re-reading the app config. Plugin-side effects are checked through the
 * stub's log tag. Time-based rules are driven by advancing the looper clock, except for the video
 * gap, which the test resets through reflection.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brineria.gameworks_adsdk.SdkTestBase;
import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.pujiagames.oaid.DeviceIdentifier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GWADManagerTest extends SdkTestBase {
    /**
     * This is both the stub plugin's log tag and the source name that appears after the colon in
     * its events.
     */
    private static final String AD = "StubAdNetwork";
    /**
     * These are the expected event sequences for a completed interstitial and a completed rewarded
     * video, in order.
     */
    private static final List<String> INST_SHOWN = Arrays.asList("onShowSuccess:" + AD, "onADClose:" + AD);
    private static final List<String> VIDEO_SHOWN = Arrays.asList("onShowSuccess:" + AD, "onADComplete:" + AD,
            "onADRewardSuccess:" + AD, "onADClose:" + AD);

    private static GWADManager manager() {
        return GWADManager.GetInstance();
    }

    /**
     * Changing the meta-data alone is not enough. The config singleton only picks up the new mode
     * when readConfig runs again.
     */
    private void setLoaderMode(int mode) {
        metaData().putInt("gameworks_loader_mode", mode);
        GWADAppConfig.GetInstance().readConfig(app);
    }

    /**
     * The looper is idled first so that posted callbacks land before the copy. Clearing afterwards
     * means each assertion sees only the events since the previous call.
     */
    private List<String> takeEvents() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> taken = Arrays.asList(events.toArray(new String[0]));
        events.clear();
        return taken;
    }

    /**
     * Moves the main looper's clock forward, running every timer that falls due. Interstitial
     * intervals are measured against this clock.
     */
    private static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Joins the stub's log messages one per line, so a test can check that two calls happened back
     * to back, such as enableTestMode directly before initComponents.
     */
    private static String pluginLog() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AD)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void initializeStartsPluginsInTestModeFetchesConfigAndPreloads() throws Exception {
        startConfigServer(Collections.singletonMap("inst_interval", "30"));
        listenAll();
        assertFalse(manager().isInstAdReady());
        initializeAndWaitForPreload();
        // Twenty seconds pass before the first timed show, so that show starts clear of the
        // start-up timing.
        passSeconds(20);
        assertTrue(manager().isVideoAdReady());
        assertTrue(pluginLog().contains(AD + " enableTestMode\n" + AD + " initComponents"));
        // The config server's answer ends up stored in local data as the string "30".
        assertEquals("30", GWADLocalData.GetInstance().readProperty("inst_interval", ""));

        // The interval from the config server: 30 s between interstitials, later calls dropped.
        manager().showInterstitialAdWithTimeInterval(activity);
        assertEquals(INST_SHOWN, takeEvents());
        passSeconds(20);
        manager().showInterstitialAdWithTimeInterval(activity);
        assertEquals(Collections.emptyList(), takeEvents());
        passSeconds(11);
        manager().showInterstitialAdWithTimeInterval(activity);
        assertEquals(INST_SHOWN, takeEvents());
    }

    @Test
    public void interstitialRules() throws Exception {
        listenAll();
        initializeAndWaitForPreload();
        manager().showInterstitialAd(activity);
        assertEquals(INST_SHOWN, takeEvents());
        // An immediate second show fails, and the failure carries "fail" as its source rather than
        // the network name.
        manager().showInterstitialAd(activity);
        assertEquals(Collections.singletonList("onShowFailed:fail"), takeEvents());

        // With loader mode 9000 the show reports success from source "ok" and sends no close
        // event. With mode -1 it fails.
        setLoaderMode(9000);
        manager().showInterstitialAd(activity);
        assertEquals(Collections.singletonList("onShowSuccess:ok"), takeEvents());
        setLoaderMode(-1);
        manager().showInterstitialAd(activity);
        assertEquals(Collections.singletonList("onShowFailed:fail"), takeEvents());
    }

    @Test
    public void noReadyPluginFailsTheShowAndTheReward() {
        // Local data is read but the manager is never initialized, so the factory has no ready
        // plugin. The same recorder serves as the show listener and the reward listener, and both
        // report failure, show first.
        GWADLocalData.GetInstance().readConfig(app);
        Recorder recorder = new Recorder();
        GWADSDKFactory.getInstance().showAd(activity, "video", recorder, recorder);
        assertEquals(Arrays.asList("onShowFailed:fail", "onADRewardFailed:fail"), takeEvents());
    }

    @Test
    public void videoOnWifiShowsAtOnceWithTheGapAndTheModes() throws Exception {
        setWifi(true);
        listenAll();
        initializeAndWaitForPreload();
        manager().showVideoAd(activity);
        assertEquals(VIDEO_SHOWN, takeEvents());
        // On wifi no confirmation dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        // A second video straight after the first is refused.
        manager().showVideoAd(activity);
        assertEquals(Collections.singletonList("onShowFailed:fail"), takeEvents());

        setLoaderMode(9000);
        manager().showVideoAd(activity);
        // Mode 9000 reports show, complete and close from source "ok", but no reward event.
        assertEquals(Arrays.asList("onShowSuccess:ok", "onADComplete:ok", "onADClose:ok"), takeEvents());
        setLoaderMode(-1);
        manager().showVideoAd(activity);
        assertEquals(Collections.singletonList("onShowFailed:fail"), takeEvents());
    }

    /** The video gap runs on the wall clock, which Robolectric leaves alone: the last show is forgotten. */
    private AlertDialog showVideoOnMobileData() throws Exception {
        // Setting the last-show time to zero lets every call in one test pass the gap check.
        java.lang.reflect.Field lastShow = GWADManager.class.getDeclaredField("mRewardVideoTime");
        lastShow.setAccessible(true);
        lastShow.setLong(manager(), 0);
        manager().showVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    @Test
    public void videoOnMobileDataAsksFirst() throws Exception {
        listenAll();
        initializeAndWaitForPreload();

        AlertDialog prompt = showVideoOnMobileData();
        assertEquals(app.getString(R.string.gw_str_cellular_warning_title),
                shadowOf(prompt).getTitle().toString());
        assertEquals(app.getString(R.string.gw_str_cellular_warning), shadowOf(prompt).getMessage().toString());
        assertEquals(app.getString(R.string.gw_str_cellular_warning_n),
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(app.getString(R.string.gw_str_cellular_warning_p),
                prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(VIDEO_SHOWN, takeEvents());
        assertFalse(prompt.isShowing());
        // After Continue, the value saved under "4G_AD_DISMISS" is "2". The next request below
        // still raises the prompt.
        assertEquals("2", app.getSharedPreferences("gwadsdk_local_data", 0).getString("4G_AD_DISMISS", ""));

        // Declining and cancelling the dialog both end the request with a single show failure.
        showVideoOnMobileData().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Collections.singletonList("onShowFailed:fail"), takeEvents());

        showVideoOnMobileData().cancel();
        assertEquals(Collections.singletonList("onShowFailed:fail"), takeEvents());

        // A prompt left open is closed by the next request.
        AlertDialog open = showVideoOnMobileData();
        // The earlier open dialog is dismissed when the new one is shown.
        showVideoOnMobileData();
        assertFalse(open.isShowing());
    }

    @Test
    public void bannerFollowsTheGravityAndTheListener() throws Exception {
        listenAll();
        // A gravity set before the banner exists is applied when the banner is later added.
        manager().setBannerLayoutGravity(Gravity.TOP);
        initializeAndWaitForPreload();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        manager().showBannerAd(activity);
        assertEquals(Collections.singletonList("onBannerShow:" + AD), takeEvents());
        // The banner is appended to the activity's content view, so it sits at the old child
        // count. The stub renders it as a TextView reading "AD".
        View banner = content.getChildAt(before);
        assertEquals("AD", ((TextView) banner).getText().toString());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        manager().setBannerLayoutGravity(Gravity.BOTTOM);
        // Changing the gravity of a banner that is already showing is applied through the main
        // looper, so the new value is visible only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        manager().reloadBannerAd(activity);
        assertEquals(Collections.singletonList("onBannerLoaded:" + AD), takeEvents());
        manager().hideBannerAd(activity);
        assertEquals(Collections.singletonList("onBannerClose:" + AD), takeEvents());
        // Hiding the banner removes its view, which brings the child count back to where it
        // started.
        assertEquals(before, content.getChildCount());

        // In mode -1, show, reload and hide all do nothing: no events fire and no view is added.
        setLoaderMode(-1);
        manager().showBannerAd(activity);
        manager().reloadBannerAd(activity);
        manager().hideBannerAd(activity);
        assertEquals(Collections.emptyList(), takeEvents());
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void testPanelListsPluginsAndShowsAds() throws Exception {
        setWifi(true);
        listenAll();
        initializeAndWaitForPreload();
        manager().showTestPanel(activity);
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        // The panel's message lists each plugin class followed by its interstitial and video
        // readiness.
        assertEquals("adnetwork.StubAdNetwork\ninst ready: true\nvideo ready: true\n",
                shadowOf(panel).getMessage().toString());
        // The positive button shows an interstitial and the negative button shows a video. Wifi
        // keeps the video free of the prompt.
        panel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(INST_SHOWN, takeEvents());

        manager().showTestPanel(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(VIDEO_SHOWN, takeEvents());
    }

    @Test
    public void customEventsReachTheTrackListener() {
        listenAll();
        manager().reportCustomEvent("level", "{\"id\": 3}");
        manager().reportCustomEvent("shop", Collections.singletonMap("item", "sword"));
        // A JSON string is parsed into a map, and a map is passed through unchanged. Malformed
        // JSON becomes an empty map instead of throwing.
        manager().reportCustomEvent("broken", "{not json");
        assertEquals(Arrays.asList("level:{id=3}", "shop:{item=sword}", "broken:{}"), takeEvents());
    }

    @Test
    public void lifecycleReachesThePluginsAndStartMakesTheActivityCurrent() throws Exception {
        initializeAndWaitForPreload();
        Activity other = Robolectric.buildActivity(Activity.class).get();
        // Starting or resuming an activity makes it the manager's current activity.
        manager().onActivityStart(other);
        assertSame(other, manager().getActivity());
        manager().onActivityPause(activity);
        manager().onActivityResume(activity);
        assertSame(activity, manager().getActivity());
        manager().onActivityStop(activity);
        manager().onActivityDestroy(activity);
        String log = pluginLog();
        for (String event : new String[]{"Start", "Pause", "Resume", "Stop", "Destroy"}) {
            // Each lifecycle call is forwarded to the plugin, which logs "onActivity" plus the
            // event name and a trailing space.
            assertTrue(event, log.contains(AD + " onActivity" + event + " "));
        }
    }

    @Test
    public void runOnMainThreadRunsInlineOrPosts() throws Exception {
        final List<String> ran = new ArrayList<>();
        // On the main thread the runnable runs before the call returns.
        manager().runOnMainThread(() -> ran.add("inline"));
        assertEquals(Collections.singletonList("inline"), ran);
        Thread worker = new Thread(() -> manager().runOnMainThread(() -> ran.add("posted")));
        worker.start();
        worker.join();
        // From another thread the runnable is only posted, so it has not run until the main looper
        // is idled.
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("inline", "posted"), ran);
    }

    @Test
    public void oaidFallsBackToTheClientIdThenThePseudoIdAndIsCached() throws Exception {
        // A fresh instance that the SDK has not initialized reports no OAID support, and it falls
        // back to the pseudo ID of its current activity.
        GWADManager beforeRegister = new GWADManager();
        assertFalse(beforeRegister.supportOAID());
        beforeRegister.currentActivity = activity;
        String pseudoId = DeviceIdentifier.getPseudoID(activity);
        assertEquals(pseudoId, beforeRegister.getOAID());

        initializeAndWaitForPreload();
        assertNotNull(DeviceIdentifier.getClientId());
        assertEquals(DeviceIdentifier.getClientId(), manager().getOAID());
        // After initialize the singleton answers with the client ID. The fresh instance still
        // returns its first answer, so that value is cached per instance.
        assertEquals(pseudoId, beforeRegister.getOAID());
    }

    @Test
    public void debugOutputSwitchesTheLog() {
        // The no-argument call turns output on and passing false turns it off. Only the warning
        // logged while it was on reaches the "GWADSDK" tag.
        manager().enableDebugOutput();
        GLog.LogWarning("on");
        manager().enableDebugOutput(false);
        GLog.LogWarning("off");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GWADSDK");
        assertEquals(1, logs.size());
        assertEquals("on", logs.get(0).msg);
    }
}
