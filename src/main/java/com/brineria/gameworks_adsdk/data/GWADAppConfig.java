/*
 * Holds four settings read from the application's manifest meta-data: a test-build flag, a loader
 * mode, an HTTPS flag and the config server URL. One shared instance is made on the first
 * GetInstance call. readConfig fills every field at once and marks the config read, and until then
 * the getters return the field defaults. Only getLoaderMode reads the config on demand; the other
 * getters rely on readConfig having run already. All access is synchronized on the instance.
 */
package com.brineria.gameworks_adsdk.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brineria.gameworks_adsdk.utils.GLog;

/**
 * The app's settings from the manifest's application meta-data.
 */
public class GWADAppConfig {
    private static GWADAppConfig Instance = null;

    private boolean isConfigRead = false;
    private boolean isTestBuild = false;
    private int loaderMode = 0;
    private boolean useHttps = false;
    private String configUrl = "";

    public static synchronized GWADAppConfig GetInstance() {
        if (GWADAppConfig.Instance == null) {
            GWADAppConfig.Instance = new GWADAppConfig();
        }
        return GWADAppConfig.Instance;
    }

    /**
     * The application meta-data, or an empty bundle if the package lookup fails.
     */
    static Bundle readMetaData(Context context) {
        // A missing package and missing meta-data both end as an empty bundle, so callers such as
        // GWADLocalData can read keys without null checks and get each key's default.
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            GLog.LogError(e.toString());
        }
        return (metaData == null) ? new Bundle() : metaData;
    }

    /**
     * Each call overwrites all four fields, so a later call picks up changed meta-data.
     */
    public synchronized void readConfig(Context context) {
        Bundle metaData = readMetaData(context);
        this.isTestBuild = metaData.getBoolean("gameworks_test_build", false);
        this.loaderMode = metaData.getInt("gameworks_loader_mode", 0);
        this.useHttps = metaData.getBoolean("gameworks_use_https", false);
        this.configUrl = metaData.getString("gameworks_config_url", "");
        this.isConfigRead = true;
    }

    public synchronized boolean isTestBuild() {
        return this.isTestBuild;
    }

    /**
     * 0 normal, -1 disabled, 9000 all-skip. Reads the config first when readConfig has not run
     * yet, since a show can come before initialize has finished.
     */
    public synchronized int getLoaderMode(Activity pActivity) {
        if (!this.isConfigRead) {
            this.readConfig(pActivity);
        }
        return this.loaderMode;
    }

    public synchronized boolean useHttps() {
        return this.useHttps;
    }

    public synchronized String getConfigUrl() {
        return this.configUrl;
    }
}
