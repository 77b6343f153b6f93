package res;

import com.lorvonix.compass.R;

/** The integer resources that the compass service names. */
public final class Integers {
    public static final int notificationUpdateInterval = R.integer.notificationUpdateInterval;
}
