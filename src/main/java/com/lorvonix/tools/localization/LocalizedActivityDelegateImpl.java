/*
 * Ties an activity's lifecycle to a local broadcast: on creation it starts listening for the
 * locale-changed action, on destruction it stops, and each such broadcast received in between
 * recreates the activity.
 */
package com.lorvonix.tools.localization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LocalizedActivityDelegateImpl implements LifecycleEventObserver {

    private Activity activity;
    /**
     * A single receiver instance is kept so the object registered on create is the same one
     * unregistered on destroy.
     */
    private final LocaleChangedReceiver localeChangedReceiver = new LocaleChangedReceiver();

    public LocalizedActivityDelegateImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                // Only intents carrying exactly this action string match the filter.
                LocalBroadcastManager
                        .getInstance(activity)
                        .registerReceiver(
                                localeChangedReceiver,
                                new IntentFilter("com.lorvonix.tools.localization.intent.action.LOCALE_CHANGED")
                        );
                break;
            case ON_DESTROY:
                // Unregistering here stops later broadcasts from reaching a destroyed activity.
                LocalBroadcastManager
                        .getInstance(activity)
                        .unregisterReceiver(localeChangedReceiver);
                break;
            // Other events, such as start or pause, need no work.
            default:
                /* ignored */
                break;
        }
    }

    // Recreates the activity so that the newly selected locale is applied.
    private final class LocaleChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.recreate();
        }
    }
}
