package format;

import android.content.Context;
import android.location.Location;

import com.lorvonix.compass.R;

import java.util.Locale;

public final class AngleFormatter {
    private static final String[] POINTS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW" };

    public static String formatHeading(float degrees) {
        return format(degrees, 0);
    }

    /** The nearest of the 16 compass points. */
    public static String formatCardinal(float degrees) {
        return POINTS[Math.round(((degrees % 360 + 360) % 360) / 22.5f) % 16];
    }

    /** The angle folded to -180..+180, with its sign. */
    public static String formatPitch(float degrees) {
        int folded = Math.round(fold(degrees));
        return (folded > 0 ? "+" : "") + folded + "°";
    }

    /** In quadrant notation, such as S 30° E. */
    public static String formatBearing(float degrees) {
        float folded = fold(degrees);
        boolean north = Math.abs(folded) <= 90;
        return (north ? "N " : "S ") + Math.round(north ? Math.abs(folded) : 180 - Math.abs(folded))
                + (folded < 0 ? "° W" : "° E");
    }

    /** The heading and the coordinates on one line, or the placeholder without a location. */
    public static String formatLocation(float heading, Location location, String placeholder) {
        if (location == null) {
            return placeholder;
        }
        return String.format(Locale.getDefault(), "%s at %.5f, %.5f", formatHeading(heading),
                location.getLatitude(), location.getLongitude());
    }

    /** The angle in degrees (unit 0) or in mils, 6400 to the turn (unit 1). */
    public static String format(float degrees, int angleUnit) {
        if (angleUnit == 1) {
            return Math.round(degrees * 6400 / 360) + " mil";
        }
        return Math.round(degrees) + "°";
    }

    /** The field strength and inclination that DirectionMath.fromValues gives. */
    public static String formatValues(Context context, float[] values) {
        return context.getString(R.string.fieldValues, values[0], values[1]);
    }

    private static float fold(float degrees) {
        float angle = (degrees % 360 + 360) % 360;
        return angle > 180 ? angle - 360 : angle;
    }
}
