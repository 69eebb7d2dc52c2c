package com.zalmevel.app.util.btnFloatDialog;

import android.app.Activity;

import com.zalmevel.app.util.dialog.EMobileDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks where to share to WeChat: a chat (button type 0), the moments (1) or the favourites (2).
 */
public class ShareDialog {

    /** Handed the button that was chosen. */
    public interface OnShareClickListener {
        void onClick(WebButton webButton);
    }

    public static void showWechatShareDialog(Activity activity, OnShareClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<WebButton> buttons = new ArrayList<>();
        buttons.add(new WebButton(0, "WeChat"));
        buttons.add(new WebButton(1, "Moments"));
        buttons.add(new WebButton(2, "Favorites"));
        List<String> names = new ArrayList<>();
        for (WebButton button : buttons) {
            names.add(button.getName());
        }
        new EMobileDialog(activity, EMobileDialog.LIST_TYPE)
                .setListData(names)
                .showConfirmButton(false)
                .setOnClickItemListener((position, content) -> {
                    if (listener != null) {
                        listener.onClick(buttons.get(position));
                    }
                })
                .show();
    }
}
