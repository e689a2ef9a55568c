/*
 * Hears whether a video ad earned its reward; showAd reports failure here too.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADRewardListener {
    void onADRewardSuccess(String placementId);
    void onADRewardFailed(String placementId, String reasonDesc);
}
