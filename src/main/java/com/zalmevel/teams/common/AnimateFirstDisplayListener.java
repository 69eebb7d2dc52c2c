/*
 * Fades an image in only the first time its URI finishes loading. When a load completes with a
 * bitmap, the URI is looked up in a list shared by every instance. An unseen URI gets a 500 ms
 * fade and is then recorded, so later loads of the same image appear without the fade.
 */
package com.zalmevel.teams.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so listeners on different threads share one record of URIs; nothing
	 * here ever removes entries.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	protected ImageView _view;
	protected String bmpName;
	protected String userName;
	
	public AnimateFirstDisplayListener()
	{
		_view = null;
	}

	public AnimateFirstDisplayListener(ImageView v)
	{
		_view = v;
	}
	
	public void setBmpName(String bmpName)
	{
		this.bmpName = bmpName;
	}
	
	public void setUserName(String username)
	{
		this.userName = username;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			// The view passed in must be an ImageView, or this cast throws.
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
