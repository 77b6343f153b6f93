package format;

import android.content.Context;
import android.location.Location;

import com.lorvonix.compass.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Unit 0 is metric, 1 imperial. */
public final class LocationFormatter {
    /** In one of Location.convert's formats, with N or S. */
    public static String formatLatitude(Context context, Location location, int coordinateFormat) {
        return coordinate(location.getLatitude(), coordinateFormat, " N", " S");
    }

    /** In one of Location.convert's formats, with E or W. */
    public static String formatLongitude(Context context, Location location, int coordinateFormat) {
        return coordinate(location.getLongitude(), coordinateFormat, " E", " W");
    }

    public static String formatAltitude(Context context, Location location, int unit) {
        return Math.round(length(location.getAltitude(), unit)) + " "
                + context.getString(unit == 0 ? R.string.metricAccuracyUnit : R.string.imperialAccuracyUnit);
    }

    /** ± the vertical accuracy, or the fix's accuracy without one. */
    public static String formatAltitudeAccuracy(Context context, Location location, int unit) {
        return "±" + Math.round(length(location.hasVerticalAccuracy()
                ? location.getVerticalAccuracyMeters() : location.getAccuracy(), unit));
    }

    /** The fix's time of day, on the 24-hour clock for metric and the 12-hour one for imperial. */
    public static String formatTime(Context context, Location location, String placeholder, int unit) {
        if (location.getTime() == 0) {
            return placeholder;
        }
        return new SimpleDateFormat(unit == 0 ? "HH:mm:ss" : "h:mm:ss a", Locale.getDefault())
                .format(new Date(location.getTime()));
    }

    private static String coordinate(double degrees, int coordinateFormat, String positive, String negative) {
        return Location.convert(Math.abs(degrees), coordinateFormat) + (degrees < 0 ? negative : positive);
    }

    private static double length(double metres, int unit) {
        return unit == 0 ? metres : metres / 0.3048;
    }
}
