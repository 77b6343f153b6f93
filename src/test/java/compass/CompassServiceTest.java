/*
 * Robolectric tests that drive CompassService through a Host helper, which binds and starts the
 * service, feeds it sensor headings and location fixes, and runs the main looper. Each test pushes
 * input through host and then runs posted work with Host.idle() or Host.advance(). It then checks
 * what reached the Recorder listener, the sensor and location shadows, and the foreground
 * notification with id 1. JUnit builds a new test object for each test method, so host and
 * recorder start fresh in every test.
 */
package compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.lorvonix.compass.Host;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CompassServiceTest {
    private final Host host = new Host();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // Each test gets fine location permission, so binding asks for fixes;
        // withoutPermissionNoFixIsAskedFor revokes it again before binding.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Every test binds through here so that all listener callbacks land in the recorder's fields.
     */
    private CompassService.LocalBinder bind() {
        CompassService.LocalBinder binder = host.bind();
        binder.addListener(recorder);
        return binder;
    }

    @Test
    public void bindingRunsTheCompassUntilUnbound() {
        CompassService.LocalBinder binder = bind();
        host.heading(Host.FLAT, Host.WEST);
        assertEquals(270, recorder.heading, 0.01);
        assertEquals(0, recorder.values[0], 0.01);
        assertEquals(20, recorder.values[1], 0.01);
        assertEquals(-40, recorder.values[2], 0.01);

        binder.setActive(false);
        // Callbacks are posted, so the looper must idle before onActiveChanged(false) reaches the
        // recorder.
        Host.idle();
        assertEquals(Boolean.FALSE, recorder.active);
        assertFalse(binder.isCompassAvailable());
        binder.setActive(true);
        Host.idle();
        assertTrue(binder.isCompassAvailable());

        // Unbinding alone stops the sensors: no sensor listener stays registered, and the binder
        // reports no heading.
        host.service.unbind();
        Host.idle();
        assertTrue(shadowOf(host.sensors).getListeners().isEmpty());
        assertNull(binder.getHeading());

        // The count is taken before and after destroy, so the check passes only if destroying the
        // service ends exactly one CompassThread looper.
        long threads = compassThreads();
        host.service.destroy();
        assertEquals(threads - 1, compassThreads());
    }

    @Test
    public void fixesAddressesAndGnssStatusReachListeners() {
        bind();
        host.locate(Host.fix(), Host.address("1 Ring Street"));
        assertEquals(48.2, recorder.location.getLatitude(), 1e-9);
        assertEquals("1 Ring Street", recorder.addresses.get(0).getAddressLine(0));

        // GNSS status start and stop arrive as onSensorStarted and onSensorStopped, counted once
        // each.
        shadowOf(host.locations).simulateGnssStatusStarted();
        Host.idle();
        assertEquals(1, recorder.started);
        shadowOf(host.locations).simulateGnssStatusStopped();
        Host.idle();
        assertEquals(1, recorder.stopped);
    }

    @Test
    public void withoutPermissionNoFixIsAskedFor() {
        // The permission is denied before bind, so binding must not register any location update
        // listener.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bind();
        assertTrue(shadowOf(host.locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void notificationShowsAndRefreshesUntilHidden() {
        CompassService.LocalBinder binder = bind();
        host.heading(Host.FLAT, Host.WEST);
        host.locate(Host.fix(), Host.address("1 Ring Street"));
        binder.startNotification(0xFF112233);
        // The start command must be delivered before the service is in the foreground with
        // notification id 1.
        host.deliverStart();
        assertEquals(1, shadowOf(host.service.get()).getLastForegroundNotificationId());
        Notification shown = shown();
        assertEquals("Magnetic 270°", shown.extras.getString(Notification.EXTRA_TITLE));
        // Only the prefix of the true heading is checked, because it depends on the fix.
        assertTrue(shown.extras.getString(Notification.EXTRA_SUB_TEXT).startsWith("True 27"));
        assertEquals("44.7 µT, inclination 63°", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().endsWith("\n1 Ring Street"));
        assertEquals(0xFF112233, shown.color);

        host.heading(Host.FLAT, new float[] { 0, 20, -40 });
        // Actions are prefixed with the package name, and the colour travels in the
        // notification_bkg_color extra.
        host.app.sendBroadcast(new Intent(host.app.getPackageName() + ".ACTION_CHANGE_BACKGROUND_COLOR")
                .putExtra("notification_bkg_color", 0xFF445566));
        Host.idle();
        // Advancing the clock by 1000 ms lets the notification refresh pick up the new heading and
        // colour.
        Host.advance(1000);
        assertEquals("Magnetic 0°", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0xFF445566, shown().color);

        // Hiding stops the foreground state, stops the service itself and cancels notification 1,
        // so shown() gives null.
        host.app.sendBroadcast(new Intent(host.app.getPackageName() + ".ACTION_HIDE_NOTIFICATION"));
        Host.idle();
        assertFalse(binder.isNotificationShowing());
        assertTrue(shadowOf(host.service.get()).isForegroundStopped());
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
        assertNull(shown());

        // Shown again after the sensors stopped, the notification finds fixes once more.
        host.service.unbind();
        binder.startNotification(0xFF112233);
        host.deliverStart();
        // A fix sent after the notification is restarted must still reach it, so location updates
        // are requested again.
        host.locate(Host.fix());
        Host.advance(1000);
        assertTrue(shown().extras.getString(Notification.EXTRA_SUB_TEXT).startsWith("True "));
    }

    @Test
    public void settingsApplyWhileRunning() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(host.app);
        host.service.withIntent(CompassService.createIntent(host.app)).startCommand(0, 1);
        Host.idle();
        // Started by intent without a binding, the rate is 3, the value of SENSOR_DELAY_NORMAL;
        // binding raises it to SENSOR_DELAY_UI.
        assertEquals(3, Host.SensorRates.rate);
        bind();
        assertEquals(SensorManager.SENSOR_DELAY_UI, Host.SensorRates.rate);
        // The new sampling rate takes effect on commit, with no idle needed.
        preferences.edit().putString("pref_sensor_sampling_rate", "0").commit();
        assertEquals(SensorManager.SENSOR_DELAY_FASTEST, Host.SensorRates.rate);

        host.heading(Host.FLAT, Host.WEST);
        // The shift of 30 is added to the heading of 270, which gives 300.
        preferences.edit().putString("pref_heading_shift", "30").commit();
        Host.idle();
        assertEquals(300, recorder.heading, 0.01);

        host.locate(Host.fix());
        preferences.edit().putBoolean("pref_true_heading_primary", true)
                .putString("pref_notification_priority", "2").commit();
        Host.advance(1000);
        assertTrue(shown().extras.getString(Notification.EXTRA_TITLE).startsWith("True "));
        assertEquals("Magnetic 300°", shown().extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(NotificationCompat.PRIORITY_MAX, shown().priority);
    }

    private static long compassThreads() {
        // The CompassThread looper threads are counted across every looper Robolectric tracks.
        return ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().equals("CompassThread")).count();
    }

    private Notification shown() {
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    static class Recorder implements CompassListener {
        float heading;
        float[] values;
        /**
         * A Boolean, so null means onActiveChanged was never called.
         */
        Boolean active;
        Location location;
        ArrayList<Address> addresses;
        int started;
        int stopped;

        @Override public void onConnectionSuspended() { }
        @Override public void onStateChanged(boolean running, boolean available) { }
        @Override public void onSensorStarted() { started++; }
        @Override public void onHeadingChanged(float heading, float[] sensorValues) {
            this.heading = heading;
            this.values = sensorValues;
        }
        @Override public void onSensorStopped() { stopped++; }
        @Override public void onLocationChanged(Location location) { this.location = location; }
        @Override public void onActiveChanged(boolean active) { this.active = active; }
        @Override public void onLocationsChanged(ArrayList<Address> locations) { addresses = locations; }
        @Override public void onConnectionFailed() { }
    }
}
