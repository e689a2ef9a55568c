/*
 * Turns the ad server list into plugin instances and decides which plugin serves each request.
 * getCustomADSDK makes each plugin once by reflection and caches it by class name. getPlugins
 * rebuilds the ordered list from GWADLocalData on every call, so a list changed by readConfig
 * takes effect at the next request. Readiness checks and shows go to the first ready plugin,
 * banners go to the first plugin only, and preload, close and reload go to every plugin. Events
 * and the test panel call back into GWADManager.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.view.View;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the ad network plugins by class name and routes requests to them. The plugins are the ad
 * server list of GWADLocalData, in its order: the first one is preferred.
 */
public class GWADSDKFactory {
    private static GWADSDKFactory Instance = null;

    /**
     * Locked on itself rather than on the factory, so plugin creation is serialized even when
     * callers go through the static method.
     */
    private final Map<String, IGameworksADTemplate> sdkMap = new HashMap<>();
    /**
     * The factory's own copy of the gravity; UpdateBannerGravity pushes it to GWADBannerManager,
     * which also moves a banner already showing.
     */
    private int bannerGravity = GWADBannerManager.DEFAULT_GRAVITY;

    public static synchronized GWADSDKFactory getInstance() {
        if (GWADSDKFactory.Instance == null) {
            GWADSDKFactory.Instance = new GWADSDKFactory();
        }
        return GWADSDKFactory.Instance;
    }

    /**
     * The plugin is made by reflection on its first request and kept. An unknown or unfit class
     * name throws.
     */
    public static IGameworksADTemplate getCustomADSDK(String sdkname) {
        Map<String, IGameworksADTemplate> sdkMap = getInstance().sdkMap;
        synchronized (sdkMap) {
            IGameworksADTemplate sdk = sdkMap.get(sdkname);
            if (sdk == null) {
                try {
                    // A missing class, a class without an accessible no-argument constructor, a
                    // failing constructor and a class that does not implement the interface all
                    // end here; the cast sits inside the try, so its failure is wrapped too.
                    sdk = (IGameworksADTemplate) Class.forName(sdkname).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("[GWADSDKFactory]Cannot create AD plugin " + sdkname, e);
                }
                // A name listed twice maps to the same instance, so that plugin appears twice in
                // getPlugins.
                sdkMap.put(sdkname, sdk);
            }
            return sdk;
        }
    }

    /**
     * A bad name throws from here, so every caller below fails on it before reaching any plugin;
     * an empty list makes them do nothing or report not ready.
     */
    private List<IGameworksADTemplate> getPlugins() {
        List<IGameworksADTemplate> plugins = new ArrayList<>();
        for (String sdkname : GWADLocalData.GetInstance().getAdSrv()) {
            plugins.add(getCustomADSDK(sdkname));
        }
        return plugins;
    }

    public void preloadAd(Activity pActivity, IGameworksADPreloadListener preloadListener) {
        for (IGameworksADTemplate sdk : this.getPlugins()) {
            sdk.preloadAd(pActivity, preloadListener);
        }
    }

    public boolean isInstAdReady() {
        for (IGameworksADTemplate sdk : this.getPlugins()) {
            if (sdk.isInstAdReady()) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideoAdReady() {
        for (IGameworksADTemplate sdk : this.getPlugins()) {
            if (sdk.isVideoAdReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * adType is "inst" or "video". The first plugin with that ad ready shows it; with none ready
     * the listeners hear a failure.
     */
    public void showAd(Activity pActivity, String adType, IGameworksADShowListener showListener,
                       IGameworksADRewardListener rewardListener) {
        // Any adType other than "video", null included, is treated as an interstitial. With
        // plugins [A, B] and only B's video ready, A is skipped and B shows the ad.
        boolean isVideo = "video".equals(adType);
        for (IGameworksADTemplate sdk : this.getPlugins()) {
            if (isVideo && sdk.isVideoAdReady()) {
                sdk.showVideoAd(pActivity, showListener, rewardListener);
                return;
            }
            if (!isVideo && sdk.isInstAdReady()) {
                sdk.showInterstitialAd(pActivity, showListener);
                return;
            }
        }
        GLog.LogWarning("[GWADSDKFactory]No " + adType + " ad ready");
        // For video both listeners get the failure, with "fail" as the placement; an interstitial
        // failure reaches only the show listener.
        if (showListener != null) {
            showListener.onShowFailed("fail", "no " + adType + " ad ready");
        }
        if (isVideo && rewardListener != null) {
            rewardListener.onADRewardFailed("fail", "no video ad ready");
        }
    }

    public void setBannerLayoutGravity(int gravityFlag) {
        this.bannerGravity = gravityFlag;
        this.UpdateBannerGravity();
    }

    public void UpdateBannerGravity() {
        GWADBannerManager.GetInstance().setGravity(this.bannerGravity);
    }

    public void showBannerAd(Activity pActivity, IGameworksADBannerListener bannerListener) {
        List<IGameworksADTemplate> plugins = this.getPlugins();
        if (!plugins.isEmpty()) {
            // Only the preferred plugin is asked to show a banner, whether it is ready or not.
            plugins.get(0).showBannerAd(pActivity, bannerListener);
        }
    }

    public void closeBannerAd(Activity pActivity) {
        // Close goes to every plugin, so whichever one showed the banner is reached.
        for (IGameworksADTemplate sdk : this.getPlugins()) {
            sdk.closeBannerAd(pActivity);
        }
    }

    public void reloadBanner(Activity pActivity) {
        for (IGameworksADTemplate sdk : this.getPlugins()) {
            sdk.reloadBanner(pActivity);
        }
    }

    /**
     * Hands the event to the game's track listener, when one is set.
     */
    public void reportCustomEvent(String eventName, Map<String, String> params) {
        IGameworksAdEventTrackListener listener = GWADManager.GetInstance().adEventTrackListener;
        // The log line is written only while debug output is on; the event goes to the listener
        // either way.
        GLog.Log("[GWADSDKFactory]reportCustomEvent " + eventName + " " + params);
        if (listener != null) {
            listener.onCustomEvent(eventName, params);
        }
    }

    /**
     * Lists each plugin with its interstitial and video readiness; the buttons ask GWADManager
     * for an interstitial and a video.
     */
    public void showTestPanel(final Activity pActivity) {
        StringBuilder text = new StringBuilder();
        // Readiness is read once when the panel opens and does not refresh while it is shown.
        for (String sdkname : GWADLocalData.GetInstance().getAdSrv()) {
            IGameworksADTemplate sdk = getCustomADSDK(sdkname);
            text.append(sdkname)
                    .append("\ninst ready: ").append(sdk.isInstAdReady())
                    .append("\nvideo ready: ").append(sdk.isVideoAdReady())
                    .append('\n');
        }
        new MaterialDialog(pActivity)
                .setTitle("AD Test Panel")
                .setMessage(text.toString())
                .setPositiveButton("Interstitial", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GWADManager.GetInstance().showInterstitialAd(pActivity);
                    }
                })
                .setNegativeButton("Video", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GWADManager.GetInstance().showVideoAd(pActivity);
                    }
                })
                .show();
    }
}
