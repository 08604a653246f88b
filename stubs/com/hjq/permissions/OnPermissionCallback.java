// Stand-in for XXPermissions' OnPermissionCallback (XXPermissions is not served by any registry).
// Java on purpose: its List parameters are platform types, so the app's Kotlin overrides may declare
// them nullable or not. onGranted gets the granted permissions and whether all asked for were granted;
// onDenied gets the refused ones and whether any was refused for good ("don't ask again").
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
