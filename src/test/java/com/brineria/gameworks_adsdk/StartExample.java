/*
 * Drives the whole SDK start once, end to end, and prints the log to standard output. The test
 * plays the host's side: it serves a config with a 30 s interstitial interval, runs the splash
 * screen into the Unity activity, and then makes the bridge calls the game would make. Banner,
 * interstitial and video are requested in that order. The video request raises the mobile-data
 * prompt, which the test answers with Continue. Each step advances the main looper so that posted
 * callbacks and timers run before the next call.
 */
package com.brineria.gameworks_adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brineria.gameworks_adsdk.gwadsdkunitybridge.UnityBridge;
import com.unity3d.player.UnityPlayerActivity;

import configserver.ConfigServer;

import jp.drarilin.tyranoplayerframework.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

/**
 * The start: plays the host's part (the config server, the launcher, the Unity game's C# calls)
 * with the log on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Routes Robolectric's captured log lines to the console, so the run reads as a trace.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The config server must listen on the URL declared in the manifest meta-data, because
        // that is where the SDK sends its config request.
        String configUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("gameworks_config_url");
        ConfigServer configServer = new ConfigServer(configUrl, Collections.singletonMap("inst_interval", "30"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash hands over after 5 s (see SplashActivityTest), so 6 s of looper time is
        // enough for it to start the next activity.
        idleFor(6);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getClassName());
        // The Unity activity is built from the splash's own intent, as the launcher would start
        // it.
        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // The game plays a while before its first ad, longer than the SDK's 10 s gap since boot.
        idleFor(10);

        UnityBridge bridge = UnityBridge.GetInstance();
        bridge.initialize();
        // Readiness can come from off the main thread. The loop therefore drains the looper and
        // sleeps on the real clock, and gives up after about 5 s (200 rounds of 25 ms) rather than
        // hanging.
        for (int i = 0; i < 200 && !bridge.isInstAdReady(); i++) {
            idleFor(0);
            Thread.sleep(25);
        }
        bridge.showBannerAd();
        idleFor(0);
        bridge.showInterstitialAd();
        idleFor(0);
        bridge.showVideoAd();
        idleFor(0);
        // Wifi is never switched on here, so the video request stops at the mobile-data
        // confirmation dialog instead of playing.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Mobile-data prompt shown: " + prompt.isShowing() + "; answering Continue");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // The test stops the server itself, since nothing else does it in this class.
        configServer.stop();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
