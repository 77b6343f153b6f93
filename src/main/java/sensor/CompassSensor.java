package sensor;

/** A compass that reports its heading and whether it is on. */
public interface CompassSensor {
    interface Listener {
        void onHeadingChanged(float heading, float[] sensorValues);

        void onActiveChanged(boolean active);
    }
}
