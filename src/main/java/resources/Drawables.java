package resources;

import com.lorvonix.compass.R;

/** The drawables that the compass screen names. */
public final class Drawables {
    public static final int compassInactiveIcon = R.drawable.compass_inactive_icon;
}
