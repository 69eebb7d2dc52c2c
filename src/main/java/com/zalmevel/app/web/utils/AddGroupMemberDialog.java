/*
 * Modal dialog that asks how to proceed when adding members to a group, choosing its message and
 * which buttons show from the type given at construction. onCreate inflates the layout, tints the
 * four buttons with the theme's primary color, sets localized texts and wires the buttons. The
 * first three report index 0, 1 or 2 to the callback registered through
 * setOnAddGroupMemberDialogCallback, while the fourth only closes the dialog. The callback is
 * invoked without a null check, so it must be registered before the user taps one of those three
 * buttons.
 */
package com.zalmevel.app.web.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class AddGroupMemberDialog extends Dialog {

    private Context context;
    /**
     * Selects the variant in onCreate: 1 shows the sub-description and the first two buttons,
     * while 10 and every other value hide them and differ only in the description text.
     */
    private int type;

    private OnAddGroupMemberDialogCallback mOnAddGroupMemberDialogCallback;

    /**
     * The back key and touches outside cannot close the dialog, so it ends only through one of the
     * four buttons.
     */
    public AddGroupMemberDialog(Context context, int type) {
        super(context, R.style.ec_dialog_alert_dialog);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalmevel.app.web.R.layout.dialog_add_group_member);
        TextView titleTv = (TextView) findViewById(com.zalmevel.app.web.R.id.title_tv);
        TextView descTv = (TextView) findViewById(com.zalmevel.app.web.R.id.desc_tv);
        TextView subDescTv = (TextView) findViewById(com.zalmevel.app.web.R.id.sub_desc_tv);
        TextView btn1Tv = (TextView) findViewById(com.zalmevel.app.web.R.id.btn1_tv);
        TextView btn2Tv = (TextView) findViewById(com.zalmevel.app.web.R.id.btn2_tv);
        TextView btn3Tv = (TextView) findViewById(com.zalmevel.app.web.R.id.btn3_tv);
        TextView btn4Tv = (TextView) findViewById(com.zalmevel.app.web.R.id.btn4_tv);

        // Each button takes the current primary theme color from the Context passed in, overriding
        // any text color set in the layout.
        btn1Tv.setTextColor(ImThemeUtils.getPrimaryColor(context));
        btn2Tv.setTextColor(ImThemeUtils.getPrimaryColor(context));
        btn3Tv.setTextColor(ImThemeUtils.getPrimaryColor(context));
        btn4Tv.setTextColor(ImThemeUtils.getPrimaryColor(context));

        titleTv.setText(LanguageUtil.getTextFromId("57291", "添加群成员"));
        btn1Tv.setText(LanguageUtil.getTextFromId("238712", "确定添加"));
        btn2Tv.setText(LanguageUtil.getTextFromId("238713", "直接添加(不再询问)"));
        btn3Tv.setText(LanguageUtil.getTextFromId("238734", "复制成员建新聊"));
        btn4Tv.setText(LanguageUtil.getTextFromId("40290", "取消"));

        btn1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when the callback runs, so
                // the handler can open other UI; index 0 comes from the confirm-add button.
                dismiss();
                mOnAddGroupMemberDialogCallback.onClick(0);
            }
        });
        btn2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Index 1 comes from the add-directly button; this class does not remember that
                // choice, so skipping the dialog next time is up to the callback.
                mOnAddGroupMemberDialogCallback.onClick(1);
            }
        });
        btn3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Index 2 comes from the button for copying the members into a new chat.
                mOnAddGroupMemberDialogCallback.onClick(2);
            }
        });
        btn4Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and never reaches the callback.
                dismiss();
            }
        });

        // Visibility is set in every branch, so the result does not depend on the layout's
        // defaults for the sub-description and the first two buttons.
        if (type == 1) {
            descTv.setText(LanguageUtil.getTextFromId("238731", "新增群成员因含其他组织人员，本群将变成外部群聊，请确认您的操作！"));
            // The full-width parentheses are added here around the translated text.
            subDescTv.setText("（" + LanguageUtil.getTextFromId("238732", "外部群聊目前只支持基本聊天功能") + "）");
            subDescTv.setVisibility(View.VISIBLE);
            btn1Tv.setVisibility(View.VISIBLE);
            btn2Tv.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            descTv.setText(LanguageUtil.getTextFromId("344349", "群组不允许加入其他系统用户，您可以通过一键拷贝群成员进行新建跨系统群聊"));
            subDescTv.setVisibility(View.GONE);
            btn1Tv.setVisibility(View.GONE);
            btn2Tv.setVisibility(View.GONE);
        } else {
            descTv.setText(LanguageUtil.getTextFromId("344348", "内部群被设置不允许加入其他组织用户，您可以通过一键拷贝群成员进行新建群聊"));
            subDescTv.setVisibility(View.GONE);
            btn1Tv.setVisibility(View.GONE);
            btn2Tv.setVisibility(View.GONE);
        }
    }

    public void setOnAddGroupMemberDialogCallback(OnAddGroupMemberDialogCallback onAddGroupMemberDialogCallback) {
        this.mOnAddGroupMemberDialogCallback = onAddGroupMemberDialogCallback;
    }

    public interface OnAddGroupMemberDialogCallback {
        void onClick(int index);
    }
}
