/*
 * Hears a banner being loaded, shown and closed, by placement, and its errors as text.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADBannerListener {
    void onBannerLoaded(String placementId);
    void onBannerShow(String placementId);
    void onBannerClose(String placementId);
    void onBannerError(String str);
}
