/*
 * Reads the device's location setting through LocationManagerCompat. StatusMonitor asks it again
 * on each setting broadcast.
 */
package location;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

public final class LocationStatus {
    /** True when the device's location setting is on. */
    public static boolean isEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled(
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }
}
