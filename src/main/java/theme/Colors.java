package theme;

import com.lorvonix.compass.R;

/** The colour resources that the compass service names. */
public final class Colors {
    public static final int notificationBackground = R.color.notificationBackground;
}
