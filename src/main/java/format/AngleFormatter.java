package format;

import android.content.Context;

import com.lorvonix.compass.R;

public final class AngleFormatter {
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
}
