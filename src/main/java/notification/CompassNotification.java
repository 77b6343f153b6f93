/*
 * Keeps what the compass notification shows and whether it changed since it was last built. Each
 * setter ORs its own change into one dirty flag; hasChanges reads that flag, and build clears it
 * before assembling the notification from the stored values. The flag starts true, so the first
 * check asks for a build even before any setter runs.
 */
package notification;

import android.app.Notification;
import android.content.Context;
import android.location.Location;

import androidx.core.app.NotificationCompat;

import com.lorvonix.compass.R;

import util.Equality;

/**
 * Builds the compass service's notification. Every setter notes whether it changed what the
 * notification shows, so that it is posted again only then.
 */
public class CompassNotification {
    private final Context context;
    private final String channelId;
    private float heading;
    private String headingText;
    private String valuesText;
    private String locationsText;
    private String trueHeadingText;
    private Location location;
    private boolean active = true;
    private boolean trueHeadingPrimary;
    private int priority;
    private int backgroundColor;
    /**
     * Starts true, so hasChanges returns true before the first build.
     */
    private boolean changed = true;

    CompassNotification(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setHeading(float heading) {
        // The exact float comparison means any difference, however small, marks a change.
        changed |= heading != this.heading;
        this.heading = heading;
    }

    public void setHeadingText(String headingText) {
        changed |= !Equality.areEqual(headingText, this.headingText);
        this.headingText = headingText;
    }

    public void setValuesText(String valuesText) {
        changed |= !Equality.areEqual(valuesText, this.valuesText);
        this.valuesText = valuesText;
    }

    public void setLocationsText(String locationsText) {
        changed |= !Equality.areEqual(locationsText, this.locationsText);
        this.locationsText = locationsText;
    }

    public void setTrueHeadingText(String trueHeadingText) {
        changed |= !Equality.areEqual(trueHeadingText, this.trueHeadingText);
        this.trueHeadingText = trueHeadingText;
    }

    public void setLocation(Location location) {
        changed |= !Equality.areEqual(location, this.location);
        this.location = location;
    }

    public void setActive(boolean active) {
        changed |= active != this.active;
        this.active = active;
    }

    public void setTrueHeadingPrimary(boolean trueHeadingPrimary) {
        changed |= trueHeadingPrimary != this.trueHeadingPrimary;
        this.trueHeadingPrimary = trueHeadingPrimary;
    }

    /** One of the NotificationCompat.PRIORITY_* values. */
    public void setPriority(int priority) {
        changed |= priority != this.priority;
        this.priority = priority;
    }

    public void setBackgroundColor(int backgroundColor) {
        changed |= backgroundColor != this.backgroundColor;
        this.backgroundColor = backgroundColor;
    }

    /** True when a setter changed something since the last build. */
    public boolean hasChanges() {
        return changed;
    }

    /**
     * The primary heading is the title and the other one the sub text; the arrow icon turns with
     * the heading, and the inactive icon shows while the compass is off. The fix's time shows as
     * the notification's time.
     */
    public Notification build() {
        // The flag is cleared first, so any setter called after build counts toward the next
        // build.
        changed = false;
        String magnetic = context.getString(R.string.magneticHeading, headingText);
        // With no true-heading text there is no sub text, and the magnetic heading stays the title
        // even when trueHeadingPrimary is set.
        String trueHeading = trueHeadingText == null ? null : context.getString(R.string.trueHeading, trueHeadingText);
        boolean trueFirst = trueHeadingPrimary && trueHeading != null;
        // If both texts are present they are stacked, e.g. "a" and "b" give "a\nb". If only one is
        // present it is used alone, and if both are null the big text is null.
        String details = valuesText == null ? locationsText
                : locationsText == null ? valuesText : valuesText + "\n" + locationsText;
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(active ? R.drawable.arrow : R.drawable.compass_inactive_icon,
                        -(int) heading * 10000 / 360)
                .setContentTitle(trueFirst ? trueHeading : magnetic)
                .setSubText(trueFirst ? magnetic : trueHeading)
                .setContentText(valuesText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details))
                .setShowWhen(location != null)
                .setWhen(location != null ? location.getTime() : System.currentTimeMillis())
                .setPriority(priority)
                .setColor(backgroundColor)
                .setColorized(true)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}
