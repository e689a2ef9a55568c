/*
 * Stand-in for an ad network's plugin (no ad network is here). A preload marks its interstitial,
 * video and banner loaded; a show reports success, then complete and reward for a video, then
 * close, and loads again; a show with nothing loaded fails. Its banner is a placeholder view, one
 * solid colour with the word "AD". Each call is written to the log, tag "StubAdNetwork".
 */
package adnetwork;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBannerManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;

public class StubAdNetwork implements IGameworksADTemplate {
    private static final String TAG = "StubAdNetwork";

    private boolean instLoaded = false;
    private boolean videoLoaded = false;
    private boolean bannerLoaded = false;
    private IGameworksADBannerListener bannerListener = null;

    private String name() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void enableTestMode() {
        Log.i(TAG, name() + " enableTestMode");
    }

    @Override
    public void initComponents(Activity pActivity) {
        Log.i(TAG, name() + " initComponents");
    }

    @Override
    public synchronized void preloadAd(Activity pActivity, IGameworksADPreloadListener preloadListener) {
        this.instLoaded = true;
        this.videoLoaded = true;
        this.bannerLoaded = true;
        if (preloadListener != null) {
            preloadListener.onInstADLoaded(name());
            preloadListener.onVideoADLoaded(name());
            preloadListener.onBannerLoaded(name());
            preloadListener.onPreloadSuccess(name());
        }
    }

    @Override
    public synchronized boolean isInstAdReady() {
        return this.instLoaded;
    }

    @Override
    public synchronized boolean isVideoAdReady() {
        return this.videoLoaded;
    }

    @Override
    public synchronized void showInterstitialAd(Activity pActivity, IGameworksADShowListener showListener) {
        this.showAd(pActivity, this.instLoaded, false, showListener, null);
    }

    @Override
    public synchronized void showVideoAd(Activity pActivity, IGameworksADShowListener showListener,
                                         IGameworksADRewardListener rewardListener) {
        this.showAd(pActivity, this.videoLoaded, true, showListener, rewardListener);
    }

    /**
     * Plays the ad's events on the UI thread. The ad that was shown is loaded again at once.
     */
    private void showAd(Activity pActivity, final boolean loaded, final boolean isVideo,
                        final IGameworksADShowListener showListener, final IGameworksADRewardListener rewardListener) {
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    if (showListener != null) {
                        showListener.onShowFailed(name(), "nothing loaded");
                    }
                    if (rewardListener != null) {
                        rewardListener.onADRewardFailed(name(), "nothing loaded");
                    }
                    return;
                }
                if (showListener != null) {
                    showListener.onShowSuccess(name());
                    if (isVideo) {
                        showListener.onADComplete(name());
                    }
                }
                if (rewardListener != null) {
                    rewardListener.onADRewardSuccess(name());
                }
                if (showListener != null) {
                    showListener.onADClose(name());
                }
            }
        });
    }

    @Override
    public synchronized void showBannerAd(final Activity pActivity, final IGameworksADBannerListener bannerListener) {
        this.bannerListener = bannerListener;
        if (!this.bannerLoaded) {
            if (bannerListener != null) {
                bannerListener.onBannerError(name() + " banner not loaded");
            }
            return;
        }
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView banner = new TextView(pActivity);
                banner.setText("AD");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(0xE0, 0x6C, 0x00));
                banner.setMinimumWidth(640);
                banner.setMinimumHeight(100);
                GWADBannerManager.GetInstance().showBanner(pActivity, banner);
                if (bannerListener != null) {
                    bannerListener.onBannerShow(name());
                }
            }
        });
    }

    @Override
    public synchronized void closeBannerAd(Activity pActivity) {
        GWADBannerManager.GetInstance().hideBanner();
        if (this.bannerListener != null) {
            this.bannerListener.onBannerClose(name());
        }
    }

    @Override
    public synchronized void reloadBanner(Activity pActivity) {
        this.bannerLoaded = true;
        if (this.bannerListener != null) {
            this.bannerListener.onBannerLoaded(name());
        }
    }

    @Override
    public void onActivityStart(Activity pActivity) {
        Log.i(TAG, name() + " onActivityStart " + pActivity.getLocalClassName());
    }

    @Override
    public void onActivityStop(Activity pActivity) {
        Log.i(TAG, name() + " onActivityStop " + pActivity.getLocalClassName());
    }

    @Override
    public void onActivityPause(Activity pActivity) {
        Log.i(TAG, name() + " onActivityPause " + pActivity.getLocalClassName());
    }

    @Override
    public void onActivityResume(Activity pActivity) {
        Log.i(TAG, name() + " onActivityResume " + pActivity.getLocalClassName());
    }

    @Override
    public void onActivityDestroy(Activity pActivity) {
        Log.i(TAG, name() + " onActivityDestroy " + pActivity.getLocalClassName());
    }
}
