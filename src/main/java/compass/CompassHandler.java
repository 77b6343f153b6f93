/*
 * Runs the compass service's work on a background looper. It acts on integer command codes in
 * message.arg1, starts and stops the compass sensor, status monitor, location API client and
 * preference listener together, and keeps a foreground notification refreshed. Sensor, location
 * and connection callbacks arrive here and are posted again to the main looper, where each live
 * listener in the service's weak-reference set is called. A runnable that schedules itself again
 * rebuilds the notification every updateInterval milliseconds while the notification is shown.
 * startSensors must run before showNotification because the periodic update reads compassSensor,
 * and message 2 keeps that order.
 */
package compass;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import format.AngleFormatter;
import direction.DirectionMath;
import location.LocationStatus;
import location.LocationTracker;
import location.LocationTrackers;
import location.StatusMonitor;
import notification.CompassNotification;
import notification.CompassNotifications;
import format.AddressFormatter;
import res.Integers;
import sensor.BaseCompassSensor;
import sensor.CompassSensor;
import sensor.CompassSensors;
import settings.DisplaySettings;

public final class CompassHandler extends Handler
        implements CompassSensor.Listener, LocationTracker.Listener, SharedPreferences.OnSharedPreferenceChangeListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, StatusMonitor.Listener {

    /**
     * Owner service; its listeners set receives every callback, and its isBound flag decides which
     * sampling rate applies.
     */
    private CompassService service;
    /**
     * Handler on the service's main looper; every notify method posts through it, so listener
     * callbacks run on the main thread rather than on this handler's thread.
     */
    private Handler mainHandler;

    /**
     * Null until startSensors runs and null again after stopSensors; the public getters check for
     * null, while the message handlers rely on the started flag.
     */
    protected BaseCompassSensor compassSensor;
    private StatusMonitor statusMonitor;

    /**
     * Recreated by each showNotification; hiding keeps the last instance, so message 1 still finds
     * it non-null after a hide.
     */
    private CompassNotification notificationBuilder;

    /**
     * Created only in onConnected while started, and dropped with its listener in stopSensors.
     */
    protected LocationTracker locationSource;

    private GoogleApiClient apiClient;
    /**
     * Delay between notification refreshes, used by postDelayed as milliseconds and read once from
     * resources.
     */
    private int updateInterval;
    /**
     * Cached user sampling rate; it is applied to the sensor only while a client is bound.
     */
    private int samplingRate;

    /**
     * True between startSensors and stopSensors, which makes both calls idempotent.
     */
    private boolean started;
    private boolean notificationShown;
    /**
     * Whether startForeground has run since the last hide; together with foregroundType it decides
     * between a plain notify and a new startForeground.
     */
    private boolean foregroundStarted;
    private int foregroundType = 0;
    /**
     * Prevents a second post of updateRunnable when showNotification runs while a refresh loop is
     * already scheduled.
     */
    private boolean scheduled = false;

    public CompassHandler(final Looper looper, final CompassService service) {
        super(looper);
        this.service = service;
        this.mainHandler = new Handler(this.service.getMainLooper());
        this.updateInterval = this.service.getResources().getInteger(Integers.notificationUpdateInterval);

        // Only built here; connect and disconnect follow startSensors and stopSensors, and
        // onConnected creates the location tracker.
        this.apiClient = (new GoogleApiClient.Builder(this.service)).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    /**
     * Captures the arguments as final values and posts them; each notify method below has this
     * shape and differs only in the callback it invokes.
     */
    private void notifyState(final boolean running, final boolean available) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    // Skips listeners that have been garbage collected; their entries stay in the
                    // set until removeListener prunes them.
                    if (listener == null) {
                        continue;
                    }
                    listener.onStateChanged(running, available);
                }
            }
        });
    }

    private void notifyActive(final boolean active) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onActiveChanged(active);
                }
            }
        });
    }

    private void showNotification() {
        if (!this.notificationShown) {
            Intent intent = new Intent(service.getPackageName() + ".ACTION_SHOWING_NOTIFICATION");
            // setPackage limits delivery of this broadcast to receivers in the app's own package.
            intent.setPackage(service.getPackageName());
            service.sendBroadcast(intent);
            // A fresh builder on each show, so the display settings applied next come from the
            // current preferences.
            this.notificationBuilder = CompassNotifications.create(this.service);
            this.notificationBuilder.setTrueHeadingPrimary(new DisplaySettings(this.service).isTrueHeadingPrimary());
            this.notificationBuilder.setPriority(new DisplaySettings(this.service).getNotificationPriority());
            this.notificationShown = true;
            if (!this.scheduled) {
                this.scheduled = true;
                // Posted without delay; the runnable then reschedules itself, so this one post
                // starts the whole refresh loop.
                this.post(this.updateRunnable);
            }
        }
    }

    private void startSensors() {
        if (started) return;
        started = true;
        // Connecting is asynchronous; the location tracker appears only later, in onConnected.
        apiClient.connect();
        compassSensor = CompassSensors.create(service);
        DisplaySettings settings = new DisplaySettings(service);
        samplingRate = settings.getSamplingRate();
        // applySamplingRate does nothing unless started is true, which is why the flag is set at
        // the top.
        this.applySamplingRate();
        this.compassSensor.setHeadingShift(settings.getHeadingShift());
        this.compassSensor.addListener(this);
        this.statusMonitor = new StatusMonitor(this.service);
        this.statusMonitor.start(this);
        // Registered last and removed in stopSensors, so preference edits are handled only while
        // the sensors run.
        PreferenceManager.getDefaultSharedPreferences(this.service).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reverses startSensors only if it ran; clearing the fields makes the getters return null
     * afterwards.
     */
    private void stopSensors() {
        if (started) {
            started = false;
            compassSensor.removeListener(this);
            compassSensor = null;
            if (locationSource != null) {
                locationSource.removeListener(this);
                locationSource = null;
            }
            // started is already false at this point, so onConnected creates no tracker until the
            // next startSensors.
            apiClient.disconnect();
            statusMonitor.stop();
            statusMonitor = null;
            PreferenceManager.getDefaultSharedPreferences(this.service).unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    private void updateNotification() {
        // The notification is pushed only when updateTracking reports changes, so a tick with
        // nothing new makes no system call.
        if (this.updateTracking()) {
            final boolean coarseGranted = ContextCompat.checkSelfPermission(this.service,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            final boolean fineGranted = ContextCompat.checkSelfPermission(this.service,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            int serviceType;
            // The location service type is only added once a location permission is granted
            if (!coarseGranted && !fineGranted) {
                // The two types differ only by the location type. Moving between them needs a new
                // startForeground call, not a notify.
                serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
            } else {
                serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                        | ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
            }
            // Example: the first tick with no location permission calls startForeground with
            // SPECIAL_USE. Later ticks of the same type only notify id 1. Once coarse or fine
            // access is granted, the type becomes SPECIAL_USE or LOCATION, which differs from the
            // stored one, so startForeground runs again and the new type is stored.
            if (this.foregroundStarted && this.foregroundType == serviceType) {
                ((NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE))
                        .notify(1, this.notificationBuilder.build());
            } else {
                // Uses id 1, the same id that notify uses, so the notification is replaced rather
                // than duplicated.
                ServiceCompat.startForeground(this.service, 1, this.notificationBuilder.build(), serviceType);
                this.foregroundType = serviceType;
                this.foregroundStarted = true;
            }
        }
    }

    /**
     * Copies heading, angle text, raw values, addresses, location and true-heading text into the
     * builder, then returns the builder's hasChanges result.
     */
    private boolean updateTracking() {
        final float heading = this.compassSensor.getHeading();
        ArrayList locations;
        // Locations are read only while the API client is connected and a tracker exists;
        // otherwise null clears the address text below.
        if (this.apiClient.isConnected() && this.locationSource != null) {
            locations = this.locationSource.getRecentLocations();
        } else {
            locations = null;
        }
        this.notificationBuilder.setHeading(heading);
        final DisplaySettings settings = new DisplaySettings(this.service);
        this.notificationBuilder.setHeadingText(AngleFormatter.format(heading, settings.getAngleUnit()));
        final float[] values = this.compassSensor.getSensorValues();
        if (values != null) {
            this.notificationBuilder.setValuesText(AngleFormatter.formatValues(this.service, DirectionMath.fromValues(values)));
        } else {
            this.notificationBuilder.setValuesText(null);
        }
        // Location-derived text needs fine permission and enabled location services; without
        // either, all three location fields are cleared.
        if (ContextCompat.checkSelfPermission(this.service,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && LocationStatus.isEnabled(this.service)) {
            if (locations != null) {
                this.notificationBuilder.setLocationsText(AddressFormatter.format(this.service, locations));
            } else {
                this.notificationBuilder.setLocationsText(null);
            }
            Location location;
            if (this.apiClient.isConnected() && this.locationSource != null) {
                location = this.locationSource.getLocation();
            } else {
                location = null;
            }
            if (location != null) {
                // The heading is corrected by DirectionMath for the current location; without a
                // location, the true-heading text is cleared.
                final float corrected = DirectionMath.correctedHeading(heading, location);
                this.notificationBuilder.setTrueHeadingText(AngleFormatter.format(corrected, settings.getAngleUnit()));
            } else {
                this.notificationBuilder.setTrueHeadingText(null);
            }
            this.notificationBuilder.setLocation(location);
        } else {
            this.notificationBuilder.setLocationsText(null);
            this.notificationBuilder.setLocation(null);
            this.notificationBuilder.setTrueHeadingText(null);
        }
        // The active state is refreshed on every tick as well as in onActiveChanged.
        this.notificationBuilder.setActive(this.compassSensor.isAvailable());
        return this.notificationBuilder.hasChanges();
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules only while the notification is shown, and hideNotification also removes
            // any pending run, so the loop ends either way.
            if (notificationShown) {
                updateNotification();
                CompassHandler.this.postDelayed(CompassHandler.this.updateRunnable, updateInterval);
            }
        }
    };

    private void applySamplingRate() {
        // Does nothing before startSensors, when compassSensor is still null.
        if (this.started) {
            if (this.service.isBound()) {
                this.compassSensor.setSamplingRate(this.samplingRate);
            } else {
                // With no bound client the sensor runs at the fixed normal rate and ignores the user
                // setting. Binding restores samplingRate.
                this.compassSensor.setSamplingRate(SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Resets foregroundStarted and scheduled, so the next show posts a new loop and its first
     * refresh calls startForeground again.
     */
    private void hideNotification() {
        if (this.notificationShown) {
            Intent intent = new Intent(this.service.getPackageName() + ".ACTION_HIDING_NOTIFICATION");
            intent.setPackage(this.service.getPackageName());
            this.service.sendBroadcast(intent);
            this.notificationShown = false;
            this.removeCallbacks(this.updateRunnable);
            this.service.stopForeground(true);
            this.foregroundStarted = false;
            this.scheduled = false;
        }
    }

    private void notifyLocations(final ArrayList list) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    // The same list instance goes to every listener.
                    listener.onLocationsChanged(list);
                }
            }
        });
    }

    private void notifyHeading(final float heading, final float[] values) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onHeadingChanged(heading, values);
                }
            }
        });
    }

    private void notifyConnectionFailed() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onConnectionFailed();
                }
            }
        });
    }

    private void notifyConnectionSuspended() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onConnectionSuspended();
                }
            }
        });
    }

    private void notifyLocationChanged(final Location location) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private void notifySensorStopped() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onSensorStopped();
                }
            }
        });
    }

    private void notifySensorStarted() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final WeakReference<CompassListener> weakReference : CompassHandler.this.service.listeners) {
                    final CompassListener listener = weakReference.get();
                    if (listener == null) {
                        continue;
                    }
                    listener.onSensorStarted();
                }
            }
        });
    }

    @Override
    public void onStateChanged(final boolean running, final boolean available) {
        this.notifyState(running, available);
    }

    @Override
    public void onSensorStarted() {
        this.notifySensorStarted();
    }

    @Override
    public void onHeadingChanged(final float heading, final float[] values) {
        this.notifyHeading(heading, values);
    }

    @Override
    public void onSensorStopped() {
        this.notifySensorStopped();
    }

    @Override
    public void onLocationsChanged(final ArrayList list) {
        this.notifyLocations(list);
    }

    @Override
    public void onActiveChanged(final boolean active) {
        // The builder exists only after a show, so the flag guards it; listeners are told in
        // either case.
        if (this.notificationShown) {
            this.notificationBuilder.setActive(active);
        }
        this.notifyActive(active);
    }

    /**
     * Dispatches on the arg1 codes sent by CompassService: 1 color, 2 show, 3 hide, 4 sensor on or
     * off, 5 binding changed. arg2 carries the color or the on/off flag, and any other code is
     * ignored.
     */
    @Override
    public void handleMessage(final Message message) {
        final int arg1 = message.arg1;
        if (arg1 == 1) {
            // Background color changed
            if (this.notificationBuilder != null) {
                // The builder is null until the first show, so a color that arrives earlier is
                // dropped here; the service has already saved it for the next start command.
                this.notificationBuilder.setBackgroundColor(message.arg2);
            }
        } else if (arg1 == 2) {
            // Show the notification
            this.startSensors();
            this.showNotification();
            // Applied after showNotification because that call may just have created a new
            // builder.
            this.notificationBuilder.setBackgroundColor(message.arg2);
        } else if (arg1 == 3) {
            // Hide the notification
            this.hideNotification();
            // A bound client still needs the sensor, so sensors stop only when nothing is bound.
            if (!this.service.isBound()) {
                this.stopSensors();
            }
        } else if (arg1 == 4) {
            // Switch the sensor on or off
            if (this.compassSensor != null) {
                // An arg2 of 1 activates the sensor; any other value deactivates it.
                if (message.arg2 == 1) {
                    this.compassSensor.activate();
                } else {
                    this.compassSensor.deactivate();
                }
            }
        } else if (arg1 == 5) {
            // Binding changed
            if (!this.service.isBound()) {
                // When unbound with no notification, nothing needs the sensors. When unbound with
                // the notification shown and the sensor available, applySamplingRate drops to the
                // normal rate.
                if (!this.notificationShown) {
                    this.stopSensors();
                } else if (this.compassSensor.isAvailable()) {
                    this.applySamplingRate();
                }
            } else {
                // Binding starts the sensors if needed, and a first start already applies the
                // rate. With the notification shown, this restores the user rate that unbinding
                // had replaced.
                this.startSensors();
                if (this.notificationShown) {
                    this.applySamplingRate();
                }
            }
        }
    }

    /**
     * Called through LocalBinder; returns null before a tracker exists, so callers must handle
     * null.
     */
    public ArrayList getRecentLocations() {
        if (this.locationSource != null) {
            return this.locationSource.getRecentLocations();
        }
        return null;
    }

    /**
     * Boxed so that null can mean the sensor is not running.
     */
    public Float getHeading() {
        if (this.compassSensor != null) {
            return this.compassSensor.getHeading();
        }
        return null;
    }

    public float[] getSensorValues() {
        if (this.compassSensor != null) {
            return this.compassSensor.getSensorValues();
        }
        return null;
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // A connection that completes while stopped creates nothing.
        if (this.started) {
            this.locationSource = LocationTrackers.create(this.service, this.apiClient);
            this.locationSource.addListener(this);
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        this.notifyConnectionFailed();
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        this.notifyConnectionSuspended();
    }

    @Override
    public void onLocationChanged(Location location) {
        notifyLocationChanged(location);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Each branch rereads DisplaySettings instead of using the passed preferences. With the
        // notification hidden, the true-heading key matches no branch and is ignored.
        if (this.notificationShown && key.equals("pref_true_heading_primary")) {
            this.notificationBuilder.setTrueHeadingPrimary(new DisplaySettings(this.service).isTrueHeadingPrimary());
        } else if (key.equals("pref_sensor_sampling_rate")) {
            final int rate = new DisplaySettings(this.service).getSamplingRate();
            // Unchanged rates are skipped; while unbound, the new value is only cached and takes
            // effect once a client binds.
            if (rate != this.samplingRate) {
                this.samplingRate = rate;
                if (this.service.isBound()) {
                    this.applySamplingRate();
                }
            }
        } else if (key.equals("pref_heading_shift")) {
            if (this.started) {
                // Guarded by started because compassSensor is null otherwise; listeners get the
                // shifted heading at once instead of on the next sensor event.
                this.compassSensor.setHeadingShift(new DisplaySettings(this.service).getHeadingShift());
                this.notifyHeading(this.compassSensor.getHeading(), this.compassSensor.getSensorValues());
            }
        } else if (key.equals("pref_notification_priority") && this.notificationShown) {
            this.notificationBuilder.setPriority(new DisplaySettings(this.service).getNotificationPriority());
        }
    }

    public Location getLocation() {
        if (this.locationSource != null) {
            return this.locationSource.getLocation();
        }
        return null;
    }

    public Boolean isSensorAvailable() {
        if (this.compassSensor != null) {
            return this.compassSensor.isAvailable();
        }
        return null;
    }

    public boolean isNotificationShowing() {
        return this.notificationShown;
    }
}
