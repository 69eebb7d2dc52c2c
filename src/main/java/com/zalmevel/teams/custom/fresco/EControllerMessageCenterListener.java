/*
 * Holds a Fresco ControllerListener for a FrescoView that picks a fallback when a load fails.
 * Notice entries show the launcher icon. Other entries read a user name stored on the view under
 * R.id.tag_user_name and draw a bitmap generated from it, falling back to the stock user icon when
 * no bitmap is produced. Success is only logged.
 */
package com.zalmevel.teams.custom.fresco;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.zalmevel.teams.R;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.LogUtil;

public class EControllerMessageCenterListener {

	FrescoView img;
	boolean isCircle = false;
	boolean isNotice = false;
	private String TAG = "ECONTROLLERMESSAGECENTERLISTENER";

	public EControllerMessageCenterListener(FrescoView view , boolean isCircle , boolean isNotice){
		this.img = view;
		this.isCircle = isCircle;
		this.isNotice = isNotice;
	}
	
	/**
	 * A raw ControllerListener, so it can be attached whatever the controller's image type.
	 */
	ControllerListener listener = new BaseControllerListener(){

		@Override
		public void onFinalImageSet(String id, Object imageInfo,
				Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
			LogUtil.i(TAG, "服务号加载成功");
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			// This brace-less if covers the whole if/else below, so nothing happens without a
			// view.
			if(img!=null)
				if(isNotice){
					img.setImageResource(R.drawable.ic_launcher);
					LogUtil.i(TAG, "服务号加载");
				}else{
					// The name must be stored on the view as a String under this tag before a
					// failure can occur, because the tag is cast directly.
					String text = (String) img.getTag(R.id.tag_user_name);
					Bitmap bitmap = ImageUtils.getDefaultBitmapByString(text);
					// When no bitmap can be generated from the name, the stock user icon is shown
					// instead.
					if(bitmap != null){
						img.setImageBitmap(bitmap);
						LogUtil.i(TAG, "图片加载失败");
					}else{
						img.setImageResource(R.drawable.ic_user_icon);
						LogUtil.i(TAG, "ic_user_icon");
					}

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
