package direction;

import android.hardware.GeomagneticField;
import android.location.Location;

public final class DirectionMath {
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
