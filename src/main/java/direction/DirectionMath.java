package direction;

import android.hardware.GeomagneticField;
import android.location.Location;

public final class DirectionMath {
    private static final double EARTH_RADIUS_KM = 6371;

    /** The great-circle distance on the Earth that the angle spans. */
    public static int kilometers(float degrees) {
        return (int) (Math.toRadians(Math.abs(degrees)) * EARTH_RADIUS_KM);
    }

    public static int miles(float degrees) {
        return (int) (Math.toRadians(Math.abs(degrees)) * EARTH_RADIUS_KM / 1.609344);
    }

    public static int feet(float degrees) {
        return (int) (Math.toRadians(Math.abs(degrees)) * EARTH_RADIUS_KM * 1000 / 0.3048);
    }

    /** The inclination of a field vector in the Earth's frame, in degrees. */
    public static float pitch(float[] fieldInEarthFrame) {
        return fromValues(fieldInEarthFrame)[1];
    }

    /** The angle to turn from the heading to true north at the location, -180..180. */
    public static float bearingToTarget(float heading, Location location) {
        float trueHeading = correctedHeading(heading, location);
        return trueHeading > 180 ? 360 - trueHeading : -trueHeading;
    }

    /** The true heading: the magnetic heading plus the declination at the location, 0..360. */
    public static float correctedHeading(float heading, Location location) {
        GeomagneticField field = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(), location.getTime());
        return ((heading + field.getDeclination()) % 360 + 360) % 360;
    }

    /**
     * The strength of a field vector in the Earth's frame (x east, y north, z up) and its
     * inclination in degrees, positive where the field points down.
     */
    public static float[] fromValues(float[] values) {
        double horizontal = Math.hypot(values[0], values[1]);
        return new float[] {
                (float) Math.hypot(horizontal, values[2]),
                (float) Math.toDegrees(Math.atan2(-values[2], horizontal)) };
    }
}
