package license;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorvonix.compass.R;

import callbacks.LicenseDialogCallback;

/**
 * Says whether the licence check let the app go on; its one button hands the result to the
 * callback. It can't be dismissed otherwise.
 */
public class LicenseInfoDialog extends DialogFragment {
    private LicenseDialogCallback callback;

    public static LicenseInfoDialog newInstance(boolean allowed, LicenseDialogCallback callback) {
        LicenseInfoDialog dialog = new LicenseInfoDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("allowed", allowed);
        dialog.setArguments(arguments);
        dialog.callback = callback;
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean allowed = requireArguments().getBoolean("allowed");
        return new AlertDialog.Builder(requireContext())
                .setMessage(allowed ? R.string.licenseAllowed : R.string.licenseNotAllowed)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(requireActivity(), allowed))
                .create();
    }
}
