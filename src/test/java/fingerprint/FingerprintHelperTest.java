package fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fingerprint sign-in: the checks before offering it, and an authentication through the system manager. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintHelperTest {

    @Test
    public void offersFingerprintOnlyWhenEnrolledAndSecureThenAuthenticates() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        ShadowFingerprintManager fingerprints = Shadow.extract(manager);
        fingerprints.setIsHardwareDetected(true);
        FingerprintHelper helper = new FingerprintHelper(activity);

        shadowOf(keyguard).setIsKeyguardSecure(true);
        assertFalse(helper.canAuthenticate());
        fingerprints.setDefaultFingerprints(1);
        shadowOf(keyguard).setIsKeyguardSecure(false);
        assertFalse(helper.canAuthenticate());
        shadowOf(keyguard).setIsKeyguardSecure(true);
        assertTrue(helper.canAuthenticate());

        final List<String> events = new ArrayList<>();
        helper.fingerprintCompat.authenticate(new FingerprintHelper.FingerprintCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onError(int code, String info) {
                events.add("error " + code);
            }

            public void onSucceeded() {
                events.add("succeeded");
            }

            public void onCancel() {
                events.add("cancel");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "succeeded"), events);
    }
}
