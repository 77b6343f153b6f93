/*
 * Watches location state for a single listener. start stores the listener and registers a receiver
 * for mode and provider broadcasts. With the fine location permission, it also registers a GNSS
 * status callback; both are bound to a handler on the calling thread's looper. stop unregisters
 * both, so it is only meaningful after start. Nothing is reported at start; the listener hears
 * only of later changes.
 */
package location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Reports the GNSS engine starting and stopping, and changes of the location setting, on the
 * looper of the thread that starts it.
 */
public class StatusMonitor {
    public interface Listener {
        /** running: the location setting is on; available: the GPS provider is on. */
        void onStateChanged(boolean running, boolean available);

        void onSensorStarted();

        void onSensorStopped();
    }

    private final Context context;
    private final LocationManager manager;
    /**
     * start sets this field, and every callback dereferences it, so no callback may run before
     * start.
     */
    private Listener listener;

    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onStarted() {
            listener.onSensorStarted();
        }

        @Override
        public void onStopped() {
            listener.onSensorStopped();
        }
    };

    private final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values are read fresh on each broadcast, so a mode change and a provider change
            // report the same pair of current states.
            listener.onStateChanged(LocationStatus.isEnabled(context),
                    manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    };

    public StatusMonitor(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(Listener listener) {
        this.listener = listener;
        // start must run on a thread with a looper, since both registrations deliver through this
        // handler.
        Handler handler = new Handler(Looper.myLooper());
        IntentFilter filter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Because the receiver is not exported, the system's broadcasts still arrive but other
        // apps' do not.
        ContextCompat.registerReceiver(context, settingReceiver, filter, null, handler,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The GNSS status needs the fine location permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            manager.registerGnssStatusCallback(gnssCallback, handler);
        }
    }

    public void stop() {
        // Calling stop twice, or without start, makes unregisterReceiver throw
        // IllegalArgumentException.
        context.unregisterReceiver(settingReceiver);
        manager.unregisterGnssStatusCallback(gnssCallback);
    }
}
