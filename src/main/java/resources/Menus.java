package resources;

import com.lorvonix.compass.R;

/** The menus that the compass screen names. */
public final class Menus {
    public static final int compass = R.menu.compass;
}
