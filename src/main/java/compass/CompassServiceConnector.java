/*
 * Keeps the LocalBinder handed over on connection, so isBound is true from onServiceConnected
 * until onServiceDisconnected clears it.
 */
package compass;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CompassServiceConnector implements ServiceConnection {
    protected CompassService.LocalBinder service;

    public CompassService.LocalBinder getService() {
        return this.service;
    }

    public boolean isBound() {
        return this.service != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the bound service to return a LocalBinder, as CompassService.onBind
        // does.
        this.service = (CompassService.LocalBinder) binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }
}
