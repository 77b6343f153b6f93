package callbacks;

import android.app.Activity;

/** Takes the licence dialog's result: the activity closes when use was not allowed. */
public class LicenseDialogCallback {
    public void onResult(Activity activity, boolean allowed) {
        if (!allowed) {
            activity.finish();
        }
    }
}
