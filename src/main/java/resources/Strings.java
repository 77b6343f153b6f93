/*
 * Re-exports the compass screen's string ids from the app's R class. It is a separate class from
 * res.Strings, which holds the service's names.
 */
package resources;

import com.lorvonix.compass.R;

/** The string resources that the compass screen names. */
public final class Strings {
    public static final int compassActive = R.string.compassActive;
    public static final int compassInactive = R.string.compassInactive;
    public static final int compassTitle = R.string.compassTitle;
    /**
     * These two units are the strings LocationFormatter.formatAltitude appends for unit 1 and unit
     * 0 respectively.
     */
    public static final int imperialAccuracyUnit = R.string.imperialAccuracyUnit;
    public static final int locationPlaceholder = R.string.locationPlaceholder;
    public static final int metricAccuracyUnit = R.string.metricAccuracyUnit;
    public static final int noSpeed = R.string.noSpeed;
    public static final int noTime = R.string.noTime;
    public static final int notAvailable = R.string.notAvailable;
}
