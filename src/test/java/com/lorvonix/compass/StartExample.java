package com.lorvonix.compass;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host: it launches the launcher activity from the
 * manifest, presses its button and opens the main screen as a user would. The host's part is to
 * run the service that the screen binds, and to feed the sensors, a fix and its address. It prints
 * the compass screen's texts and the licence dialog's, and draws the screen to
 * target/compass-screen.png. Not a test: `mvn -B clean test -Dtest=StartExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.bind();
        Activity welcome = launch(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        welcome.findViewById(R.id.start).performClick();
        Activity main = launch(shadowOf(welcome).getNextStartedActivity());
        Host.idle();
        host.locate(Host.fix(), Host.address("1 Ring Street, Vienna"));
        host.heading(Host.FLAT, Host.WEST);

        print(main.findViewById(R.id.content));
        Dialog licence = ShadowDialog.getLatestDialog();
        System.out.println("licence dialog: " + ((TextView) licence.findViewById(android.R.id.message)).getText());
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/compass-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                print(((ViewGroup) view).getChildAt(child));
            }
        } else if (view instanceof TextView && view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE
                && ((TextView) view).length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
    }
}
