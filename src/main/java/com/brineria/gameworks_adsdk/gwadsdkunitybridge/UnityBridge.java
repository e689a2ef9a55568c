/*
 * Connects the Unity game to the ad SDK. Unity code gets the single shared instance, calls
 * initialize, then drives ads through methods that pass the current Unity activity on to GWADBox.
 * initialize registers two listeners, and each of their events is relayed through a matching
 * callback method. That method moves onto the activity's UI thread and uses UnitySendMessage to
 * call a method of the same name on the GWADUnityMgr game object, passing one string. Ad events
 * reach Unity only after initialize has registered these listeners.
 */
package com.brineria.gameworks_adsdk.gwadsdkunitybridge;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {
    private static UnityBridge Instance;
    /**
     * Every message to Unity goes to the game object with this exact name. The scene must contain
     * such an object with methods named like the callbacks below, or the messages are not
     * delivered.
     */
    private final static String gameobjectName = "GWADUnityMgr";
    /**
     * Creates the one instance lazily on first call. The method is synchronized, so two threads
     * calling at once cannot each build their own instance.
     */
    public synchronized static UnityBridge GetInstance() {
        if (Instance == null) {
            Instance = new UnityBridge();
            GLog.Log("AD SDK UnityBridge：init Instance");
        }
        return Instance;
    }

    /**
     * Reads UnityPlayer.currentActivity, so it must run after Unity has set that activity. Both
     * anonymous listeners only forward to this instance's public callback methods, so those
     * methods can also be called directly.
     */
    public synchronized void initialize(){
        GWADBox.initialize(UnityPlayer.currentActivity);
        GWADBox.setAdListener(new IGameworksADShowListener() {
            @Override
            public void onShowSuccess(String placementId) {
               onShowSuccessCallback(placementId);
            }

            @Override
            public void onShowFailed(String placementId,String reasonDesc) {
                onShowFailedCallback(placementId,reasonDesc);
            }

            @Override
            public void onADComplete(String placementId) {
                onADCompleteCallback(placementId);
            }

            @Override
            public void onADClick(String placementId) {
                onADClickCallback(placementId);
            }

            @Override
            public void onADClose(String placementId) {
                onADCloseCallback(placementId);
            }
        });
        GWADBox.setBannerListener(new IGameworksADBannerListener() {
            @Override
            public void onBannerLoaded(String placementId) {
                onBannerLoadedCallback(placementId);
            }

            @Override
            public void onBannerShow(String placementId) {
                onBannerShowCallback(placementId);
            }

            @Override
            public void onBannerClose(String placementId) {
                onBannerCloseCallback(placementId);
            }

            @Override
            public void onBannerError(String str) {
                onBannerErrorCallback(str);
            }
        });
    }

    public void enableDebugOutput(){
        GWADBox.enableDebugOutput();
    }

    public void setBannerLayoutGravity(int gravity) {
        GWADBox.setBannerLayoutGravity(gravity);
    }

    public void showBannerAd(){
        GWADBox.showBannerAd(UnityPlayer.currentActivity);
    }

    public void hideBannerAd() {
        GWADBox.hideBannerAd(UnityPlayer.currentActivity);
    }

    public void showInterstitialAd(){
        GWADBox.showInterstitialAd(UnityPlayer.currentActivity);
    }

    public void showInterstitialAdWithTimeInterval(){
        GWADBox.showInterstitialAdWithTimeInterval(UnityPlayer.currentActivity);
    }

    public void showVideoAd(){
        GWADBox.showVideoAd(UnityPlayer.currentActivity);
    }

    public void showTestPanel(){
        GWADBox.showTestPanel(UnityPlayer.currentActivity);
    }

    /**
     * The readiness checks return GWADBox's answer synchronously and send nothing to Unity.
     */
    public boolean isInstAdReady() {
        return GWADBox.isInstAdReady();
    }

    public boolean isVideoAdReady(){
        return GWADBox.isVideoAdReady();
    }

    /**
     * Each callback of this shape captures its argument as final so the Runnable can read it
     * later. runOnUiThread runs the Runnable at once when already on the UI thread and queues it
     * otherwise.
     */
    public void onBannerLoadedCallback(final String result){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onBannerLoadedCallback:" + result);
                UnityPlayer.UnitySendMessage(gameobjectName, "onBannerLoadedCallback", result);
            }
        });
    }

    public void onBannerShowCallback(final String result){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onBannerShowCallback:" + result);
                UnityPlayer.UnitySendMessage(gameobjectName, "onBannerShowCallback", result);
            }
        });
    }

    public void onBannerCloseCallback(final String result){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onBannerCloseCallback:" + result);
                UnityPlayer.UnitySendMessage(gameobjectName, "onBannerCloseCallback", result);
            }
        });
    }

    public void onBannerErrorCallback(final String result){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onBannerErrorCallback:" + result);
                UnityPlayer.UnitySendMessage(gameobjectName, "onBannerErrorCallback", result);
            }
        });
    }

    public void onShowSuccessCallback(final String result){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onShowSuccessCallback:" + result);
                UnityPlayer.UnitySendMessage(gameobjectName, "onShowSuccessCallback", result);
            }
        });
    }

    /**
     * The first argument arrives from the show listener as the placement id. Both values are
     * logged, but only this first one is sent to Unity, so the Unity handler never receives the
     * failure reason.
     */
    public void onShowFailedCallback(final String code ,final String message){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onShowFailedCallback:" + code + "," + message);
                UnityPlayer.UnitySendMessage(gameobjectName, "onShowFailedCallback", code);
            }
        });
    }

    /**
     * This callback and onADClickCallback are the only ones that forward to Unity without writing
     * a log line.
     */
    public void onADCompleteCallback(final String result) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(gameobjectName, "onADCompleteCallback", result);
            }
        });
    }

    public void onADClickCallback(final String pos){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(gameobjectName, "onADClickCallback", pos);
            }
        });
    }

    public void onADCloseCallback(final String pos){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("onADCloseCallback:" + pos);
                UnityPlayer.UnitySendMessage(gameobjectName, "onADCloseCallback", pos);
            }
        });
    }

    /**
     * Bypasses Unity and the UI thread entirely and hands the event straight to the GWADManager
     * singleton.
     */
    public void reportCustomEvent(String eventId, String eventData) {
        GWADManager.GetInstance().reportCustomEvent(eventId, eventData);
    }
}
