/*
 * Re-exports ids from com.lorvonix.compass.R under the same names, so code in other packages can
 * name them through resources.Ids. Each field takes the R value when the class is initialized.
 */
package resources;

import com.lorvonix.compass.R;

/** The view and menu item ids that the compass screen names. */
public final class Ids {
    /**
     * The fields are alphabetical and each keeps its R name. If an id is removed or renamed in the
     * resources, the matching line here stops compiling.
     */
    public static final int accuracyLabel = R.id.accuracyLabel;
    public static final int address = R.id.address;
    public static final int altitude = R.id.altitude;
    public static final int altitudeAccuracy = R.id.altitudeAccuracy;
    public static final int altitudeLabel = R.id.altitudeLabel;
    public static final int altitudeRow = R.id.altitudeRow;
    public static final int arrowImage = R.id.arrowImage;
    public static final int bearing = R.id.bearing;
    public static final int cardinal = R.id.cardinal;
    public static final int feet = R.id.feet;
    public static final int heading = R.id.heading;
    public static final int infoLayout = R.id.infoLayout;
    public static final int kilometers = R.id.kilometers;
    public static final int latitude = R.id.latitude;
    public static final int location = R.id.location;
    public static final int longitude = R.id.longitude;
    public static final int miles = R.id.miles;
    public static final int pitch = R.id.pitch;
    public static final int pitchValue = R.id.pitchValue;
    public static final int speed = R.id.speed;
    public static final int speedUnit = R.id.speedUnit;
    public static final int targetCardinal = R.id.targetCardinal;
    public static final int targetFeet = R.id.targetFeet;
    public static final int targetHeading = R.id.targetHeading;
    public static final int targetKilometers = R.id.targetKilometers;
    public static final int targetMiles = R.id.targetMiles;
    public static final int targetSign = R.id.targetSign;
    public static final int time = R.id.time;
    public static final int toggleCompass = R.id.toggleCompass;
    /**
     * This is the same id that BaseFragment looks up to title the compass screen's toolbar.
     */
    public static final int toolbar = R.id.toolbar;
}
