/*
 * Receives one request's outcome as a string map, through OnSuccess or OnFail.
 */
package com.brineria.gameworks_adsdk.network;

import java.util.Map;

public interface INetworkEventCallback {
    void OnSuccess(Map<String, String> data);
    void OnFail(Map<String, String> data);
}
