package fingerprint;

/**
 * Ties the prompt dialog to the authentication that shows it, so the dialog can reach its
 * callback and cancel it when closed.
 */
public class CompatPromptListener implements BiometricPromptDialog.PromptListener {

	public final FingerprintCompatImpl outer;

	public CompatPromptListener(FingerprintCompatImpl outer) {
		this.outer = outer;
	}
}
