/*
 * Drives whole activities through Robolectric: the welcome button, the navigation drawer, the
 * licence refusal dialog and recreation on a locale change. Every activity is built through
 * open(), which keeps its controller so that closeAll destroys it after the test.
 */
package com.lorvonix.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.lorvonix.compass.main.MainActivityChild;

import app.compass.CompassFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Host host = new Host();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Builds the controller without running its lifecycle and records it for closeAll.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type);
        opened.add(controller);
        return controller;
    }

    // The local broadcast manager outlives a test: destroyed activities leave no receivers in it.
    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    @Test
    public void welcomeButtonOpensTheMainScreen() {
        // WelcomeActivity's click handler starts its main activity class and then finishes itself,
        // so the next started activity and isFinishing show both steps.
        CompassWelcomeActivity welcome = open(CompassWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.start).performClick();
        assertEquals(MainActivityChild.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void drawerShowsTheCompassScreen() {
        // Bound first so the main screen finds the service's binder when it binds.
        host.bind();
        MainActivityChild main = open(MainActivityChild.class).setup().get();
        Host.idle();
        // The main screen opens with a compass fragment in its content container.
        Fragment first = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(first instanceof CompassFragment);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.navigationCompass, 0);
        Host.idle();
        // Choosing the compass entry while it is already shown still swaps in a fresh fragment
        // instance.
        Fragment chosen = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(chosen instanceof CompassFragment);
        assertNotSame(first, chosen);
    }

    @Test
    public void refusedLicenceClosesTheMainScreen() {
        host.bind();
        ActivityController<MainActivityChild> controller = open(MainActivityChild.class).create();
        Host.idle();
        // The refusal came while the activity was not started: it shows on the start.
        assertNull(ShadowDialog.getLatestDialog());
        // Starting and resuming the activity lets the held-back refusal show as an alert dialog.
        controller.start().resume();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.licenseNotAllowed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button closes the main activity.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void localeChangeRecreatesTheWelcomeScreenUntilDestroyed() {
        ActivityController<CompassWelcomeActivity> controller = open(CompassWelcomeActivity.class).setup();
        CompassWelcomeActivity first = controller.get();
        // A local broadcast with this action makes the open welcome screen recreate itself, so the
        // controller then holds a new instance.
        Intent changed = new Intent("com.lorvonix.tools.localization.intent.action.LOCALE_CHANGED");
        LocalBroadcastManager.getInstance(host.app).sendBroadcastSync(changed);
        Host.idle();
        assertNotSame(first, controller.get());
        CompassWelcomeActivity second = controller.get();
        // Cleared so that closeAll does not destroy this controller a second time.
        opened.clear();
        controller.destroy();
        // After destruction the broadcast no longer reaches the activity, so no recreation happens
        // and the instance stays the same.
        LocalBroadcastManager.getInstance(host.app).sendBroadcastSync(changed);
        Host.idle();
        assertSame(second, controller.get());
    }
}
