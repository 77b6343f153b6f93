package speed;

import android.content.Context;

import com.lorvonix.compass.R;

import java.util.Locale;

public final class SpeedFormatter {
    /** km/h for the metric unit system (0), mph for the imperial one (1). */
    public static String formatSpeedUnit(Context context, int unitSystem) {
        return context.getString(unitSystem == 0 ? R.string.kilometersPerHour : R.string.milesPerHour);
    }

    /** The speed in km/h or mph, or noSpeed when there is none. */
    public static String formatSpeed(Context context, Float metresPerSecond, String noSpeed, int unitSystem) {
        if (metresPerSecond == null) {
            return noSpeed;
        }
        return String.format(Locale.getDefault(), "%.1f", metresPerSecond * (unitSystem == 0 ? 3.6 : 3600 / 1609.344));
    }
}
