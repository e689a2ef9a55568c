/*
 * Checks that calls made through the Unity bridge reach the ad manager, and that ad events come
 * back to Unity as messages for the GWADUnityMgr object. The Unity player stub logs each message
 * under the "Unity" tag. sentToUnity reads those entries and then clears them, so each check sees
 * only what was sent since the previous one.
 */
package com.brineria.gameworks_adsdk.gwadsdkunitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brineria.gameworks_adsdk.SdkTestBase;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnityBridgeTest extends SdkTestBase {

    /** The messages that reached the GameObject since the last call, as "method(message)". */
    private static List<String> sentToUnity() {
        // The looper is idled first so that callbacks posted on the main thread have sent their
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg.replace("UnitySendMessage GWADUnityMgr.", ""));
        }
        ShadowLog.clear();
        return sent;
    }

    @Test
    public void bridgeCallsReachTheSdkAndEventsReachUnity() throws Exception {
        setWifi(true);
        // The bridge takes its activity from UnityPlayer.currentActivity, so that field has to be
        // set before initialize is called.
        UnityPlayer.currentActivity = activity;
        UnityBridge bridge = UnityBridge.GetInstance();
        bridge.enableDebugOutput();
        bridge.initialize();
        waitFor(bridge::isInstAdReady);
        assertTrue(bridge.isVideoAdReady());
        // A recording track listener collects the custom events that are checked at the end of the
        // test.
        GWADManager.GetInstance().setAdEventTrackListener(new Recorder());
        // Clearing the log drops messages from start-up, so the list below begins with the banner.
        ShadowLog.clear();

        bridge.showBannerAd();
        bridge.hideBannerAd();
        bridge.showInterstitialAd();
        bridge.showVideoAd();
        bridge.showInterstitialAd();
        // The video's reward event sends no message to Unity. The last interstitial, called
        // straight after the first one, arrives as a show failure.
        assertEquals(Arrays.asList("onBannerShowCallback(StubAdNetwork)", "onBannerCloseCallback(StubAdNetwork)",
                "onShowSuccessCallback(StubAdNetwork)", "onADCloseCallback(StubAdNetwork)",
                "onShowSuccessCallback(StubAdNetwork)", "onADCompleteCallback(StubAdNetwork)",
                "onADCloseCallback(StubAdNetwork)", "onShowFailedCallback(fail)"), sentToUnity());

        bridge.showTestPanel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge.reportCustomEvent("level", "{\"id\":\"3\"}");
        // The bridge passes the event's JSON string on, and it reaches the listener parsed into a
        // map.
        assertEquals(Collections.singletonList("level:{id=3}"), events);
    }
}
