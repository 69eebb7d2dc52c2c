package com.zalmevel.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app modules' alert dialog: a title, a text, an optional list of items (type LIST_TYPE) and
 * confirm/cancel buttons, each with its listener. The view is built in code.
 */
public class EMobileDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int LIST_TYPE = 8;

    public interface OnDialogClickListener {
        void onClick(EMobileDialog dialog);
    }

    public interface OnDialogCancelListener {
        void onClick(EMobileDialog dialog, boolean btnCancel);
    }

    public interface OnClickItemListener {
        void onClick(int position, String content);
    }

    private final int type;
    private String titleText;
    private String contentText;
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private boolean showCancel = true;
    private boolean showConfirm = true;
    private List<String> listData = new ArrayList<>();
    private int listItemColor = Color.BLACK;
    private int listItemGravity = Gravity.CENTER;
    private float listItemSize = 16f;
    private OnDialogClickListener confirmListener;
    private OnDialogCancelListener cancelListener;
    private OnClickItemListener itemListener;

    public EMobileDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public EMobileDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public EMobileDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public EMobileDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public EMobileDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public EMobileDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public EMobileDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public EMobileDialog showConfirmButton(boolean show) {
        showConfirm = show;
        return this;
    }

    public EMobileDialog setConfirmClickListener(OnDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public EMobileDialog setCancelClickListener(OnDialogCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public EMobileDialog setOnClickItemListener(OnClickItemListener listener) {
        itemListener = listener;
        return this;
    }

    public EMobileDialog setListData(List<String> data) {
        listData = data == null ? new ArrayList<>() : data;
        return this;
    }

    public EMobileDialog setListItemColor(int color) {
        listItemColor = color;
        return this;
    }

    public EMobileDialog setListItemGravity(int gravity) {
        listItemGravity = gravity;
        return this;
    }

    public EMobileDialog setListItemSize(float size) {
        listItemSize = size;
        return this;
    }

    public EMobileDialog setEMCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public EMobileDialog setEMCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void show() {
        setContentView(buildView());
        super.show();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private View buildView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(16), dp(16), dp(8));
        if (!TextUtils.isEmpty(titleText)) {
            TextView title = new TextView(context);
            title.setText(titleText);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(contentText)) {
            TextView content = new TextView(context);
            content.setText(contentText);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setPadding(0, dp(8), 0, dp(8));
            content.setGravity(Gravity.CENTER);
            root.addView(content);
        }
        if (type == LIST_TYPE || !listData.isEmpty()) {
            ScrollView scrollView = new ScrollView(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < listData.size(); i++) {
                final int position = i;
                final String item = listData.get(i);
                TextView itemView = new TextView(context);
                itemView.setText(item);
                itemView.setTextColor(listItemColor);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, listItemSize);
                itemView.setGravity(listItemGravity | Gravity.CENTER_VERTICAL);
                itemView.setPadding(dp(8), dp(12), dp(8), dp(12));
                itemView.setOnClickListener(v -> {
                    dismiss();
                    if (itemListener != null) {
                        itemListener.onClick(position, item);
                    }
                });
                list.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            scrollView.addView(list);
            root.addView(scrollView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (showCancel) {
            TextView cancel = button(cancelText);
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onClick(this, true);
                } else {
                    dismiss();
                }
            });
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (showConfirm) {
            TextView confirm = button(confirmText);
            confirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onClick(this);
                } else {
                    dismiss();
                }
            });
            buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        return root;
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(8), dp(12), dp(8), dp(12));
        return button;
    }
}
