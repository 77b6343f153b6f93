package resources;

import com.lorvonix.compass.R;

/** The styles that the compass screen names. */
public final class Styles {
    public static final int compassTheme = R.style.compassTheme;
}
