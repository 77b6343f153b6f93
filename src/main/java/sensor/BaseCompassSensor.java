package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The compass from the accelerometer and the magnetic-field sensor. Sensor events arrive on the
 * main thread while listeners are added on the service's thread, hence the concurrent list.
 */
public class BaseCompassSensor implements CompassSensor, SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private float[] gravity;
    private float[] field;
    private float azimuth;
    private float[] sensorValues;
    private float headingShift;
    private int samplingRate = SensorManager.SENSOR_DELAY_NORMAL;
    private boolean active;

    public BaseCompassSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Once the last listener is gone the sensors are released. */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            sensorManager.unregisterListener(this);
        }
    }

    public void activate() {
        register();
        setActive(true);
    }

    public void deactivate() {
        sensorManager.unregisterListener(this);
        setActive(false);
    }

    /** True while the sensors are on and the device has both of them. */
    public boolean isAvailable() {
        return active && accelerometer != null && magnetometer != null;
    }

    /** One of the SensorManager.SENSOR_DELAY_* values; sensors that are on re-register with it. */
    public void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
        if (active) {
            sensorManager.unregisterListener(this);
            register();
        }
    }

    public void setHeadingShift(float headingShift) {
        this.headingShift = headingShift;
    }

    /** The azimuth of the device's top plus the heading shift, 0..360. */
    public float getHeading() {
        return ((azimuth + headingShift) % 360 + 360) % 360;
    }

    /** The magnetic field in the Earth's frame (x east, y north, z up), null before the first fix. */
    public float[] getSensorValues() {
        return sensorValues;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else {
            field = event.values.clone();
        }
        float[] rotation = new float[9];
        if (gravity == null || field == null || !SensorManager.getRotationMatrix(rotation, null, gravity, field)) {
            return;
        }
        azimuth = (float) Math.toDegrees(SensorManager.getOrientation(rotation, new float[3])[0]);
        float[] values = new float[3];
        for (int row = 0; row < 3; row++) {
            values[row] = rotation[3 * row] * field[0] + rotation[3 * row + 1] * field[1] + rotation[3 * row + 2] * field[2];
        }
        sensorValues = values;
        for (Listener listener : listeners) {
            listener.onHeadingChanged(getHeading(), values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void register() {
        if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, samplingRate);
            sensorManager.registerListener(this, magnetometer, samplingRate);
        }
    }

    private void setActive(boolean active) {
        this.active = active;
        for (Listener listener : listeners) {
            listener.onActiveChanged(active);
        }
    }
}
