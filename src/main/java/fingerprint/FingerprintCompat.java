package fingerprint;

/**
 * Fingerprint authentication: starts it, and reports start, success, error and cancel to the
 * callback.
 */
public interface FingerprintCompat {

	void authenticate(FingerprintHelper.FingerprintCallback callback);
}
