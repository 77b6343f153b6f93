package com.lorvonix.compass.main;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.vending.licensing.LicenseChecker;

import callbacks.LicenseDialogCallback;
import license.LicenseInfoDialog;
import licensing.AESObfuscator;
import licensing.LicenseCheckerCallback;
import licensing.ServerManagedPolicy;
import navigation.NavigationHelper;

/**
 * Main activity that runs a license check when it is created.
 */
public class MainActivityChild extends BaseDrawerActivity {
    /**
     * Created by the check runnable, so it stays null until that runnable runs.
     */
    private LicenseCallback licenseCallback;
    /**
     * May still be null in onDestroy if onPause removed the check runnable before it ran.
     */
    private LicenseChecker licenseChecker;
    // Placeholder salt for the obfuscator.
    private final static byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Built during activity construction, so it posts to the main looper, and every flag below is
     * read and written on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable checkRunnable;
    /**
     * Set when a result arrives and cleared once the dialog is shown, so each result shows at most
     * one dialog.
     */
    private boolean resultReady = false;
    private boolean allowed = false;
    /**
     * True only between onStart and onStop.
     */
    private boolean started = false;

    private class LicenseCallback implements LicenseCheckerCallback {
        @Override
        public void allow(int policyReason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            showMessage("Allow the user access");
        }

        @Override
        public void dontAllow(int policyReason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            showMessage("Don't allow the user access");
            // The flag is true only when policyReason equals 291; any other reason passes false.
            onLicenseResult(policyReason == 291);
        }

        @Override
        public void applicationError(int errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            String result = String.format("Application error: %1$s", errorCode);
            showMessage(result);
        }
    }

    private void onLicenseResult(final boolean allowed) {
        // Posting moves the flag updates and dialog onto the handler's thread rather than
        // whichever thread delivers the callback.
        handler.post(new Runnable() {
            public void run() {
                resultReady = true;
                MainActivityChild.this.allowed = allowed;
                showLicenseDialogIfReady();
            }
        });
    }

    private void showMessage(final String message) {
        handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    protected void startLicenseCheck() {
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                licenseCallback = new LicenseCallback();
                licenseChecker = new LicenseChecker(
                        MainActivityChild.this, new ServerManagedPolicy(MainActivityChild.this,
                            new AESObfuscator(salt, getPackageName(), deviceId)),
                        "YOUR_BASE64_PUBLIC_KEY"
                );
                // checkAccess relies on both fields set just above; calling performLicenseCheck
                // before this runnable runs would dereference null.
                MainActivityChild.this.performLicenseCheck();
            }
        };
        // Posted rather than run inline, so the check starts after onCreate returns and can still
        // be cancelled in onPause.
        handler.post(checkRunnable);
    }

    public void performLicenseCheck() {
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * If the result is ready and the Activity is started, the dialog is shown immediately.
     * Otherwise it is shown on the next activity start.
     */
    protected void showLicenseDialogIfReady() {
        if (resultReady && started) {
            // Cleared before showing, so a later onStart does not show the same result again.
            resultReady = false;
            LicenseInfoDialog.newInstance(allowed, new LicenseDialogCallback())
                    .show(getSupportFragmentManager(), "license_info_dialog");
        }
    }

    @Override
    protected NavigationHelper createNavigationHelper(DrawerLayout drawerLayout, NavigationView navigationView) {
        return new NavigationHelper(this, navigationView, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startLicenseCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (licenseChecker != null) {
            // Lets the checker release its service connection when the activity goes away.
            licenseChecker.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Has no effect once the check has started, and nothing restarts a cancelled check.
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Shows any result that arrived while the activity was stopped.
        showLicenseDialogIfReady();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Results arriving from now on are held until the next onStart.
        started = false;
    }

}
