/*
 * Holds a Fresco ControllerListener that, when a load fails, replaces the avatar with a bitmap
 * generated from the user's name. The bitmap comes from ImageUtils.getDefaultBitmapByString
 * together with the isCircle flag. Success and intermediate failures only pass through to the base
 * listener.
 */
package com.zalmevel.teams.custom.fresco;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.util.ImageUtils;

public class EControllerListener {

	SimpleDraweeView img;
	String text;
	boolean isCircle = false;

	public EControllerListener(SimpleDraweeView view , String userName , boolean isCircle){
		this.img = view;
		this.text = userName;
		this.isCircle = isCircle;
	}
	
	ControllerListener<Object> listener = new BaseControllerListener<Object>(){

		@Override
		public void onFinalImageSet(String id, Object imageInfo,
				Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			// A null name becomes the application's unknown-user string. The field itself is
			// overwritten, so later failures reuse that string.
			if(text == null){
				text = ETeamsApplication.getInstance().getString(R.string.select_user_unknow);
			}
			// An empty name (as opposed to a null one) draws nothing, and the view keeps its
			// current image.
			if(TextUtils.isEmpty(text)) return ;
			if(img!=null){
				// The circle flag is forwarded so the generated bitmap matches the view's shape.
				Bitmap bitmap = ImageUtils.getDefaultBitmapByString(text , isCircle);
				img.setImageBitmap(bitmap);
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
