/*
 * Creates the low-importance "compass" channel and returns a new CompassNotification bound to it.
 * The channel is created on every call, before the builder is handed out.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.lorvonix.compass.R;

public final class CompassNotifications {
    private static final String CHANNEL_ID = "compass";

    /** A builder for the compass notification, with its channel created. */
    public static CompassNotification create(Context context) {
        // The channel has to exist before any notification using this id is posted, which is why
        // it is created before the builder is returned.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, context.getString(R.string.notificationChannel), NotificationManager.IMPORTANCE_LOW));
        return new CompassNotification(context, CHANNEL_ID);
    }
}
