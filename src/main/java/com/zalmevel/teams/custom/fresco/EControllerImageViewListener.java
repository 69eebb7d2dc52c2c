/*
 * Holds a Fresco ControllerListener that, when a load fails, shows the loading drawable in the
 * SimpleDraweeView. That drawable is resolved once in the constructor. Success and intermediate
 * failures only pass through to the base listener.
 */
package com.zalmevel.teams.custom.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.R;

public class EControllerImageViewListener {

	SimpleDraweeView img;
	Drawable bitmap;
	boolean isCircle = false;
	private Context context;

	public EControllerImageViewListener(Context context,SimpleDraweeView view , boolean isCircle){
		this.context = context;
		this.img = view;
		this.isCircle = isCircle;
		// The fallback is fixed here and cannot be supplied by callers.
		bitmap = context.getResources().getDrawable(R.drawable.ic_icon_target_logo_loading);
	}
	
	/**
	 * Typed on Object so it can be attached to controllers of any image type.
	 */
	ControllerListener<Object> listener = new BaseControllerListener<Object>(){

		@Override
		public void onFinalImageSet(String id, Object imageInfo,
				Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			// Without a view, the failure is ignored.
			if(img!=null){
				img.setImageDrawable(bitmap);
			}
			
		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
		}
	};

	public ControllerListener<Object> getListener() {
		return listener;
	}

}
