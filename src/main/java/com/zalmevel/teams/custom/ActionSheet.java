/*
 * Shows a bottom-anchored list dialog. Its static entry points build one button row per string,
 * with an optional title and a cancel button, and wire each control to the caller's listeners.
 * Choosing an item reports its index and text to OnActionSheetSelected and then dismisses the
 * dialog. The cancel button, the back key or any other cancellation reports to
 * onActionSheetCanceled, which may be null.
 */
package com.zalmevel.teams.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

/**
 * Static helper only; the private constructor keeps it from being instantiated.
 */
public class ActionSheet {

    private ActionSheet() {
    }

    /**
     * Display an action sheet
     *
     * @param context         the Context the view is in
     * @param items           a list of strings for button titles
     * @param actionSheetSelected if selected listener for a button click. Index of button passed back
     * @param actionSheetCanceled listener for the cancel button or the dialog being cancelled
     * @return a native Dialog
     */
    public static Dialog showSheet(Context context, String[] items,
                                   final OnActionSheetSelected actionSheetSelected, final onActionSheetCanceled actionSheetCanceled) {
        // Delegates with a null title, so the title view is hidden.
        return showSheet(context, null, items, actionSheetSelected, actionSheetCanceled);
    }

    /**
     * Returns the shown dialog, or null without showing anything when items is null or empty.
     */
    public static Dialog showSheet(Context context, String title, String[] items,
                                   final OnActionSheetSelected actionSheetSelected, final onActionSheetCanceled actionSheetCanceled) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.actionsheet, null);
        // Asks for a width larger than any screen so the sheet stretches across the whole window.
        layout.setMinimumWidth(10000);

        TextView mTitle = (TextView) layout.findViewById(R.id.title);

        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // This check runs after the title is set up, so an empty list still inflates the layout
        // before returning null.
        if (items == null || items.length < 1) {
            return null;
        }

        LinearLayout itemsLayout = (LinearLayout) layout
                .findViewById(R.id.ll_items);
        for (int loop = 0; loop < items.length; loop++) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.textview_actionsheet,null);
            TextView mContent = (TextView) layoutView.findViewById(R.id.content);
            // Copied into finals so each click listener reports its own row rather than the loop's
            // last value.
            final int index = loop;
            final String text = items[loop];
            mContent.setText(items[loop]);
            // The last row always gets the bottom background, even if it is also the first: a
            // single item gets the bottom background, not the top one. The first row gets the top
            // background only when no title sits above it, and middle rows keep the layout's
            // default.
            if(loop == items.length -1)
                mContent.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            else if(loop == 0  && TextUtils.isEmpty(title)){
            	mContent.setBackgroundResource(R.drawable.actionsheet_top_selector);
            }
            mContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionSheetSelected.onClick(index, text);
                    dlg.dismiss();
                }
            });
            itemsLayout.addView(layoutView);
        }

        ((TextView) layout.findViewById(R.id.cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing does not fire the dialog's cancel listener, so onCancel runs
                        // exactly once on this path.
                        if(actionSheetCanceled!=null){
                            actionSheetCanceled.onCancel();
                        }
                        dlg.dismiss();
                    }
                });

        // set a large value put it in bottom
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // Pushes the edited attributes back to the window so the bottom gravity takes effect.
        dlg.onWindowAttributesChanged(lp);
        // Taps outside do not close the sheet, but the back key still cancels it and reaches the
        // listener below.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(actionSheetCanceled!=null){
                    actionSheetCanceled.onCancel();
                }
			}
		});
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }


    public interface OnActionSheetSelected {
        void onClick(int which, String content);
    }

    /**
     * 取消Dialog的监听
     */
    public interface onActionSheetCanceled {
        void onCancel();
    }
}
