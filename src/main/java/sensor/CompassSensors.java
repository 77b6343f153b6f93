package sensor;

import android.content.Context;

public final class CompassSensors {
    /** A compass sensor that is already on. */
    public static BaseCompassSensor create(Context context) {
        BaseCompassSensor sensor = new BaseCompassSensor(context);
        sensor.activate();
        return sensor;
    }
}
