/*
 * Tests the compass fragment on a bare activity bound to the host's service. It feeds sensor
 * events, fixes and addresses through the Host and reads the screen's texts, visibility and layout
 * rules. open() runs first in each test and fixes the time zone and the location permission.
 */
package app.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvonix.compass.Host;
import com.lorvonix.compass.R;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {
    private final Host host = new Host();
    private View screen;

    @Before
    public void open() {
        // Pins the zone so the fix's time shows as 22:13:20 in the later checks.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service is bound before the fragment is added, so its binder is already handed to
        // any bindService call the fragment makes.
        host.bind();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CompassFragment()).commitNow();
        Host.idle();
        screen = activity.findViewById(android.R.id.content);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the id of the view that the info block is laid out below, or 0 when no such rule is
     * set.
     */
    private int infoBelow() {
        return ((RelativeLayout.LayoutParams) screen.findViewById(Ids.infoLayout).getLayoutParams())
                .getRule(RelativeLayout.BELOW);
    }

    /**
     * Denies the permission, stops the GNSS status and runs pending work, so the later checks see
     * the screen without the permission.
     */
    private void revokeAndRefresh() {
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(host.locations).simulateGnssStatusStopped();
        Host.idle();
    }

    @Test
    public void headingFillsTheDirectionRows() {
        // Host.FLAT with Host.WEST gives a heading of 270°, which the heading, cardinal and
        // bearing rows show.
        host.heading(Host.FLAT, Host.WEST);
        assertEquals(-7500, ((ImageView) screen.findViewById(Ids.arrowImage)).getDrawable().getLevel());
        assertEquals("270° W -90° N 90° W", text(Ids.heading) + " " + text(Ids.cardinal) + " "
                + text(Ids.pitch) + " " + text(Ids.bearing));
        assertEquals("kilometers miles feet 63", text(Ids.kilometers) + " " + text(Ids.miles) + " "
                + text(Ids.feet) + " " + text(Ids.pitchValue));
        // Without a fix, the target sign stays hidden and the info block sits under the location
        // row.
        assertEquals("No location", text(Ids.location));
        assertFalse(shown(Ids.targetSign));
        assertEquals(Ids.location, infoBelow());

        // After the fix the heading is sent again, and the checks below read the screen after that
        // second event.
        host.locate(Host.fix());
        host.heading(Host.FLAT, Host.WEST);
        assertEquals("270° at 48.20000, 16.40000", text(Ids.location));
        // True heading about 275°: north lies about 85° to the right.
        assertTrue(text(Ids.targetHeading).matches("8\\d°"));
        assertEquals("E", text(Ids.targetCardinal));
        assertTrue(text(Ids.targetSign).matches("N 8\\d° E"));
        assertTrue(shown(Ids.targetSign) && shown(Ids.targetFeet));
        assertEquals(Ids.targetSign, infoBelow());
    }

    @Test
    public void fixAndAddressShowWithPermissionOnly() {
        // Altitude, vertical accuracy, accuracy and speed are set so that every optional row has a
        // value.
        Location fix = Host.fix();
        fix.setAltitude(312);
        fix.setVerticalAccuracyMeters(5);
        fix.setAccuracy(8);
        fix.setSpeed(10);
        host.locate(fix, Host.address("1 Ring Street"));
        assertEquals("48.2 N 16.4 E", text(Ids.latitude) + " " + text(Ids.longitude));
        assertEquals("312 m ±5 m", text(Ids.altitude) + " " + text(Ids.altitudeAccuracy) + " " + text(Ids.accuracyLabel));
        // 10 m/s times 3.6 is 36.0, the km/h figure shown.
        assertEquals("22:13:20 36.0 km/h", text(Ids.time) + " " + text(Ids.speed) + " " + text(Ids.speedUnit));
        assertTrue(shown(Ids.altitudeRow) && shown(Ids.accuracyLabel) && shown(Ids.speedUnit));
        assertEquals("1 Ring Street", text(Ids.address));

        revokeAndRefresh();
        // Without the permission, the coordinates, time, speed and address fall back to their
        // placeholder texts, and the altitude and speed unit rows hide.
        assertEquals("Not available Not available Not available", text(Ids.latitude) + " "
                + text(Ids.longitude) + " " + text(Ids.altitude));
        assertEquals("No time No speed", text(Ids.time) + " " + text(Ids.speed));
        assertFalse(shown(Ids.altitudeRow) || shown(Ids.altitudeAccuracy) || shown(Ids.speedUnit));
        assertEquals("No address", text(Ids.address));
    }

    @Test
    public void fixWithoutAltitudeSpeedOrTime() {
        Location fix = Host.fix();
        // With the time set to 0 and no altitude or speed on Host.fix, each of these rows shows
        // its fallback text.
        fix.setTime(0);
        host.locate(fix);
        assertEquals("Not available No time No speed", text(Ids.altitude) + " " + text(Ids.time)
                + " " + text(Ids.speed));
        assertFalse(shown(Ids.altitudeAccuracy) || shown(Ids.accuracyLabel) || shown(Ids.speedUnit));
    }

    @Test
    public void toolbarToggleTurnsTheCompassOffAndOn() {
        Menu menu = ((Toolbar) screen.findViewById(Ids.toolbar)).getMenu();
        // The first press turns the compass off: the title and icon change, and no sensor listener
        // remains registered.
        menu.performIdentifierAction(Ids.toggleCompass, 0);
        Host.idle();
        assertEquals("Compass off", menu.findItem(Ids.toggleCompass).getTitle());
        assertEquals(R.drawable.compass_inactive_icon,
                shadowOf(menu.findItem(Ids.toggleCompass).getIcon()).getCreatedFromResId());
        assertTrue(shadowOf(host.sensors).getListeners().isEmpty());

        // A second press turns it back on, which registers sensor listeners again.
        menu.performIdentifierAction(Ids.toggleCompass, 0);
        Host.idle();
        assertEquals("Compass on", menu.findItem(Ids.toggleCompass).getTitle());
        assertFalse(shadowOf(host.sensors).getListeners().isEmpty());
    }
}
