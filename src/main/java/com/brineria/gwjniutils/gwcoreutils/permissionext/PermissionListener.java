/*
 * onNoPermissionSucceed gets every requested permission when none is dangerous; the other three
 * methods get dangerous permissions only, split by whether each ended up granted.
 */
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import java.util.List;

/**
 * The answer to AndPermissionHelper.autoRequestPermission: exactly one method is called.
 */
public interface PermissionListener {
    void onAlwaysSucceed(List<String> granted);
    void onPartialSucceed(List<String> granted, List<String> denied);
    void onNoPermissionSucceed(List<String> list);
    void onAlwaysDenied(List<String> denied);
}
