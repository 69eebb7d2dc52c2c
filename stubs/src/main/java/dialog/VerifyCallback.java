// Stand-in for the vendor module dialog's VerifyCallback: the verifier that a BaseDialog owns while it shows,
// made for an activity with a delay in milliseconds before its result is handed on.
package dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VerifyCallback {

    private final Activity activity;
    private final long delayMs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VerifyCallback(Activity activity, long delayMs) {
        this.activity = activity;
        this.delayMs = delayMs;
    }

    public static VerifyCallback create(Activity activity, long delayMs) {
        return new VerifyCallback(activity, delayMs);
    }

    /** Runs the result step after the delay, unless the activity is finishing by then. */
    public void post(final Runnable result) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    result.run();
                }
            }
        }, delayMs);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
