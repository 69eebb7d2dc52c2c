package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.view.View;

/**
 * Offers the photo just taken for sending, in a small popup over the keyboard's "more" key: the
 * popup of com.zalmevel.teams.imkit.widget.
 */
public class RecommendPhotoPop {

    public static com.zalmevel.teams.imkit.widget.RecommendPhotoPop recommendPhoto(Context context, View view,
            String youngestPhotoPath, View.OnClickListener clickListener) {
        return com.zalmevel.teams.imkit.widget.RecommendPhotoPop.recommendPhoto(context, view, youngestPhotoPath, clickListener);
    }
}
