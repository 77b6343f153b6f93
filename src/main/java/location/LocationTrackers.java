/*
 * Supplies location fixes and reverse-geocoded addresses to listeners; create returns a
 * PlatformTracker over the platform LocationManager. The first listener added starts updates from
 * every enabled provider, and removing the last one stops them. Each fix is stored and sent to
 * every listener, then geocoded on the same thread, and the address list is stored and sent in
 * turn. So within one fix, onLocationChanged reaches each listener before onLocationsChanged.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import permissions.LocationPermissions;

public final class LocationTrackers {
    /**
     * A tracker with fixes from the platform's LocationManager, delivered on the calling thread's
     * looper. The connected client is not needed for them.
     */
    public static LocationTracker create(Context context, GoogleApiClient client) {
        return new PlatformTracker(context);
    }

    private static final class PlatformTracker implements LocationTracker, LocationListener {
        private final Context context;
        private final LocationManager manager;
        private final Geocoder geocoder;
        /**
         * Copy-on-write lets a listener be added or removed while a delivery loop is running,
         * because each loop iterates a snapshot of the list.
         */
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a read from any thread sees the latest fix or address list. Both stay null
         * until the first fix arrives.
         */
        private volatile Location location;
        private volatile ArrayList<Address> addresses;

        PlatformTracker(Context context) {
            this.context = context;
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            geocoder = new Geocoder(context);
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public ArrayList<Address> getRecentLocations() {
            return addresses;
        }

        /** The first listener starts the fixes, and only with a location permission. */
        @Override
        public void addListener(Listener listener) {
            // Updates are requested only when the list goes from empty to one listener. If the
            // permission is missing at that moment, later listeners don't request again while any
            // listener remains.
            if (listeners.isEmpty() && LocationPermissions.isGranted(context)) {
                for (String provider : manager.getProviders(true)) {
                    // Each request asks for a fix at most every 1000 ms with no minimum distance,
                    // delivered on the looper of the thread calling addListener.
                    manager.requestLocationUpdates(provider, 1000, 0, this, Looper.myLooper());
                }
            }
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                // A single removeUpdates call with this listener ends the requests for every
                // provider.
                manager.removeUpdates(this);
            }
        }

        @Override
        public void onLocationChanged(Location fix) {
            location = fix;
            for (Listener listener : listeners) {
                listener.onLocationChanged(fix);
            }
            ArrayList<Address> found = new ArrayList<>();
            try {
                // Asks for up to five addresses and waits for the answer on the delivery thread. A
                // null result leaves the list empty.
                List<Address> results = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 5);
                if (results != null) {
                    found.addAll(results);
                }
            } catch (IOException e) {
                // No geocoder service: the fix has no addresses.
            }
            // A new list replaces the old one rather than clearing it, so a reader still holding
            // the previous list doesn't see it change.
            addresses = found;
            for (Listener listener : listeners) {
                listener.onLocationsChanged(found);
            }
        }
    }
}
