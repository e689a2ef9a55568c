/*
 * Hears how preloading goes: overall success or failure, and each interstitial, video or banner
 * that has loaded.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADPreloadListener {
    void onPreloadSuccess(String adname);
    void onPreloadFailed(String adname, String msg);
    void onInstADLoaded(String adname);
    void onVideoADLoaded(String adname);
    void onBannerLoaded(String adname);
}
