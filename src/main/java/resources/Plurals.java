package resources;

import com.lorvonix.compass.R;

/** The plurals that the compass screen names. */
public final class Plurals {
    public static final int kilometers = R.plurals.kilometers;
    public static final int miles = R.plurals.miles;
    public static final int feet = R.plurals.feet;
}
