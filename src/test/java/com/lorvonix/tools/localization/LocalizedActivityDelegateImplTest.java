package com.lorvonix.tools.localization;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocalizedActivityDelegateImplTest {
    public static class Probe extends AppCompatActivity {
        int recreated;

        @Override
        public void recreate() {
            recreated++;
        }
    }

    @Test
    public void localeChangeRecreatesUntilDestroyed() {
        ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class);
        Probe activity = controller.get();
        activity.getLifecycle().addObserver(new LocalizedActivityDelegateImpl(activity));
        Intent changed = new Intent("com.lorvonix.tools.localization.intent.action.LOCALE_CHANGED");
        controller.create();
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(changed);
        assertEquals(1, activity.recreated);
        controller.destroy();
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(changed);
        assertEquals(1, activity.recreated);
    }
}
