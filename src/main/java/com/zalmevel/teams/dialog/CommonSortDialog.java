/*
 * Shows a single-choice sort menu for a module and stores the chosen sort property. All state
 * lives in static fields. getInstance(activity, module, callback) fills those fields, and
 * showDialog reads them to build the list and pre-select the saved sort. The OK button saves the
 * chosen item's property and hands it to the callback. The arguments therefore have to be set
 * through getInstance before showDialog is called, and destructVariable clears every static
 * reference afterwards.
 */
package com.zalmevel.teams.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class CommonSortDialog {
    private static CommonSortDialog mCommonSortDialog;
    private static Activity mActivity;
    private static Module mModule;
    private static Context mContext;
    private static ItemclickCallBackImpl mCallBack;

    /**
     * Sort property last saved for mModule; it is read again on each showDialog call.
     */
    private static String mSortType;
    private static List<SortMenuItem> mSortMenuItemList;

    public interface ItemclickCallBackImpl {
        void clickType(String sortpropety, SortMenuItem menuItem);
    }

    /**
     * Index that is pre-checked in the list; mSelected starts equal to it and then follows the
     * user's taps until OK is pressed.
     */
    private static int mDefaultSelected;
    private static int mSelected;

    private static String[] mDataArray;
    private static AlertDialog mDialog;

    /**
     * Overwrites the shared static activity, context, module and callback on every call, so
     * showDialog uses the values from the most recent caller.
     */
    public static CommonSortDialog getInstance(Activity activity, Module module,
                                               ItemclickCallBackImpl callBackImpl) {
        mActivity = activity;
        // The application context is used for string resources and preferences.
        mContext = mActivity.getApplicationContext();
        mModule = module;
        mCallBack = callBackImpl;
        if (mCommonSortDialog == null) {
            return new CommonSortDialog();
        } else {
            return mCommonSortDialog;
        }
    }

    /**
     * Leaves the static fields as the last getInstance(activity, module, callback) call set them.
     */
    public static CommonSortDialog getInstance() {
        if (mCommonSortDialog != null) {
            return mCommonSortDialog;
        } else {
            return new CommonSortDialog();
        }
    }


    /*
     * 处理sorttype
     */
    public void showDialog() {
        // Nothing is shown until a module and a callback have been supplied.
        if (mModule == null || mCallBack == null) {
            return;
        }

        mSortType = SharedPreferencesUtil.getSortType(mModule, mContext);
        mSortMenuItemList = SortMenuItem.getListSortMenu(mModule);
        // The dialog appears only when a sort type has been saved and the module has at least one
        // menu item; otherwise the call does nothing.
        if (!TextUtils.isEmpty(mSortType) && mSortMenuItemList != null && mSortMenuItemList.size() != 0) {
            mDataArray = new String[mSortMenuItemList.size()];
            mDefaultSelected = 0;
            for (int i = 0; i < mSortMenuItemList.size(); i++) {
                mDataArray[i] = mContext.getResources().getString(mSortMenuItemList.get(i).title);
                // The item whose sortProperty matches the saved type becomes the default. If none
                // matches, the first item is the default.
                if (!TextUtils.isEmpty(mSortType) && mSortType.equals(mSortMenuItemList.get(i).sortProperty)) {
                    // Example: with properties [A, B, C] and a saved type of "C", index 2 becomes
                    // the default.
                    mDefaultSelected = i;
                }
            }
            mSelected = mDefaultSelected;
            AlertDialog.Builder sortDialog = new AlertDialog.Builder(mActivity);

            sortDialog.setTitle(R.string.sort);

            sortDialog.setSingleChoiceItems(mDataArray, mDefaultSelected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only records the tap; nothing is saved until OK is pressed.
                    mSelected = which;
                }
            });
            sortDialog.setPositiveButton(mContext.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCallBack != null) {
                                // The preference is saved before the callback runs, so the
                                // callback sees the new sort type already stored.
                                SortMenuItem sortMenuItem = mSortMenuItemList.get(mSelected);
                                SharedPreferencesUtil.saveSortType(mModule, mContext, sortMenuItem.sortProperty);
                                if (sortMenuItem != null && !TextUtils.isEmpty(sortMenuItem.sortProperty)) {
                                    mCallBack.clickType(sortMenuItem.sortProperty, sortMenuItem);
                                }
                            }

                            dialog.dismiss();
                        }
                    });

            sortDialog.setCancelable(true);
            sortDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            mDialog = sortDialog.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();

            // On a display 1000 pixels tall and 600 wide, the dialog window becomes 800 tall and
            // 570 wide.
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.height = (int) (display.getHeight() * 0.8); // 高度设置为屏幕的0.8
            lp.width = (int) (display.getWidth() * 0.95); // 宽度设置为屏幕的0.95
            mDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Clears all static state, including the activity and callback, so they are no longer
     * referenced. getInstance with arguments must be called again before showDialog will show
     * anything.
     */
    public void destructVariable() {
        mActivity = null;
        mContext = null;
        mModule = null;
        mCommonSortDialog = null;

        mActivity = null;
        mModule = null;
        mContext = null;
        mCallBack = null;

        mSortType = null;
        mSortMenuItemList = null;
        mDataArray = null;
        mDialog = null;
    }
}
