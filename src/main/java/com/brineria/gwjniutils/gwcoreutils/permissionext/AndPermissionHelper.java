/*
 * autoRequestPermission reads the permissions the manifest asks for and keeps those the system
 * marks dangerous. It answers at once when none is dangerous or all are already granted. Otherwise
 * it adds a PermissionFragment carrying the listener and both lists, and the fragment asks for the
 * missing ones when it is created. In onRequestPermissionsResult the fragment sorts the dangerous
 * list into granted and denied, removes itself and calls the listener once.
 */
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions that the manifest requests and are not granted yet. A
 * headless fragment receives the answer.
 */
public class AndPermissionHelper {
    public static final String FRAGMENT_TAG = "AndPermissionHelper";
    /**
     * onRequestPermissionsResult drops results that carry any other request code.
     */
    private static final int REQUEST_CODE = 3839;

    public static void autoRequestPermission(Activity activity, PermissionListener listener) {
        List<String> requested = new ArrayList<>();
        List<String> dangerous = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    requested.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the requested list stays empty and the listener
            // hears onNoPermissionSucceed with that empty list.
            e.printStackTrace();
        }
        for (String permission : requested) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                if (info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                    dangerous.add(permission);
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission that the system does not know is not a dangerous one.
            }
        }
        // For example, dangerous [CAMERA, RECORD_AUDIO] with only CAMERA granted leaves missing as
        // [RECORD_AUDIO], and that case goes to the fragment.
        if (dangerous.isEmpty()) {
            listener.onNoPermissionSucceed(requested);
        } else if (missing.isEmpty()) {
            listener.onAlwaysSucceed(dangerous);
        } else {
            PermissionFragment fragment = new PermissionFragment();
            fragment.listener = listener;
            fragment.dangerous = dangerous;
            fragment.missing = missing;
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state.
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public static class PermissionFragment extends Fragment {
        PermissionListener listener;
        List<String> dangerous;
        List<String> missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The lists are set by the helper, not saved in arguments, so a fragment made without
            // them requests nothing.
            if (this.missing != null) {
                this.requestPermissions(this.missing.toArray(new String[0]), REQUEST_CODE);
            }
        }

        /**
         * Reports all, some or none of the dangerous permissions granted, counting those granted
         * before the request.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || this.listener == null) {
                return;
            }
            // Starts from every dangerous permission, so those granted before the request count as
            // granted; only permissions denied in this result are moved out. Continuing the
            // example, denying RECORD_AUDIO gives granted [CAMERA], denied [RECORD_AUDIO] and
            // onPartialSucceed.
            List<String> granted = new ArrayList<>(this.dangerous);
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted.remove(permissions[i]);
                    denied.add(permissions[i]);
                }
            }
            PermissionListener answer = this.listener;
            // Clearing the listener before removing the fragment makes any later result return
            // early, so the listener is called at most once.
            this.listener = null;
            this.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                answer.onAlwaysSucceed(granted);
            } else if (granted.isEmpty()) {
                answer.onAlwaysDenied(denied);
            } else {
                answer.onPartialSucceed(granted, denied);
            }
        }
    }
}
