// Stand-in for the licence library's LicenseChecker. No licence server can be reached here, so
// every check is refused as not licensed; no key is read or made.
package com.google.android.vending.licensing;

import android.content.Context;

import licensing.LicenseCheckerCallback;
import licensing.ServerManagedPolicy;

public class LicenseChecker {
    /** The policy's reason for a copy that is not licensed. */
    private static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
