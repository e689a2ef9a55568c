/*
 * The contract every ad plugin fulfils: setup, preloading, readiness checks, showing the three
 * kinds of ad and following the activity's lifecycle. GWADSDKFactory asks plugins for readiness in
 * list order and shows the ad with the first ready one; banners go to the first plugin only, while
 * close and reload go to all plugins.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

/**
 * An ad network plugin. GWADSDKFactory makes each one by its class name from the ad server list.
 */
public interface IGameworksADTemplate {
    void enableTestMode();
    void initComponents(Activity pActivity);
    void preloadAd(Activity pActivity, IGameworksADPreloadListener preloadListener);
    boolean isInstAdReady();
    boolean isVideoAdReady();
    void showInterstitialAd(Activity pActivity, IGameworksADShowListener showListener);
    void showVideoAd(Activity pActivity, IGameworksADShowListener showListener, IGameworksADRewardListener rewardListener);
    void showBannerAd(Activity pActivity, IGameworksADBannerListener bannerListener);
    void closeBannerAd(Activity pActivity);
    void reloadBanner(Activity pActivity);
    void onActivityStart(Activity pActivity);
    void onActivityStop(Activity pActivity);
    void onActivityPause(Activity pActivity);
    void onActivityResume(Activity pActivity);
    void onActivityDestroy(Activity pActivity);
}
