/*
 * Shows a fingerprint prompt dialog whose text and button groups change with a numeric
 * verification state passed to showState. initViews reads the fallback option and its label from
 * the fragment arguments, finds the views and resets the failure count, and bindListeners then
 * wires the cancel and fallback buttons. On the third failure, or on lockout, the fallback group
 * appears when the arguments allowed it. On success the dialog closes itself after half a second.
 * Any dismissal cancels the authentication signal that the listener's outer object still holds.
 */
package fingerprint;

import android.content.DialogInterface;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.qiyuesuo.sdk.mobilecert.R;

import dialog.BaseDialog;
import dialog.VerifyCallback;

/**
 * 指纹验证对话框
 */
public class BiometricPromptDialog extends BaseDialog {

    /**
     * Whenever this is non-null it must be a CompatPromptListener, because the fallback click and
     * onDismiss both cast it to that type.
     */
    public PromptListener listener;
    public boolean enableOtherWay;
    public String otherString = "";
    /**
     * Failures counted by showState(2); only the exact value 3 brings up the fallback message.
     */
    public int errorCount = 0;

    public TextView descText;
    public TextView cancelView;
    public TextView changeView;
    public Group otherGroup;
    public Group bottomGroup;

    @Override
    public void initViews() {
        // Without arguments the field defaults stay, meaning no fallback and an empty label.
        if (getArguments() != null) {
            enableOtherWay = getArguments().getBoolean("enableOtherWay");
            otherString = getArguments().getString("otherString");
        }

        descText = rootView.findViewById(R.id.desc);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        otherGroup = rootView.findViewById(R.id.other_group);
        bottomGroup = rootView.findViewById(R.id.bottom_group);

        changeView = rootView.findViewById(R.id.tv_change);
        // Reset here so that a rebuilt view starts counting failures from zero.
        errorCount = 0;
        changeView.setText(otherString);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_biometric_prompt_dialog;
    }

    @Override
    public void bindListeners() {
        cancelView.setOnClickListener(view -> dismiss());
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    FingerprintHelper.FingerprintCallback callback = ((CompatPromptListener) listener).outer.callback;
                }
            }
        });
    }

    @Override
    public VerifyCallback createVerifier() {
        return VerifyCallback.create(getActivity(), 50);
    }

    @Override
    public void onReset() {

    }

    /**
     * States 1 and 3 show the confirm title, 2 a failure, 4 a lockout and 5 success; any other
     * value only reveals the bottom group and leaves the text as it was.
     */
    public void showState(int state) {
        bottomGroup.setVisibility(View.VISIBLE);
        switch (state) {
            case 1:
                descText.setText(getContext().getString(R.string.finger_confirm_title));
                hideOtherGroup();
                break;

            case 2:
                // With fallback enabled, failures 1 and 2 show verify_error, failure 3 shows the
                // too-many-failures tip with the fallback group, and failure 4 onward goes back to
                // verify_error with the group hidden, because the test is for equality.
                errorCount++;
                if(errorCount == 3 && enableOtherWay) {
                    descText.setText(getContext().getString(R.string.verify_error_times_tip));
                    otherGroup.setVisibility(enableOtherWay ? View.VISIBLE : View.GONE);
                } else {
                    descText.setText(getContext().getString(R.string.verify_error));
                    hideOtherGroup();
                }
                break;

            case 3:
                descText.setText(getContext().getString(R.string.finger_confirm_title));
                hideOtherGroup();
                break;

            case 4:
                descText.setText(getContext().getString(R.string.verify_error_locked_tip));
                otherGroup.setVisibility(enableOtherWay ? View.VISIBLE : View.GONE);
                break;

            case 5:
                bottomGroup.setVisibility(View.GONE);
                descText.setText(getContext().getString(R.string.verify_success));
                hideOtherGroup();
                // Closes 500 ms after success so the message can be read; the state-loss variant
                // does not fail if the host has already saved its state.
                descText.postDelayed(BiometricPromptDialog.this::dismissAllowingStateLoss, 500L);
                break;
        }
    }

    public final void hideOtherGroup() {
        otherGroup.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null) {
            // Cancel a fingerprint authentication that is still running
            CompatPromptListener promptListener = (CompatPromptListener) listener;
            CancellationSignal signal = promptListener.outer.cancellationSignal;
            // Skipping a signal that is already cancelled avoids cancelling it twice.
            if(signal != null && !signal.isCanceled()) {
                promptListener.outer.cancellationSignal.cancel();
            }
        }
    }

    public interface PromptListener {
    }
}
