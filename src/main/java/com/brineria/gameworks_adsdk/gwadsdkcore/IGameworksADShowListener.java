/*
 * GWADSDKFactory.showAd passes this listener to the plugin that shows the ad, or calls
 * onShowFailed itself with "fail" when no plugin is ready.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Hears what happens to an interstitial or video ad that was asked to show.
 */
public interface IGameworksADShowListener {
    void onShowSuccess(String placementId);
    void onShowFailed(String placementId, String reasonDesc);
    void onADComplete(String placementId);
    void onADClick(String placementId);
    void onADClose(String placementId);
}
