/*
 * Builds a centered dialog with a transparent window background that lists note groups as move
 * targets, with localized title, cancel and add-group labels. Builder.createDialog inflates the
 * layout, wires a MoveGroupAdapter into the RecyclerView and returns the dialog for the caller to
 * show. Row taps go to the OnMoveGroupListener held by the adapter, while the add-group label
 * reads the Builder's listener at click time. Cancel and touches outside both dismiss the dialog.
 */
package com.zalmevel.app.schedulekit.custom.view.moveGroup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.decoration.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

public class MoveGroupDialog extends Dialog {

    public MoveGroupDialog(Context context) {
        super(context);
    }

    public MoveGroupDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MoveGroupDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private final Context context;
        private OnMoveGroupListener finishListener;

        /**
         * Set only by createDialog; each call builds a new adapter and replaces this reference, so
         * later listener and refresh calls reach only the newest dialog's list.
         */
        private MoveGroupAdapter adapter;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The adapter gets the listener only if createDialog has already run, because createDialog
         * builds its adapter without one. Row clicks therefore reach this listener only when it is
         * set after createDialog, while the add-group tap works in either order.
         */
        public void setOnMoveGroupListener(OnMoveGroupListener finishListener) {
            this.finishListener = finishListener;
            if (adapter != null) {
                adapter.setOnItemClickListener(finishListener);
            }
        }

        /**
         * Re-binds rows after the caller changes the list given to createDialog, which the adapter
         * keeps as the same reference when it was non-null.
         */
        public void notifyDataSetChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * noteGroup marks the checked row and may be null, in which case the first row is checked;
         * data may be null and then shows no rows.
         */
        public MoveGroupDialog createDialog(NoteGroup noteGroup, List<NoteGroup> data) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MoveGroupDialog dialog = new MoveGroupDialog(context,
                    R.style.coop_custom_dialog);
            View layout = inflater.inflate(R.layout.coop_dialog_move_group_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView rvData = layout.findViewById(R.id.rv_data);
            TextView tvAddGroup = layout.findViewById(R.id.tv_add_group);
            Button btnCancel = layout.findViewById(R.id.btn_cancel);
            TextView tvMoveGroupTitle = layout.findViewById(R.id.tv_move_group_title);
            btnCancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
            tvMoveGroupTitle.setText(LanguageUtil.getTextFromId("96788", "移动到分组"));
            tvAddGroup.setText(LanguageUtil.getTextFromId("96789", "+ 新建分组"));
            adapter = new MoveGroupAdapter(context, data, noteGroup);
            rvData.setLayoutManager(new LinearLayoutManager(context));
            rvData.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .color(ContextCompat.getColor(context, R.color.coop_common_divider))
                    .size(1).margin(Utils.dip2px(context, 15), 0)
                    .build());
            rvData.setAdapter(adapter);
            // finishListener is read when the label is tapped, not captured here, so a listener
            // set later still receives this event.
            tvAddGroup.setOnClickListener(view -> {
                if (finishListener != null) {
                    finishListener.onAddGroupListener();
                }
            });
            btnCancel.setOnClickListener(view ->
                    dialog.dismiss()
            );
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setGravity(Gravity.CENTER);
            }
            // Lists longer than six entries get a fixed height of two thirds of the screen, so the
            // list scrolls inside the dialog. The integer division runs first: a 1000 px screen
            // gives 333 * 2 = 666 px. Shorter lists keep the layout's own height.
            if (data != null && data.size() > 6) {
                rvData.getLayoutParams().height = CooperateKitUtil.getScreenHeight(context) / 3 * 2;
            }
            return dialog;
        }
    }
}
