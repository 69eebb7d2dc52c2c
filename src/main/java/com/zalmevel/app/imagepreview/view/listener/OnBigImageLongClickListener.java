package com.zalmevel.app.imagepreview.view.listener;

import android.app.Activity;

/**
 * Long presses on a picture of the image preview.
 */
public interface OnBigImageLongClickListener {

    /** Told which item of the long-press menu was chosen, for the picture at longClickPosition. */
    interface onDialogItemClick {
        void onDialogMenuItemClick(Activity activity, int longClickPosition, int menuClickPosition);
    }
}
