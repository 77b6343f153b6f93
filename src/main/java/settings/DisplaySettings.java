package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Location;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

/**
 * The user's display settings, read from the default shared preferences. List settings keep their
 * values as strings, as list preferences store them.
 */
public class DisplaySettings {
    private final SharedPreferences preferences;

    public DisplaySettings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 0 metric, 1 imperial. */
    public int unitSystem() {
        return number("pref_unit_system", 0);
    }

    /** One of Location.convert's formats. */
    public int coordinateFormat() {
        return number("pref_coordinate_format", Location.FORMAT_DEGREES);
    }

    /** 0 shows angles in degrees, 1 in mils. */
    public int getAngleUnit() {
        return number("pref_angle_unit", 0);
    }

    /** One of the SensorManager.SENSOR_DELAY_* values. */
    public int getSamplingRate() {
        return number("pref_sensor_sampling_rate", SensorManager.SENSOR_DELAY_UI);
    }

    /** Degrees added to the sensor's heading. */
    public float getHeadingShift() {
        return Float.parseFloat(preferences.getString("pref_heading_shift", "0"));
    }

    public boolean isTrueHeadingPrimary() {
        return preferences.getBoolean("pref_true_heading_primary", false);
    }

    /** One of the NotificationCompat.PRIORITY_* values. */
    public int getNotificationPriority() {
        return number("pref_notification_priority", NotificationCompat.PRIORITY_DEFAULT);
    }

    private int number(String key, int defaultValue) {
        return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)));
    }
}
