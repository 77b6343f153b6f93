/*
 * Callbacks for clients of the compass service; CompassHandler invokes them on the main looper for
 * sensor, heading, location, connection and activity events.
 */
package compass;

import android.location.Address;
import android.location.Location;

import java.util.ArrayList;

public interface CompassListener {
    public void onConnectionSuspended();
    public void onStateChanged(boolean running, boolean available);
    public void onSensorStarted();
    public void onHeadingChanged(float heading, float[] sensorValues);
    public void onSensorStopped();
    public void onLocationChanged(Location location);
    public void onActiveChanged(boolean active);
    public void onLocationsChanged(ArrayList<Address> locations);
    public void onConnectionFailed();
}
