// Stand-in for the vendor module dialog's BaseDialog: a DialogFragment that inflates getLayoutId() into
// rootView, then calls initViews() and bindListeners(); it creates its VerifyCallback when shown and drops it
// (and resets) when dismissed.
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {

    protected View rootView;
    protected VerifyCallback verifier;

    public abstract void initViews();

    public abstract int getLayoutId();

    public abstract void bindListeners();

    public abstract VerifyCallback createVerifier();

    public abstract void onReset();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (verifier == null) {
            verifier = createVerifier();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (verifier != null) {
            verifier.cancel();
            verifier = null;
        }
        onReset();
    }
}
