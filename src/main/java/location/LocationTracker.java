package location;

import android.location.Address;
import android.location.Location;

import java.util.ArrayList;

/** Location fixes and the addresses found for the last one. */
public interface LocationTracker {
    Location getLocation();

    ArrayList<Address> getRecentLocations();

    void addListener(Listener listener);

    /** Once the last listener is gone no more fixes are asked for. */
    void removeListener(Listener listener);

    interface Listener {
        void onLocationChanged(Location location);

        void onLocationsChanged(ArrayList<Address> locations);
    }
}
