/*
 * Builds a centered dialog with a transparent background that lets the user pick one of three
 * importance levels, reported as index 0, 1 or 2. Callers create a Builder, optionally attach an
 * ItemChangeDialogImpl, then call createRemindDialog with the current index to pre-check the
 * matching radio button. Both the radio buttons and the rows around them forward the row's index
 * to the listener. The dialog itself stores no selection and does not close when a choice is made.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 设置重要程度
 */
public class UrgencyDialog extends Dialog {
    public UrgencyDialog(Context context) {
        super(context);
    }

    public UrgencyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UrgencyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private final Context context;
        /**
         * Read each time a callback fires, because the lambdas reference this Builder field, so a
         * listener set after createRemindDialog is still used.
         */
        private ItemChangeDialogImpl listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnItemChangeListener(ItemChangeDialogImpl listener) {
            this.listener = listener;
            return this;
        }

        /**
         * itemPosition selects the pre-checked button: 0 for the very-important row, 1 for
         * important and 2 for normal; any other value leaves all three unchecked.
         */
        public UrgencyDialog createRemindDialog(int itemPosition) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final UrgencyDialog dialog = new UrgencyDialog(context, R.style.coop_custom_dialog);
            final View layout = inflater.inflate(R.layout.coop_dialog_urgency, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout llVeryImportant = layout.findViewById(R.id.ll_very_important);
            LinearLayout llImportant = layout.findViewById(R.id.ll_important);
            LinearLayout llNormal = layout.findViewById(R.id.ll_normal);
            RadioButton rbVeryImportant = layout.findViewById(R.id.rb_very_important);
            RadioButton rbImportant = layout.findViewById(R.id.rb_important);
            RadioButton rbNormal = layout.findViewById(R.id.rb_normal);
            TextView tvVeryImportant = layout.findViewById(R.id.tv_very_important);
            TextView tvImportant = layout.findViewById(R.id.tv_important);
            TextView tvNormal = layout.findViewById(R.id.tv_normal);
            TextView tvAlterTitle = layout.findViewById(R.id.tv_alter_title);
            tvVeryImportant.setText(LanguageUtil.getTextFromId("66349", "非常重要"));
            tvImportant.setText(LanguageUtil.getTextFromId("66348", "重要"));
            tvNormal.setText(LanguageUtil.getTextFromId("96757", "普通"));
            tvAlterTitle.setText(LanguageUtil.getTextFromId("96798", "重要程度"));
            switch (itemPosition) {
                case 0:
                    rbVeryImportant.setChecked(true);
                    rbImportant.setChecked(false);
                    rbNormal.setChecked(false);
                    break;
                case 1:
                    rbVeryImportant.setChecked(false);
                    rbImportant.setChecked(true);
                    rbNormal.setChecked(false);
                    break;
                case 2:
                    rbVeryImportant.setChecked(false);
                    rbImportant.setChecked(false);
                    rbNormal.setChecked(true);
                    break;
                default:
                    break;
            }
            // Listeners are attached after the initial setChecked calls, so pre-selection does not
            // notify the listener; the callback ignores isChecked, so it also fires with this
            // index when the button becomes unchecked.
            rbVeryImportant.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onCheckChange(0);
                }
            });
            rbImportant.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onCheckChange(1);
                }
            });
            rbNormal.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onCheckChange(2);
                }
            });

            // Row clicks report the same index as the row's radio button but do not change any
            // checked state themselves.
            llVeryImportant.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckChange(0);
                }
            });
            llImportant.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckChange(1);
                }
            });
            llNormal.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckChange(2);
                }
            });

            // Touching outside cancels the dialog; nothing in this builder dismisses it after a
            // selection, so the caller decides when to close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Replaces the default window background so that only what the inflated layout draws
            // is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中
            return dialog;
        }
    }

    /**
     * dialog内行触发键回调
     */
    public interface ItemChangeDialogImpl {
        /**
         * which is 0, 1 or 2 for the very-important, important and normal rows, as wired in
         * createRemindDialog.
         */
        void onCheckChange(int which);
    }

}
