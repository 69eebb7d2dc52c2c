package com.zalmevel.app.web.webviewprocess.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The empty bar at the bottom of a web page's screen, added once to the activity's content.
 */
public class BottomView {

    private static final String TAG = "web_bottom_view";

    public void addView(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.findViewWithTag(TAG) != null) {
            return;
        }
        View bottom = new View(activity);
        bottom.setTag(TAG);
        content.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }
}
