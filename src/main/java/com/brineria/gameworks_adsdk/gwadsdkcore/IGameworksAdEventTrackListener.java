/*
 * GWADSDKFactory logs each event, then hands over the name and the parameter map unchanged.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import java.util.Map;

/**
 * The game's hook for the custom events that reportCustomEvent sends.
 */
public interface IGameworksAdEventTrackListener {
    void onCustomEvent(String eventName, Map<String, String> params);
}
