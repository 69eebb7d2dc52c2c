/*
 * Supplies a Fresco controller listener that, when an image load fails, fills the drawee view with
 * a rounded-corner copy of a placeholder user icon. The constructor must run first, because it
 * sets the view and decodes the bitmap that the failure callback reads. Callers attach the object
 * returned by getListener to their controller.
 */
package com.zalmevel.teams.custom.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.util.ImageUtils;

public class EControllerUserListener {
	
	SimpleDraweeView img;
	private Context context;
	Bitmap bitmap;
	boolean isCircle = false;
	
	public EControllerUserListener(Context context, SimpleDraweeView img, boolean isCircle){
		this.context = context;
		this.img = img;
		this.isCircle = isCircle;
		// The icon is decoded once here, not in onFailure, so every failure reuses the same
		// bitmap.
		bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_user_icon);
	}
	
	ControllerListener listener = new BaseControllerListener() {

		@Override
		public void onFinalImageSet(String id, Object imageInfo,
				Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			// With no view given, a failure has nowhere to show the placeholder and is ignored.
			if (img != null) {
				img.setImageBitmap(ImageUtils
						.getRoundedCornerBitmap(bitmap));
			}
		}

		@Override
		public void onIntermediateImageFailed(String id,
				Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
		}
	};
	public ControllerListener getListener() {
		return listener;
	}
	
}
