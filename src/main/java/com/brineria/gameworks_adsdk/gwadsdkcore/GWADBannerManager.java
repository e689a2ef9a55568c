/*
 * Tracks at most one banner view and its gravity. Plugins hand their view to showBanner, and
 * GWADSDKFactory pushes gravity changes through setGravity. Fields change at once under the
 * instance lock. View changes are handed to GWADManager.runOnMainThread, with values copied into
 * locals so that each task uses the state of its own call.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the one banner view that plugins place over the activity's content, at the banner
 * gravity. View work runs on the main thread.
 */
public class GWADBannerManager {
    private static GWADBannerManager Instance = null;
    static final int DEFAULT_GRAVITY = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * Kept even with no banner showing, so the next showBanner uses it.
     */
    private int gravity = DEFAULT_GRAVITY;
    private View bannerView = null;

    public static synchronized GWADBannerManager GetInstance() {
        if (GWADBannerManager.Instance == null) {
            GWADBannerManager.Instance = new GWADBannerManager();
        }
        return GWADBannerManager.Instance;
    }

    /**
     * Forgets a banner kept from before and goes back to the default gravity, bottom and centred.
     */
    public synchronized void initialize() {
        this.bannerView = null;
        this.gravity = DEFAULT_GRAVITY;
    }

    public synchronized void setGravity(final int gravityFlag) {
        this.gravity = gravityFlag;
        final View view = this.bannerView;
        if (view == null) {
            return;
        }
        GWADManager.GetInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(newLayoutParams(gravityFlag));
            }
        });
    }

    /**
     * Puts the view over the activity's content, in place of the banner shown before.
     */
    public synchronized void showBanner(final Activity pActivity, final View view) {
        // Hiding first keeps a single banner: the old view's removal is requested before the new
        // view is added.
        this.hideBanner();
        this.bannerView = view;
        final int gravityFlag = this.gravity;
        GWADManager.GetInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                pActivity.addContentView(view, newLayoutParams(gravityFlag));
            }
        });
    }

    public synchronized void hideBanner() {
        final View view = this.bannerView;
        this.bannerView = null;
        if (view == null) {
            return;
        }
        GWADManager.GetInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null parent means the view was never attached or is already gone, so there is
                // nothing to remove.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
    }

    /**
     * The banner keeps its own size and is placed by gravity within the content frame.
     */
    private static FrameLayout.LayoutParams newLayoutParams(int gravityFlag) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityFlag);
    }
}
