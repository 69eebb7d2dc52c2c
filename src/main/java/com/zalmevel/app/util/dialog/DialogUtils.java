package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the app modules' common confirm dialogs (EMobileDialog).
 */
public class DialogUtils {

    /** Told which action of an action dialog was chosen (its type), with the dialog's buttons. */
    public interface BtnClick {
        void click(int type, List<WebButton> buttons, WebData webData);
    }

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

    /**
     * The more-actions dialog of a picture or video: send to a colleague (type 0), save (1) and
     * locate in the chat (2), each shown when the map marks its type true.
     */
    public static EMobileDialog showImageActionMoreDialog(Activity activity, BtnClick btnClick, Map<Integer, Boolean> show) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        List<WebButton> all = new ArrayList<>();
        all.add(new WebButton(0, LanguageUtil.getTextFromId(activity, "63610", "发送给同事")));
        all.add(new WebButton(1, LanguageUtil.getTextFromId("63661", "保存")));
        all.add(new WebButton(2, LanguageUtil.getTextFromId(activity, "62410", "定位到聊天位置")));
        final List<WebButton> buttons = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (WebButton button : all) {
            if (show != null && Boolean.TRUE.equals(show.get(button.getButtonType()))) {
                buttons.add(button);
                names.add(button.getName());
            }
        }
        EMobileDialog dialog = new EMobileDialog(activity, EMobileDialog.LIST_TYPE)
                .setListData(names)
                .showConfirmButton(false)
                .setOnClickItemListener((position, content) -> {
                    if (btnClick != null) {
                        btnClick.click(buttons.get(position).getButtonType(), buttons, null);
                    }
                });
        dialog.show();
        return dialog;
    }
}
