package com.brineria.gameworks_adsdk.gwadsdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brineria.gameworks_adsdk.SdkTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GWADManagerTest extends SdkTestBase {

    @Test
    public void initializeStartsPluginsFetchesConfigAndPreloads() throws Exception {
        startConfigServer(Collections.singletonMap("inst_interval", "30"));
        listenAll();
        initializeAndWaitForPreload();
        assertTrue(GWADManager.GetInstance().isVideoAdReady());
        GWADManager.GetInstance().showInterstitialAd(activity);
        waitFor(() -> events.size() >= 2);
        assertEquals(Arrays.asList("onShowSuccess:StubAdNetwork", "onADClose:StubAdNetwork"), events);
    }
}
