/*
 * Checks when SDK initialization goes on to load its ad plugins, with a non-empty ad server list
 * in local data taken as the sign that loading happened. Before each test, two permissions are
 * registered as dangerous with Robolectric's package manager. Each test then sets which
 * permissions the app requests and calls initialize. When an answer is needed, the test finds the
 * helper's fragment by tag and delivers the permission result to it directly.
 */
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.brineria.gameworks_adsdk.SdkTestBase;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;

import org.junit.Before;
import org.junit.Test;

/**
 * The SDK's start waits on the permission answer: every answer but "all denied" loads the plugins.
 */
public class AndPermissionHelperTest extends SdkTestBase {
    /**
     * These are the permissions the package manager is told are dangerous, and that the tests
     * request or grant.
     */
    private static final String[] DANGEROUS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** A device knows these as dangerous permissions; Robolectric's package manager is told so. */
    @Before
    public void declareDangerousPermissions() {
        for (String name : DANGEROUS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    private boolean pluginsLoaded() {
        return !GWADLocalData.GetInstance().getAdSrv().isEmpty();
    }

    /**
     * INTERNET is included alongside the two dangerous permissions. Only the two dangerous ones
     * are answered.
     */
    private void initializeAndAnswer(int... grantResults) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET, DANGEROUS[0], DANGEROUS[1]};
        GWADManager.GetInstance().initialize(activity);
        // Idling lets the helper add its fragment, and the check below confirms that nothing loads
        // before the answer arrives.
        shadowOf(Looper.getMainLooper()).idle();
        AndPermissionHelper.PermissionFragment fragment = (AndPermissionHelper.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag(AndPermissionHelper.FRAGMENT_TAG);
        assertFalse(pluginsLoaded());
        fragment.onRequestPermissionsResult(3839, DANGEROUS, grantResults);
        // Idling after the answer runs the loading work that the result triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWhenNoDangerousPermissionIsRequested() {
        // When nothing dangerous is requested, loading happens inside initialize itself, with no
        // looper idle needed.
        GWADManager.GetInstance().initialize(activity);
        assertTrue(pluginsLoaded());
    }

    @Test
    public void startsWhenAllAreGrantedAlready() {
        // Permissions that are already granted also load at once, without a request.
        shadowOf(app).grantPermissions(DANGEROUS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                DANGEROUS;
        GWADManager.GetInstance().initialize(activity);
        assertTrue(pluginsLoaded());
    }

    @Test
    public void startsWhenSomeAreGrantedAfterTheRequest() {
        initializeAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertTrue(pluginsLoaded());
        // Once answered, the fragment is removed from the activity.
        assertNull(activity.getFragmentManager().findFragmentByTag(AndPermissionHelper.FRAGMENT_TAG));
    }

    @Test
    public void loadsNoPluginWhenAllAreDenied() {
        initializeAndAnswer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // When every permission is denied, loading never starts.
        assertFalse(pluginsLoaded());
    }
}
