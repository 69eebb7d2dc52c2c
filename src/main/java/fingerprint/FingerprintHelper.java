/*
 * Decides whether fingerprint authentication can run on this device by querying the platform
 * FingerprintManager. isSupported always returns true, so the constructor always creates a
 * FingerprintCompatImpl. Below Android P the hardware and enrollment checks read that object's
 * fingerprintManager field, and from P on they fetch the manager from the activity directly.
 * canAuthenticate combines both checks with a secure lock screen.
 */
package fingerprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * 指纹认证管理类
 */
public class FingerprintHelper {

    public Activity activity;
    public FingerprintCompat fingerprintCompat;

    public FingerprintHelper(@NonNull FragmentActivity activity) {
        this.activity = activity;
        // Always true, so fingerprintCompat is set on every construction.
        if(isSupported()) {
            fingerprintCompat = new FingerprintCompatImpl(activity);
        }
    }

    public final boolean isSupported() {
        return true;
    }

    @SuppressLint("MissingPermission")
    public boolean canAuthenticate() {
        // Evaluated left to right with short-circuiting, so the lock-screen query only runs when
        // hardware and an enrolled fingerprint are present; the result is false when no secure
        // lock screen is set.
        return isSupported() && isHardwareDetected() && hasEnrolledFingerprints()
                && ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    @SuppressLint("MissingPermission")
    public boolean isHardwareDetected() {
        boolean detected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintManager fm = activity.getSystemService(FingerprintManager.class);
            detected = fm != null && fm.isHardwareDetected();
        } else if(isSupported()) {
            // Below P this cast relies on fingerprintCompat being a FingerprintCompatImpl; a null
            // manager leaves the result false.
            FingerprintManager fm = ((FingerprintCompatImpl) fingerprintCompat).fingerprintManager;
            if(fm != null) {
                detected = fm.isHardwareDetected();
            }
        }
        return detected;
    }

    @SuppressLint("MissingPermission")
    public boolean hasEnrolledFingerprints() {
        boolean enrolled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintManager fm = activity.getSystemService(FingerprintManager.class);
            enrolled = fm != null && fm.hasEnrolledFingerprints();
        } else if(isSupported()) {
            FingerprintManager fm = ((FingerprintCompatImpl) fingerprintCompat).fingerprintManager;
            if(fm != null) {
                enrolled = fm.hasEnrolledFingerprints();
            }
        }
        return enrolled;
    }

    /**
     * Events of one authentication attempt: start, error with a code and text, success, and
     * cancellation.
     */
    public interface FingerprintCallback {
        void onStart();
        void onError(int code, String info);
        void onSucceeded();
        void onCancel();
    }
}
