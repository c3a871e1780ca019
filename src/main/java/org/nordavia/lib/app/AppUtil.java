/*
 * Checks through the package manager whether a package is installed.
 */
package org.nordavia.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * True when the package manager knows the package.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; flags 0 asks for no extra detail.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
