/*
 * Gives games one static entry point: every method fetches the GWADManager instance and forwards
 * its arguments unchanged, so this class holds no state and adds no checks.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

/**
 * Static facade over GWADManager.GetInstance().
 */
public class GWADBox {

    /**
     * Starts the SDK on the manager; the other calls here reach the same manager instance.
     */
    public static void initialize(Activity pActivity) {
        GWADManager.GetInstance().initialize(pActivity);
    }

    public static void enableDebugOutput() {
        GWADManager.GetInstance().enableDebugOutput();
    }

    public static void setAdListener(IGameworksADShowListener listener) {
        GWADManager.GetInstance().setAdListener(listener);
    }

    public static void setBannerListener(IGameworksADBannerListener listener) {
        GWADManager.GetInstance().setBannerListener(listener);
    }

    /**
     * Gravity flags are android.view.Gravity values, such as the default of bottom and centred.
     */
    public static void setBannerLayoutGravity(int gravityFlag) {
        GWADManager.GetInstance().setBannerLayoutGravity(gravityFlag);
    }

    public static void showBannerAd(Activity pActivity) {
        GWADManager.GetInstance().showBannerAd(pActivity);
    }

    public static void hideBannerAd(Activity pActivity) {
        GWADManager.GetInstance().hideBannerAd(pActivity);
    }

    public static void showInterstitialAd(Activity pActivity) {
        GWADManager.GetInstance().showInterstitialAd(pActivity);
    }

    public static void showInterstitialAdWithTimeInterval(Activity pActivity) {
        GWADManager.GetInstance().showInterstitialAdWithTimeInterval(pActivity);
    }

    public static void showVideoAd(Activity pActivity) {
        GWADManager.GetInstance().showVideoAd(pActivity);
    }

    public static void showTestPanel(Activity pActivity) {
        GWADManager.GetInstance().showTestPanel(pActivity);
    }

    /**
     * Readiness is asked of the manager on each call and is not stored here.
     */
    public static boolean isInstAdReady() {
        return GWADManager.GetInstance().isInstAdReady();
    }

    public static boolean isVideoAdReady() {
        return GWADManager.GetInstance().isVideoAdReady();
    }
}
