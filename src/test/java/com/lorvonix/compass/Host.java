package com.lorvonix.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import compass.CompassService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part in the tests: the device's sensors, fixes and geocoder, and what Android does to
 * bind and start the compass service, played through Robolectric's shadows.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final SensorManager sensors = app.getSystemService(SensorManager.class);
    public final LocationManager locations = app.getSystemService(LocationManager.class);
    public final ServiceController<CompassTrackingService> service;

    // Lying flat with the right side to magnetic north: the top points west. In the Earth's frame
    // the field points north and down.
    public static final float[] FLAT = { 0, 0, 9.81f };
    public static final float[] WEST = { 20, 0, -40 };

    public static Location fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.4);
        fix.setTime(1_700_000_000_000L);
        return fix;
    }

    public static Address address(String line) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        return address;
    }

    public Host() {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        service = Robolectric.buildService(CompassTrackingService.class).create();
        // As on Android, unbinding tells the connection nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Binds the service, and hands its binder to the app's later bindService calls. */
    public CompassService.LocalBinder bind() {
        IBinder binder = service.get().onBind(CompassService.createIntent(app));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CompassTrackingService.class), binder);
        idle();
        return (CompassService.LocalBinder) binder;
    }

    /** Delivers the start command that the app's startForegroundService asked for. */
    public void deliverStart() {
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle();
    }

    public void heading(float[] gravity, float[] field) {
        send(Sensor.TYPE_ACCELEROMETER, gravity);
        send(Sensor.TYPE_MAGNETIC_FIELD, field);
        idle();
    }

    public void locate(Location fix, Address... addresses) {
        Geocoding.addresses = List.of(addresses);
        shadowOf(locations).simulateLocation(fix);
        idle();
    }

    /** Runs what the main looper and the service's thread have pending, until all are idle. */
    public static void idle() {
        for (int round = 0; round < 4; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    public static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        idle();
    }

    private void send(int type, float[] values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
    }

    /** The geocoding service: it finds the addresses that the last locate was given. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /** Notes the delay that sensor listeners last registered with. */
    @Implements(SensorManager.class)
    public static class SensorRates extends ShadowSensorManager {
        public static int rate;

        @Implementation
        @Override
        protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
            SensorRates.rate = rate;
            return super.registerListener(listener, sensor, rate);
        }
    }
}
