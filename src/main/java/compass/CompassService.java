/*
 * Abstract Android service that hosts the compass. onCreate starts a background HandlerThread with
 * a CompassHandler and registers two app-local broadcast receivers. Lifecycle events and
 * broadcasts become handler messages whose arg1 codes are 1 color, 2 show, 3 hide, 4 active and 5
 * binding. Clients bind to get a LocalBinder, register weakly held listeners and read the latest
 * heading, values and locations from the handler. The started flag turns repeated start commands
 * into no-ops until stopTracking clears it, and bound records whether a client is attached.
 */
package compass;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import res.Strings;
import theme.Colors;
import util.Equality;

public abstract class CompassService extends Service {
    private boolean bound;
    BroadcastReceiver colorReceiver;
    BroadcastReceiver hideReceiver;
    private boolean started;
    private LocalBinder binder = new LocalBinder();
    private CompassHandler handler;
    private Looper looper;
    /**
     * Weak references let a client that is never removed still be collected; WeakReference
     * compares by identity, so adding one listener twice creates two entries.
     */
    protected Set<WeakReference<CompassListener>> listeners;

    /**
     * Binder for clients in the same process; its getters call CompassHandler directly rather than
     * going through the message queue.
     */
    public class LocalBinder extends Binder {
        public void addListener(final CompassListener listener) {
            final WeakReference<CompassListener> weakReference = new WeakReference<>(listener);
            CompassService.this.listeners.add(weakReference);
        }

        public ArrayList<Address> getRecentLocations() {
            return CompassService.this.handler.getRecentLocations();
        }

        public Float getHeading() {
            return CompassService.this.handler.getHeading();
        }

        public float[] getSensorValues() {
            return CompassService.this.handler.getSensorValues();
        }

        public Location getLocation() {
            return CompassService.this.handler.getLocation();
        }

        public Boolean isCompassAvailable() {
            return CompassService.this.handler.isSensorAvailable();
        }

        public boolean isNotificationShowing() {
            return CompassService.this.handler.isNotificationShowing();
        }

        /**
         * Removes every entry equal to the listener, not just the first, and prunes collected
         * entries in the same pass.
         */
        public void removeListener(final CompassListener listener) {
            final Iterator<WeakReference<CompassListener>> iterator = CompassService.this.listeners.iterator();
            while (iterator.hasNext()) {
                final CompassListener registered = iterator.next().get();
                // Collected listeners are dropped along the way
                if (registered == null) {
                    iterator.remove();
                    continue;
                }
                if (Equality.areEqual(registered, listener)) {
                    iterator.remove();
                }
            }
        }

        public void setActive(final boolean active) {
            final Message message = CompassService.this.handler.obtainMessage();
            // 4: switch the sensor on or off
            message.arg1 = 4;
            message.arg2 = active ? 1 : 0;
            CompassService.this.handler.sendMessage(message);
        }

        /**
         * Goes through a start command rather than a message; if the service is already started,
         * onStartCommand returns before reading the color extra.
         */
        public void startNotification(final int color) {
            final Intent intent = CompassService.createIntent(CompassService.this.getApplicationContext());
            intent.putExtra("notification_bkg_color", color);
            ContextCompat.startForegroundService(CompassService.this.getApplicationContext(), intent);
        }

        public void stopTracking() {
            CompassService.this.stopTracking();
        }
    }

    public CompassService() {
        started = false;
        bound = false;
        colorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message message = CompassService.this.handler.obtainMessage();
                // 1: change the notification background color
                message.arg1 = 1;
                message.arg2 = intent.getExtras().getInt("notification_bkg_color");
                // Saved first, so a later start command without extras still gets this color.
                CompassService.this.saveBackgroundColor(message.arg2);
                CompassService.this.handler.sendMessage(message);
            }
        };
        hideReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The hide broadcast ends tracking the same way the binder's stopTracking does.
                CompassService.this.stopTracking();
            }
        };
    }

    private void stopTracking() {
        // Message 3 is queued before stopSelf, and started is cleared so a later start command
        // shows the notification again.
        Message message = this.handler.obtainMessage();
        // 3: hide the notification
        message.arg1 = 3;
        this.handler.sendMessage(message);
        this.started = false;
        this.stopSelf();
    }

    private int loadBackgroundColor() {
        // Falls back to the theme's notification background color when nothing has been saved.
        return this.getSharedPreferences("prefsService", Context.MODE_PRIVATE).getInt("notification_bkg_color",
                ResourcesCompat.getColor(getResources(), Colors.notificationBackground, null));
    }

    private void saveBackgroundColor(int color) {
        SharedPreferences.Editor editor = this.getSharedPreferences("prefsService", Context.MODE_PRIVATE).edit();
        editor.putInt("notification_bkg_color", color);
        editor.apply();
    }

    /**
     * Sends message 5 only on the change from unbound to bound, so onBind and onRebind cannot send
     * it twice in a row.
     */
    private void notifyBound() {
        if (!bound) {
            bound = true;
            Message message = handler.obtainMessage();
            // 5: binding changed
            message.arg1 = 5;
            handler.sendMessage(message);
        }
    }

    public boolean isBound() {
        return this.bound;
    }

    @Override
    public IBinder onBind(Intent intent) {
        notifyBound();
        return binder;
    }

    @Override
    public void onCreate() {
        // Background-priority thread on which all handler messages are processed.
        HandlerThread thread = new HandlerThread("CompassThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        listeners = new HashSet<>();
        looper = thread.getLooper();
        // The handler is created before the receivers are registered because both receivers use
        // it.
        handler = new CompassHandler(looper, this);
        started = false;
        ContextCompat.registerReceiver(this, colorReceiver, new IntentFilter(getPackageName() + ".ACTION_CHANGE_BACKGROUND_COLOR"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, hideReceiver, new IntentFilter(this.getPackageName() + ".ACTION_HIDE_NOTIFICATION"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(colorReceiver);
        this.unregisterReceiver(hideReceiver);
        // quitSafely still delivers messages that are already due, such as a final hide, before
        // the thread ends.
        this.looper.quitSafely();
    }

    @Override
    public void onRebind(Intent intent) {
        notifyBound();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message;
        // Repeated start commands return early; START_STICKY lets the system restart the service,
        // possibly with a null intent, which is handled below.
        if (started) return Service.START_STICKY;
        started = true;
        message = handler.obtainMessage();
        // 2: show the notification
        message.arg1 = 2;
        // The color comes from the intent when it has extras, otherwise from the saved value;
        // getInt yields 0 if the extras lack the key.
        if (intent != null) {
            if (intent.getExtras() != null) {
                message.arg2 = intent.getExtras().getInt("notification_bkg_color");
                saveBackgroundColor(message.arg2);
            } else {
                message.arg2 = loadBackgroundColor();
            }
        } else {
            message.arg2 = loadBackgroundColor();
        }
        handler.sendMessage(message);
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        Message message = handler.obtainMessage();
        message.arg1 = 5;
        handler.sendMessage(message);
        // Returning true makes later binds call onRebind, which sends message 5 again.
        return true;
    }

    public static Class getServiceClass(Context context) {
        try {
            // The concrete subclass is named in a string resource; a missing class becomes an
            // unchecked RuntimeException.
            return Class.forName(context.getResources().getString(Strings.serviceClassName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Service class not found!");
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, getServiceClass(context));
    }
}
