package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Shows the app modules' common confirm dialogs (EMobileDialog).
 */
public class DialogUtils {

    /** A dialog with a title, a text, and confirm and cancel buttons. */
    public static EMobileDialog showNomalDialog(Context context, String title, String content,
                                                EMobileDialog.OnDialogClickListener confirmListener,
                                                EMobileDialog.OnDialogCancelListener cancelListener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        EMobileDialog dialog = new EMobileDialog(context)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmClickListener(d -> {
                    d.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(d);
                    }
                })
                .setCancelClickListener((d, btnCancel) -> {
                    d.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(d, btnCancel);
                    }
                });
        dialog.show();
        return dialog;
    }

    public static EMobileDialog showNomalDialogNew(Context context, String title, String content,
                                                   EMobileDialog.OnDialogClickListener confirmListener,
                                                   EMobileDialog.OnDialogCancelListener cancelListener) {
        return showNomalDialog(context, title, content, confirmListener, cancelListener);
    }

    /**
     * A dialog that tells why the screen must close; confirming runs the listener (which closes
     * the screen).
     */
    public static EMobileDialog showQuitDialog(Activity activity, boolean cancelable, boolean canceledOnTouchOutside,
                                               String title, String content, boolean showCancel,
                                               EMobileDialog.OnDialogClickListener confirmListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        EMobileDialog dialog = new EMobileDialog(activity)
                .setTitleText(title)
                .setContentText(content)
                .showCancelButton(showCancel)
                .setEMCancelable(cancelable)
                .setEMCanceledOnTouchOutside(canceledOnTouchOutside)
                .setConfirmClickListener(d -> {
                    d.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(d);
                    }
                });
        dialog.show();
        return dialog;
    }
}
