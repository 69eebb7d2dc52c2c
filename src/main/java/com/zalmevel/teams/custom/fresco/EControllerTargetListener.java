/*
 * Holds a Fresco ControllerListener for a SimpleDraweeView, which callers fetch with getListener
 * and attach to a controller. When the final image arrives, its quality is logged. A final image
 * that is not of full quality is swapped for the loading drawable. A failed load shows the "none"
 * drawable. The isCircle flag is stored but not read in this listener.
 */
package com.zalmevel.teams.custom.fresco;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.zalmevel.teams.R;
import com.zalmevel.teams.util.LogUtil;

public class EControllerTargetListener {

    private static final String TAG = "EControllerTargetListener";
    SimpleDraweeView img;
    boolean isCircle = false;

    public EControllerTargetListener(SimpleDraweeView img, boolean isCircle) {
        this.img = img;
        this.isCircle = isCircle;
    }

    /**
     * This is an instance field initializer, so it runs before the constructor body. The callbacks
     * read img only when they fire, after the constructor has assigned it.
     */
    ControllerListener listener = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // QualityInfo tells whether the delivered image is complete. Only a full-quality image
            // is kept; any other result shows the loading placeholder.
            QualityInfo info = imageInfo.getQualityInfo();
            LogUtil.i(TAG, "QualityInfo====" + info.getQuality());
            if (info.isOfFullQuality()) {
                super.onFinalImageSet(id, imageInfo, animatable);
            } else {
                img.setImageResource(R.drawable.ic_icon_target_logo_loading);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            // On failure the placeholder is set only when a view was supplied.
            if (img != null) {
                img.setImageResource(R.drawable.ic_icon_target_logo_none);
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    };

    public ControllerListener getListener() {
        return listener;
    }

}
