/*
 * Compares two possibly null values through Objects.equals, so null equals null.
 */
package util;

import java.util.Objects;

public final class Equality {
    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
