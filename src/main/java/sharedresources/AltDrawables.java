package sharedresources;

import com.lorvonix.compass.R;

/** The shared drawables that the compass screen names. */
public final class AltDrawables {
    public static final int compassActiveIcon = R.drawable.compass_active_icon;
}
