package com.zalmevel.app.network.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Draws an svg picture on a software layer (a Picture can not be drawn on a hardware layer) and
 * hides the loading view once the picture has come, or failed.
 */
public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    private final View loadingView;

    public SvgSoftwareLayerSetter(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        if (target instanceof ImageViewTarget) {
            ImageView view = ((ImageViewTarget<?>) target).getView();
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        if (target instanceof ImageViewTarget) {
            ImageView view = ((ImageViewTarget<?>) target).getView();
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        return false;
    }
}
