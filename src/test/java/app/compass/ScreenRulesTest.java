/*
 * Checks the formatters' unit, coordinate and angle rules directly, without a screen, using the
 * Host's fix as input.
 */
package app.compass;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;

import com.lorvonix.compass.Host;

import direction.DirectionMath;
import format.AngleFormatter;
import format.LocationFormatter;
import speed.SpeedFormatter;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imperialUnits() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Location fix = Host.fix();
        fix.setAltitude(312);
        fix.setAccuracy(3);
        // 312 m is about 1023.6 ft, shown as 1024; the 3 m accuracy, about 9.8 ft, shows as ±10.
        assertEquals("1024 ft", LocationFormatter.formatAltitude(app, fix, 1));
        assertEquals("±10", LocationFormatter.formatAltitudeAccuracy(app, fix, 1));
        // 22:13:20 UTC shows on a 12-hour clock in imperial units.
        assertEquals("10:13:20 PM", LocationFormatter.formatTime(app, fix, "", 1));
        // 10 m/s times 3600/1609.344 is about 22.37, formatted to one decimal as 22.4.
        assertEquals("22.4 mph", SpeedFormatter.formatSpeed(app, 10f, "", 1) + " "
                + SpeedFormatter.formatSpeedUnit(app, 1));
        assertEquals("6 4145 21888765", DirectionMath.miles(0.1f) + " " + DirectionMath.miles(60)
                + " " + DirectionMath.feet(-60));
    }

    @Test
    public void coordinateFormatsWithHemispheres() {
        Location fix = Host.fix();
        fix.setLatitude(-33.8688);
        fix.setLongitude(-151.2093);
        // -33.8688 is 33° and 52.128 minutes, that is 52 minutes and 7.68 seconds; -151.2093 is
        // 151° and 12.558 minutes; the negative signs become S and W.
        assertEquals("33:52:7.68 S", LocationFormatter.formatLatitude(app, fix, Location.FORMAT_SECONDS));
        assertEquals("151:12.558 W", LocationFormatter.formatLongitude(app, fix, Location.FORMAT_MINUTES));
    }

    @Test
    public void anglesFoldIntoTheirRanges() {
        // -22.5 folds to 337.5, which is NNW; as a pitch, 359 folds to -1; and a null location
        // gives the fallback text.
        assertEquals("N NNW", AngleFormatter.formatCardinal(355) + " " + AngleFormatter.formatCardinal(-22.5f));
        assertEquals("S 30° E S 20° W", AngleFormatter.formatBearing(150) + " " + AngleFormatter.formatBearing(-160));
        assertEquals("0° +180° -1°", AngleFormatter.formatPitch(360) + " " + AngleFormatter.formatPitch(180)
                + " " + AngleFormatter.formatPitch(359));
        assertEquals("-", AngleFormatter.formatLocation(0, null, "-"));
    }
}
