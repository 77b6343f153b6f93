/*
 * Turns geocoder results into display text by joining each address's lines with commas and putting
 * one address on each line. For example, two addresses of two lines each give "a, b\nc, d".
 */
package format;

import android.content.Context;
import android.location.Address;

import com.lorvonix.compass.R;

import java.util.ArrayList;

public final class AddressFormatter {
    /** Each address's lines joined, one address a line; the no-address text for none. */
    public static String format(Context context, ArrayList<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return context.getString(R.string.noAddress);
        }
        StringBuilder text = new StringBuilder();
        for (Address address : addresses) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // The maximum line index is inclusive, hence <=. A comma goes before every line but
            // the first.
            for (int line = 0; line <= address.getMaxAddressLineIndex(); line++) {
                text.append(line > 0 ? ", " : "").append(address.getAddressLine(line));
            }
        }
        return text.toString();
    }
}
