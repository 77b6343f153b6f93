/*
 * Checks the direction maths, angle and address formatting, notification change tracking and
 * sensor availability directly against the application context.
 */
package compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Address;

import com.lorvonix.compass.Host;

import direction.DirectionMath;
import format.AddressFormatter;
import format.AngleFormatter;
import notification.CompassNotification;
import notification.CompassNotifications;
import sensor.CompassSensors;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompassRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fieldAndAngles() {
        // South of the magnetic equator the field points up: a negative inclination.
        float[] values = DirectionMath.fromValues(new float[] { 0, 30, 40 });
        // The field's strength is sqrt(0² + 30² + 40²) = 50, and with 40 pointing up over a
        // horizontal 30, the inclination is -atan(40/30), about -53.13°.
        assertEquals(50, values[0], 1e-4);
        assertEquals(-53.13, values[1], 0.01);
        // With 6400 mils to a circle, 90° is 1600 mil.
        assertEquals("1600 mil", AngleFormatter.format(90, 1));
        // The declination at the fix can carry the true heading past north.
        assertEquals(3.5, DirectionMath.correctedHeading(358, Host.fix()), 1);
    }

    @Test
    public void addressesOneALineWithTheirLinesJoined() {
        Address two = Host.address("2 Ring Street");
        two.setAddressLine(1, "Vienna");
        assertEquals("1 Ring Street\n2 Ring Street, Vienna", AddressFormatter.format(app,
                new ArrayList<>(List.of(Host.address("1 Ring Street"), two))));
        assertEquals("No address", AddressFormatter.format(app, new ArrayList<>()));
    }

    @Test
    public void notificationChangesOnlyWithNewValues() {
        CompassNotification notification = CompassNotifications.create(app);
        notification.setHeadingText("90°");
        notification.build();
        notification.setHeadingText("90°");
        notification.setLocation(null);
        // Setting values equal to those at the last build, including a null location, leaves no
        // change pending.
        assertFalse(notification.hasChanges());
        notification.setActive(false);
        assertTrue(notification.hasChanges());
    }

    @Test
    public void compassWithoutMagnetometerIsUnavailable() {
        // No Host is built here, so the shadow sensor manager has no sensors and isAvailable fails
        // even after activate.
        assertFalse(CompassSensors.create(app).isAvailable());
    }
}
