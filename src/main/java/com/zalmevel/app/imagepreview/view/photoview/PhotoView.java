package com.zalmevel.app.imagepreview.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the image preview: the served PhotoView (uk.co.senab.photoview)
 * under the name that the app's layouts and screens use.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
