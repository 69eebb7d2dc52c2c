package fingerprint;

import android.annotation.SuppressLint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

/**
 * Fingerprint authentication with the system FingerprintManager, shown in a BiometricPromptDialog
 * whose text follows the state (waiting, failed match, help, lock-out, success).
 */
public class FingerprintCompatImpl implements FingerprintCompat {

	public final FragmentActivity activity;
	public final FingerprintManager fingerprintManager;
	public FingerprintHelper.FingerprintCallback callback;
	public CancellationSignal cancellationSignal;

	public FingerprintCompatImpl(FragmentActivity activity) {
		this.activity = activity;
		this.fingerprintManager = activity.getSystemService(FingerprintManager.class);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void authenticate(final FingerprintHelper.FingerprintCallback callback) {
		this.callback = callback;
		final BiometricPromptDialog dialog = new BiometricPromptDialog();
		dialog.listener = new CompatPromptListener(this);
		dialog.show(activity.getSupportFragmentManager(), "BiometricPromptDialog");
		if (fingerprintManager == null) {
			if (callback != null) {
				callback.onError(-1, "no fingerprint hardware");
			}
			return;
		}
		cancellationSignal = new CancellationSignal();
		cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
			@Override
			public void onCancel() {
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
		if (callback != null) {
			callback.onStart();
		}
		fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
						|| errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
					dialog.showState(4);
				}
				if (callback != null && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
					callback.onError(errorCode, String.valueOf(errString));
				}
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
				dialog.showState(3);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				dialog.showState(5);
				if (callback != null) {
					callback.onSucceeded();
				}
			}

			@Override
			public void onAuthenticationFailed() {
				dialog.showState(2);
			}
		}, null);
	}
}
