/*
 * Asks the user to confirm with a fingerprint and reports the outcome through OnIdentifyListener.
 * onCreateView inflates the layout and wires up the cancel text. onViewCreated creates the
 * FingerprintIdentify helper and starts identification with the remaining attempt count. The
 * library callbacks then either update the message or dismiss the dialog. Back presses and outside
 * taps cannot dismiss it, so it closes only on success, on failure or through the cancel text.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentifyDialog extends BaseDialogFragment {
    /**
     * Number of attempts passed to the first startIdentify call.
     */
    private static final int MAX_AVAILABLE_TIMES = 4;

    private OnIdentifyListener mOnIdentifyListener;
    private FingerprintIdentify mFingerprintIdentify;
    private View fingerprintIcon;
    private TextView tvContent;
    /**
     * Attempts still allowed; onNotMatch lowers it, so a later onViewCreated on the same instance
     * restarts with what is left rather than with four.
     */
    private int leftTimes = MAX_AVAILABLE_TIMES;

    /**
     * Returns this so the call can be chained after construction.
     */
    public FingerprintIdentifyDialog setOnIdentifyListener(OnIdentifyListener listener) {
        this.mOnIdentifyListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint_identify, container, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running identification is cancelled before the dialog closes, and the
                // listener is then told onCancel.
                mFingerprintIdentify.cancelIdentify();
                dismiss();
                if (mOnIdentifyListener != null) {
                    mOnIdentifyListener.onCancel();
                }
            }
        });
        fingerprintIcon = view.findViewById(R.id.iv_finger_print);
        tvContent = view.findViewById(R.id.tv_content);
        // Turns off dismissal by back press and outside touch; the cancel text is the only way for
        // the user to leave.
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFingerprintIdentify = new FingerprintIdentify(getContext().getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {

            }
        });
        mFingerprintIdentify.startIdentify(leftTimes, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                tvContent.setText(R.string.operate_success);
                dismiss();
                if (mOnIdentifyListener != null) {
                    mOnIdentifyListener.onIdentifySuccess();
                }
            }

            @Override
            public void onNotMatch(int availableTimes) {
                leftTimes = availableTimes;
                // The message shows the attempt count reported by the library, and the same count
                // is stored in leftTimes.
                tvContent.setText(getContext().getString(R.string.fingerprint_available_time, availableTimes));
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // Any failure reported here, whether or not the device is locked, closes the
                // dialog and reports onIdentifyFailure.
                dismiss();
                if (mOnIdentifyListener != null) {
                    mOnIdentifyListener.onIdentifyFailure();
                }
            }

            @Override
            public void onStartFailedByDeviceLocked() {
            }
        });
    }

    public interface OnIdentifyListener {
        void onIdentifySuccess();

        void onIdentifyFailure();

        void onCancel();
    }
}
