/*
 * Checks whether the app holds either location permission. LocationTrackers calls this before
 * requesting updates, so the coarse permission alone is enough there, whereas StatusMonitor checks
 * only the fine one.
 */
package permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class LocationPermissions {
    /** True when the fine or the coarse location permission is granted. */
    public static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
