/*
 * Sets up ad SDKs and shows ads for a game Activity through a lazily created shared instance.
 * initialize asks for permissions. On any success callback it reads app config and local data,
 * then on the UI thread registers the device-id library and initializes each ad SDK named by
 * GWADLocalData.getAdSrv. It then fetches the network config, and only in that request's callback
 * are ads preloaded through GWADSDKFactory. Show calls first check the loader mode (-1 is logged
 * as disabled, 9000 as skip-all), then enforce minimum gaps between shows before handing off to
 * the factory with the listeners set earlier. Activity lifecycle calls update the current Activity
 * and are forwarded to every configured SDK.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gameworks_adsdk.utils.NetworkChecker;
import com.brineria.gwjniutils.gwcoreutils.permissionext.AndPermissionHelper;
import com.brineria.gwjniutils.gwcoreutils.permissionext.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;
import com.pujiagames.oaid.DeviceIdentifier;
import com.pujiagames.oaid.IRegisterCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GWADManager
{
    /**
     * Created lazily by GetInstance; the public constructor does not register itself here.
     */
    private static GWADManager Instance     = null;

    /**
     * Activity used by getActivity, getPackageManager and the asynchronous setup steps. It is set
     * by initialize and replaced by onActivityStart and onActivityResume, and is null until one of
     * these runs.
     */
    Activity currentActivity;

    IGameworksADBannerListener      bannerListener;

    IGameworksADShowListener        showListener;

    IGameworksADRewardListener      rewardListener;

    IGameworksAdEventTrackListener  adEventTrackListener;
    IGameworksADPreloadListener     preloadListener;
    private boolean isAppValid = false;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static GWADManager GetInstance() {

        if(GWADManager.Instance == null){
            GWADManager.Instance = new GWADManager();
        }
        return GWADManager.Instance;
    }


    private boolean isSDKInitialized = false;
    /**
     * Read only in _getCustomSDK, so enableDebugOutput must run before the network SDKs are
     * initialized for enableTestMode to reach them.
     */
    private boolean isTestMode = false;
    private boolean isPreloading = false;
    /**
     * Set by preload even when the loader mode makes it return early; the show methods refuse only
     * when both this and isSDKInitialized are false.
     */
    private boolean isPreloaded = false;

    private boolean     isNetworkConfigFetched = false;
    /**
     * Remaining cellular-warning confirmations before video ads stop asking on non-Wi-Fi networks.
     * It is loaded from the stored 4G_AD_DISMISS property in preloadAd and decremented by each
     * positive click.
     */
    private int         disableTimes = 3;
    /**
     * The cellular warning dialog currently on screen, kept so a new showVideoAd call can dismiss
     * it first.
     */
    private MaterialDialog wifiCheckDialog = null;
    /**
     * Set when either dialog button is pressed, so the dismiss listener does not report a second
     * failure.
     */
    private boolean     isBtnClicked = false;
    /**
     * Minimum gap in milliseconds between interstitial shows, compared against
     * SystemClock.elapsedRealtime.
     */
    private final long mInstInterval = 10000;
    /**
     * Minimum gap in milliseconds between video requests, compared against
     * System.currentTimeMillis.
     */
    private final long mRewardInterval = 10000;
    private long            mInstTime = 0;
    private long            mRewardVideoTime = 0;
    /**
     * Time of the last attempt let through by showInterstitialAdWithTimeInterval.
     */
    private long            mTimeLock = 0;

    public GWADManager(){
    }

    /**
     * Runs once; later calls return at once. The SDK is marked initialized before any permission
     * is granted, and the rest of setup continues asynchronously from the permission callbacks.
     */
    public synchronized void initialize(final Activity pActivity)
    {
        if(this.isSDKInitialized){
            return;
        }
        GWADBannerManager.GetInstance().initialize();

        this.isSDKInitialized = true;
        this.currentActivity = pActivity;

        this.requestPermission(pActivity);
    }

    /**
     * Registers with DeviceIdentifier using the Application context. When registration completes,
     * the OAID is fetched into the cache if the device supports it, and any reported exception is
     * logged. Failures during registration, including Errors, are logged instead of thrown.
     */
    private void initializeOAID( final Activity activity){
        try {
            DeviceIdentifier.register(activity.getApplication(), new IRegisterCallback() {
                @Override
                public void onComplete(String id, Exception e) {
                    if (DeviceIdentifier.supportedOAID(activity)) {
                        getOAID();
                    }
                    if (e != null) {
                        GLog.LogError(e.toString());
                    }
                }
            });
        }catch (Throwable e){
            GLog.LogError(e.toString());
        }
    }

    /**
     * Returns false if the support check throws anything.
     */
    public synchronized boolean supportOAID(){
        boolean result = false;
        try {
            result = DeviceIdentifier.supportedOAID(this.currentActivity);
        }catch (Throwable e){
            GLog.LogError(e.toString());
        }

        return result;
    }

    /**
     * Answers from the cache once a non-empty id has been stored; otherwise it computes the id
     * again, so an empty result is retried on the next call. Never returns null: a null id becomes
     * an empty string, and any Throwable is logged and yields an empty string.
     */
    public synchronized String getOAID(){
        try {
            if (this._idCache.containsKey( "oaid")) {
                String value = this._idCache.get( "oaid");
                return (value == null) ? "" : value;
            }
            final String idValue = this._getOAIDValue();
            if (!TextUtils.isEmpty(idValue)) {
                this._idCache.put( "oaid", idValue);
            }
            return (idValue == null) ? "" : idValue;
        }
        catch (Throwable e) {
            GLog.LogError(e.toString());
            return "";
        }
    }
    /**
     * Ids keyed by name; only the oaid key is used here.
     */
    private final Map<String, String> _idCache = new HashMap<>();
    /**
     * Falls back from OAID to client id to pseudo id and takes the first non-empty value; the
     * result can still be null or empty if all three are.
     */
    private String _getOAIDValue() {
        String value = DeviceIdentifier.getOAID(this.getActivity());
        if (TextUtils.isEmpty( value)) {
            value = DeviceIdentifier.getClientId();
        }
        if (TextUtils.isEmpty( value)) {
            value = DeviceIdentifier.getPseudoID(this.getActivity());
        }
        return value;
    }

    /**
     * Each of the three success callbacks continues setup with loadSDKInstances. onAlwaysDenied
     * only logs the denied permissions, so in that case setup stops there and no SDK is
     * initialized or preloaded.
     */
    private void requestPermission(final Activity pActivity)
    {
        AndPermissionHelper.autoRequestPermission(pActivity, new PermissionListener() {
            @Override
            public void onAlwaysSucceed(List<String> list) {
                GLog.Log("应用获取了一部分权限");
                if (list != null) {
                    for (String p : list) {
                        GLog.LogWarning("应用成功获取权限 " + p);
                    }
                }
                loadSDKInstances(pActivity);
            }

            @Override
            public void onPartialSucceed(List<String> list, List<String> list1) {
                GLog.Log("应用获取了一部分权限");
                if (list != null) {
                    for (String p : list) {
                        GLog.LogWarning("应用成功获取权限 " + p);
                    }
                }
                loadSDKInstances(pActivity);
            }

            @Override
            public void onNoPermissionSucceed(List<String> list) {
                loadSDKInstances(pActivity);
            }

            @Override
            public void onAlwaysDenied(List<String> list) {
                if (list != null) {
                    for (String p : list) {
                        GLog.LogWarning("应用拒绝了权限 " + p);
                    }
                }
            }
        });
    }

    /**
     * Both config stores must be read before the UI-thread step, because _getCustomSDK reads the
     * loader mode and the ad source list from them.
     */
    private void loadSDKInstances(Activity pActivity)
    {
        GWADAppConfig.GetInstance().readConfig(pActivity);
        GWADLocalData.GetInstance().readConfig(pActivity);

        this.getCustomSDKOnUIThread();
    }

    /**
     * Does nothing when the activity or the message is null; otherwise posts the toast to the UI
     * thread.
     */
    private void showToast(final Activity pActivity, final CharSequence msg)
    {
        if (null == pActivity || null == msg) {
            return;
        }

        pActivity.runOnUiThread(new Runnable()
        {
            public void run() {
                Toast.makeText(pActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts OAID registration and then SDK initialization, in that order, to the current
     * Activity's UI thread.
     */
    private void getCustomSDKOnUIThread()
    {
        this.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GWADManager.this.initializeOAID(GWADManager.this.getActivity());
                GWADManager.this._getCustomSDK();
            }
        });
    }

    /**
     * Initializes each SDK listed by getAdSrv in list order, passing test mode on, then saves
     * local properties and requests the network config. Preloading happens only in that request's
     * callback, which marks the config fetched and saves properties again before preloading.
     */
    private void _getCustomSDK()
    {
        {
            //build version
            if (GWADAppConfig.GetInstance().isTestBuild()) {
                GWADBox.enableDebugOutput();
            }
            // These mode checks only log; the actual skipping is done in preload and in the show
            // methods.
            if (GWADAppConfig.GetInstance().getLoaderMode(this.getActivity()) == -1) {
                GLog.LogWarning("[GWADManager]当前LoaderMode 为 GWADAppConfig.ADLOADER_MODE_DISABLED");
            }
            if (GWADAppConfig.GetInstance().getLoaderMode(this.getActivity()) == 9000) {
                GLog.LogWarning("[GWADManager]当前LoaderMode 为 GWADAppConfig.ADLOADER_MODE_ALLSKIP");
            }
            List<String> networkAdSrv = GWADLocalData.GetInstance().getAdSrv();

            GLog.Log(String.format("[GWADManager]Local AD PLUGINS :%s", FrameworkUtils.StringJoin(",", networkAdSrv)));
            for (String sdkname : networkAdSrv) {
                IGameworksADTemplate sdk = GWADSDKFactory.getCustomADSDK(sdkname);
                if (isTestMode) {
                    sdk.enableTestMode();
                }
                sdk.initComponents(this.getActivity());
            }
        }

        GWADLocalData.GetInstance().writeAllProperty(GWADManager.this.getActivity());

        GWADLocalData.GetInstance().requestNetworkConfig(new IGameworksADRequestCallback() {
            @Override
            public void Invoke() {
                GWADManager.this.isNetworkConfigFetched = true;
                GWADLocalData.GetInstance().writeAllProperty(GWADManager.this.getActivity());

                GWADManager.this.preload_Internal();
            }
        });
    }

    /**
     * Caches the OAID when supported before preloading; exceptions are logged and other Throwables
     * are ignored. The listener passed on only logs each preload outcome.
     */
    private void preload_Internal(){

        try {
            if (DeviceIdentifier.supportedOAID(this.getActivity())) {
                getOAID();
            }
        } catch (Exception e) {
            GLog.LogError(e.toString());
        }catch (Throwable e){

        }
        this.preloadAd(this.getActivity(), new IGameworksADPreloadListener() {
            @Override
            public void onPreloadSuccess(String adname) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadSuccess %s", adname));
            }

            @Override
            public void onPreloadFailed(String adname, String msg) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadFailed %s %s", adname, msg));
            }

            @Override
            public void onInstADLoaded(String adname) {
                GLog.Log(String.format("GWADManager::preloadAd - onInstADLoaded %s", adname));
            }

            @Override
            public void onVideoADLoaded(String adname) {
                GLog.Log(String.format("GWADManager::preloadAd - onVideoADLoaded %s", adname));
            }

            @Override
            public void onBannerLoaded(String adname) {
                GLog.Log(String.format("GWADManager::preloadAd - onBannerLoaded %s", adname));
            }
        });
    }


    /**
     * Also turns on test mode for SDKs that are initialized after this call.
     */
    public void enableDebugOutput(){
        GLog.EnableDebugOutput(true);
        this.isTestMode = true;
    }

    public void enableDebugOutput(boolean state){
        GLog.EnableDebugOutput(state);
        this.isTestMode = state;
    }

    /**
     * Requires currentActivity to be set, or a NullPointerException is thrown.
     */
    public PackageManager getPackageManager(){
        return this.currentActivity.getApplicationContext().getPackageManager();
    }

    /**
     * Reloads the confirmation counter from storage before each preload.
     */
    private void preloadAd(Activity pActivity, IGameworksADPreloadListener preloadListener) {
        if (!this.isSDKInitialized) {
            GLog.LogError("Please call GWADManager preload. initialize first");
            return;
        }
        // The stored value must be an integer string, or Integer.parseInt throws. The default "3"
        // gives three confirmations.
        this.disableTimes = Integer.parseInt(GWADLocalData.GetInstance().readProperty("4G_AD_DISMISS", "3"));
        this.preload(pActivity,preloadListener);
    }

    public void setBannerListener(IGameworksADBannerListener listener)
    {
        this.bannerListener = listener;
    }

    public void setAdListener(IGameworksADShowListener listener){
        this.showListener=listener;
    }

    public void setRewardListener(IGameworksADRewardListener listener){
        this.rewardListener=listener;
    }

    public void setAdEventTrackListener(IGameworksAdEventTrackListener listener){
        this.adEventTrackListener = listener;
    }

    /**
     * Both flags are set before the mode checks, so in disabled or skip-all mode the manager
     * counts as preloaded although nothing was loaded. Otherwise the banner gravity is applied
     * before the factory starts preloading.
     */
    private synchronized void preload(Activity pActivity,IGameworksADPreloadListener preloadListener ) {
        this.isPreloading = true;
        this.isPreloaded = true;

        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == -1) {
            //禁用模式：不预加载广告
            return;
        }
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == 9000) {
            //全部跳过模式：不预加载广告
            return;
        }

        GWADSDKFactory.getInstance().UpdateBannerGravity();
        GWADSDKFactory.getInstance().preloadAd(pActivity, preloadListener);
    }

    public synchronized boolean isVideoAdReady() {
        return GWADSDKFactory.getInstance().isVideoAdReady();
    }

    public synchronized boolean isInstAdReady() {
        return GWADSDKFactory.getInstance().isInstAdReady();
    }

    public synchronized void setBannerLayoutGravity(int gravityFlag){
        GWADSDKFactory.getInstance().setBannerLayoutGravity(gravityFlag);
    }

    /**
     * In disabled mode this returns without notifying bannerListener; skip-all mode is not checked
     * for banners.
     */
    public synchronized void showBannerAd(final Activity pActivity)
    {
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == -1) {
            return;
        }
        GWADSDKFactory.getInstance().showBannerAd(pActivity,this.bannerListener);
    }

    public synchronized void hideBannerAd(Activity pActivity) {

        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == -1) {
            return;
        }

        GWADSDKFactory.getInstance().closeBannerAd(pActivity);
    }

    public synchronized void reloadBannerAd(Activity pActivity) {
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == -1) {
            return;
        }
        GWADSDKFactory.getInstance().reloadBanner(pActivity);
    }

    /**
     * Checks run in this order: skip-all reports success without showing anything, disabled
     * reports failure, and the initialization check returns with only a log. Current properties
     * are saved before the throttle check.
     */
    public synchronized void showInterstitialAd(final Activity pActivity) {

        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == 9000) {
            GLog.LogWarning("[GWADManager] Current Loader Mode = GWADAppConfig.ADLOADER_MODE_ALLSKIP, skip ad");
            if (this.showListener != null) {
                this.showListener.onShowSuccess("ok");
            }
            return;
        }
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == -1) {
            if (this.showListener != null) {
                this.showListener.onShowFailed("fail", "ADLOADER DISABLED");
            }
            return;
        }
        if (!this.isSDKInitialized && !this.isPreloaded) {
            GLog.LogError("GWADManager::showInterstitialAd() - Please call GWADManager preload. initialize first");
            return;
        }
        GLog.Log("GWADManager::showInterstitialAd() - Calling showInterstitialAd");
        GWADLocalData.GetInstance().writeAllProperty(this.getActivity());

        try {
            long currentTime = SystemClock.elapsedRealtime();
            // mInstTime starts at 0, so the first show passes once device uptime exceeds 10 s.
            // Example: after a show at 50000 ms, a call at 58000 fails with the too-short-interval
            // message (8000 is not above 10000), while a call at 60001 shows. The time is read
            // again after showAd returns, so the gap counts from then.
            if (( currentTime - this.mInstTime)> this.mInstInterval) {
                GWADSDKFactory.getInstance().showAd(pActivity,"inst",this.showListener, null);
                this.mInstTime = SystemClock.elapsedRealtime();
            } else {
                if (this.showListener != null) {
                    this.showListener.onShowFailed("fail", "两个插屏广告间隔事件太短，跳过这次展示，每次广告展示不要短于10秒钟");
                }
            }
        } catch (Exception e) {
            // Any exception from showAd becomes an onShowFailed with the reason error.
            e.printStackTrace();

            if (this.showListener != null) {
                this.showListener.onShowFailed("fail", "error");
            }
        }
    }

    /**
     * Does nothing and notifies no listener inside the interval. With the default inst_interval of
     * 180 the gap is 180000 ms; 60 is the fallback passed to tryParseInteger. The lock is taken
     * before showInterstitialAd runs, so a throttled or failed inner attempt still starts a new
     * interval.
     */
    public synchronized void showInterstitialAdWithTimeInterval(final Activity pActivity){
        String interval  = GWADLocalData.GetInstance().readProperty("inst_interval", "180");
        long intervalTs = GWADLocalData.tryParseInteger(interval, 60) * 1000L;
        long tickTs = SystemClock.elapsedRealtime();
        if(tickTs - this.mTimeLock > intervalTs){
            this.mTimeLock = SystemClock.elapsedRealtime();
            this.showInterstitialAd(pActivity);
        }
    }

    /**
     * A JSON string that fails to convert is reported with an empty parameter map instead of being
     * dropped.
     */
    public void reportCustomEvent(String eventName, String eventParamJsonStr){
        Map<String, String> param = new HashMap<>();
        try {
            param = FrameworkUtils.JsonMapConverter(eventParamJsonStr);
        }catch (Exception e){
            e.printStackTrace();
            param = new HashMap<>();
        }
        GWADSDKFactory.getInstance().reportCustomEvent(eventName, param);
    }

    public void reportCustomEvent(String eventName, Map<String, String> param){
        GWADSDKFactory.getInstance().reportCustomEvent(eventName, param);
    }

    /**
     * Dismisses any leftover cellular dialog, then applies the same mode checks as
     * showInterstitialAd, except that skip-all reports success, completion and close in turn.
     */
    public synchronized void showVideoAd(final Activity pActivity)
    {
        if (this.wifiCheckDialog != null)
        {
            this.wifiCheckDialog.dismiss();
            this.wifiCheckDialog = null;
        }
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == 9000) {
            GLog.LogWarning("[GWADManager] Current Loader Mode = GWADAppConfig.ADLOADER_MODE_ALLSKIP, skip ad");
            if (this.showListener != null) {
                this.showListener.onShowSuccess("ok");
                this.showListener.onADComplete("ok");
                this.showListener.onADClose("ok");
            }
            return;
        }
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == -1) {
            if (this.showListener != null) {
                this.showListener.onShowFailed("fail", "ADLOADER DISABLED");
            }
            return;
        }
        // Uses wall-clock time, and a gap equal to the limit counts as too soon. Example: after a
        // request at t, a request at t+10000 fails and one at t+10001 goes ahead. The time is
        // stored before the dialog or the show, so a cancelled dialog still starts the 10-second
        // gap.
        if (System.currentTimeMillis() - this.mRewardVideoTime <= this.mRewardInterval) {
            if (this.showListener != null) {
                this.showListener.onShowFailed("fail", "两个视屏广告间隔事件太短，跳过这次展示，每次广告展示不要短于10秒钟");
            }
            return;
        }
        this.mRewardVideoTime = System.currentTimeMillis();

        // Clamped so that a negative stored count behaves like zero.
        if(this.disableTimes < 0){
            this.disableTimes = 0;
        }
        // Wi-Fi is checked again on the UI thread: off Wi-Fi a confirmation dialog is shown, on
        // Wi-Fi the ad is shown directly. The else branch, which shows the ad without asking, is
        // taken only when the counter is zero, a show listener is set and there is no Wi-Fi.
        if(this.disableTimes > 0 || this.showListener == null || NetworkChecker.isNetworkWifi(pActivity)){
            // Reset for this dialog, so its dismiss listener can tell a button press apart from a
            // touch outside.
            this.isBtnClicked = false;
            pActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkChecker.isNetworkWifi(pActivity)) {
                        final MaterialDialog wifiCheckDialog = new MaterialDialog(pActivity)
                                .setTitle(pActivity.getString(R.string.gw_str_cellular_warning_title))
                                .setMessage(pActivity.getString(R.string.gw_str_cellular_warning));
                        GWADManager.this.wifiCheckDialog = wifiCheckDialog;

                        wifiCheckDialog.setCanceledOnTouchOutside(true)
                                .setPositiveButton(pActivity.getString(R.string.gw_str_cellular_warning_p), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isBtnClicked = true;
                                        // Each confirmation uses up one count and is persisted at
                                        // once. With the default of 3, after three confirmations
                                        // the count is 0 and, with a show listener set, later
                                        // cellular requests skip the dialog.
                                        disableTimes -= 1;
                                        wifiCheckDialog.dismiss();

                                        GWADLocalData.GetInstance().writeProperty("4G_AD_DISMISS", Integer.toString(disableTimes));
                                        GWADLocalData.GetInstance().writeAllProperty(getActivity());

                                        showVideoAdInternal(pActivity);
                                    }
                                })
                                .setNegativeButton(pActivity.getString(R.string.gw_str_cellular_warning_n), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isBtnClicked = true;
                                        wifiCheckDialog.dismiss();
                                        if(showListener != null) {
                                            showListener.onShowFailed("fail", "not wifi, user cancel");
                                        }
                                    }
                                })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // Reports a cancel only when no button was pressed, which covers
                            // dismissal by touching outside the dialog.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(showListener != null && !isBtnClicked){
                                    showListener.onShowFailed("fail", "not wifi, user cancel");
                                }
                            }
                        });
                        wifiCheckDialog.show();
                    }else{
                        showVideoAdInternal(pActivity);
                    }
                }
            });
        }else{
            showVideoAdInternal(pActivity);
        }
    }

    /**
     * Not synchronized; it can run from the dialog button on the UI thread. An exception from
     * showAd notifies both the show listener and the reward listener.
     */
    private void showVideoAdInternal(final Activity pActivity) {
        if (!this.isSDKInitialized && !this.isPreloaded) {
            GLog.LogError("GWADManager::showVideoAd() - Please call GWADManager preload. initialize first");
            return;
        }
        GLog.Log("GWADManager::showVideoAd() - Calling showVideoAd");

        try {
            GWADSDKFactory.getInstance().showAd(pActivity,"video",this.showListener,this.rewardListener);


        } catch (Exception e) {
            e.printStackTrace();
            if (this.showListener != null) {
                this.showListener.onShowFailed("fail", "error");
            }

            if(this.rewardListener != null){
                this.rewardListener.onADRewardFailed("fail","error");
            }
        }
    }

    /**
     * Opens the factory's test panel on the UI thread after the same initialization check used by
     * the show methods.
     */
    public synchronized void showTestPanel(final Activity pActivity) {
        if (!this.isSDKInitialized && !this.isPreloaded) {
            GLog.LogError("GWADManager::showTestPanel() - Please call GWADManager preload. initialize first");
            return;
        }

        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GWADSDKFactory.getInstance().showTestPanel(pActivity);
            }
        });
    }


    public Activity getActivity()
    {
        return this.currentActivity;
    }

    /**
     * Start and resume also make the given Activity current for later calls. Each lifecycle method
     * forwards the event to the SDKs in getAdSrv order. An exception ends the loop and is
     * swallowed, so SDKs after the one that threw do not get that event.
     */
    public void onActivityStart(Activity pActivity)
    {
        this.currentActivity = pActivity;
        try{
            List<String> networkAdSrv = GWADLocalData.GetInstance().getAdSrv();

            for (String sdkname : networkAdSrv) {
                IGameworksADTemplate sdk = GWADSDKFactory.getCustomADSDK(sdkname);
                sdk.onActivityStart(pActivity);
            }
        }catch (Exception e){

        }
    }

    public void onActivityStop(Activity pActivity) {
        try {
            List<String> networkAdSrv = GWADLocalData.GetInstance().getAdSrv();

            for (String sdkname : networkAdSrv) {
                IGameworksADTemplate sdk = GWADSDKFactory.getCustomADSDK(sdkname);
                sdk.onActivityStop(pActivity);
            }
        } catch (Exception e) {

        }
    }
    public void onActivityPause(Activity pActivity)
    {
        try {
            List<String> networkAdSrv = GWADLocalData.GetInstance().getAdSrv();

            for (String sdkname : networkAdSrv) {
                IGameworksADTemplate sdk = GWADSDKFactory.getCustomADSDK(sdkname);
                sdk.onActivityPause(pActivity);
            }
        } catch (Exception e) {

        }
    }

    public void onActivityResume(Activity pActivity)
    {
        this.currentActivity = pActivity;
        try {
            List<String> networkAdSrv = GWADLocalData.GetInstance().getAdSrv();

            for (String sdkname : networkAdSrv) {
                IGameworksADTemplate sdk = GWADSDKFactory.getCustomADSDK(sdkname);
                sdk.onActivityResume(pActivity);
            }
        } catch (Exception e) {

        }
    }

    public void onActivityDestroy(Activity pActivity)
    {
        try {
            List<String> networkAdSrv = GWADLocalData.GetInstance().getAdSrv();
            for (String sdkname : networkAdSrv) {
                IGameworksADTemplate sdk = GWADSDKFactory.getCustomADSDK(sdkname);
                sdk.onActivityDestroy(pActivity);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs the task inline when already on the main thread and otherwise posts it to the main
     * looper; a null runnable is ignored.
     */
    public void runOnMainThread(final Runnable runnable) {
        if(null == runnable){
            return;
        }
        if(Looper.getMainLooper().getThread() ==
                Thread.currentThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

}
