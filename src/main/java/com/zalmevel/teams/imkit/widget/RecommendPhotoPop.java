/*
 * Shows a small floating preview of one photo file just above an anchor view, at the right edge of
 * the screen. Tapping the preview closes the popup first, then passes the tap to the caller's
 * listener, if one was given.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.Utility;

public class RecommendPhotoPop extends PopupWindow {
    private RecommendPhotoPop(Context context, String path, final View.OnClickListener clickListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.et_popup_recommend_photo, null, false);
        FrescoView photoView = (FrescoView) contentView.findViewById(R.id.et_recommend_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        photoView.setImageURI("file:///" + path);

        setContentView(contentView);
        setWidth(DensityUtils.dp2px(90));
        setHeight(DensityUtils.dp2px(135));
        // The popup does not take focus, and it closes on an outside touch; an outside touch
        // closes it only when a background drawable is set, which the line before does.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    public static RecommendPhotoPop recommendPhoto(Context context,
            View view,
            String youngestPhotoPath,
            View.OnClickListener clickListener) {
        RecommendPhotoPop window = new RecommendPhotoPop(context, youngestPhotoPath, clickListener);
        int width = Utility.getScreenWidth(context);
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // The 90 dp wide popup is placed 2 dp from the screen's right edge because x is the screen
        // width minus 92 dp. Its 135 dp height ends 3 dp above the anchor's top because y is the
        // anchor's top minus 138 dp.
        window.showAtLocation(view,
                Gravity.TOP | Gravity.LEFT,
                width - DensityUtils.dp2px(90 + 2),
                position[1] - DensityUtils.dp2px(135 + 3));
        return window;
    }
}
