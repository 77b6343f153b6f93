package res;

import com.lorvonix.compass.R;

/** The string resources that the compass service names. */
public final class Strings {
    public static final int serviceClassName = R.string.serviceClassName;
}
