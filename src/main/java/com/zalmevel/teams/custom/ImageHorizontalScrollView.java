/*
 * Shows a horizontally scrolling strip of image thumbnails above a finish button whose text is the
 * button name followed by a count in brackets. Callers add and remove images keyed by their file
 * path, and viewMap links each path to its thumbnail so removeImg can find it again. Clicks on the
 * button and on any thumbnail go to the single onImgHorclickListener, if one is set. After each
 * addition the strip is scrolled toward its end so the newest thumbnail comes into view.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.multipimage.ImageItem;

import java.util.HashMap;
import java.util.Map;

public class ImageHorizontalScrollView extends RelativeLayout {
	public interface onImgHorclickListener {
		void onButtonClick(View view);
		void onImageClick(ImageItem item);
	}
	private Button finish_bt;
	private LinearLayout image_layout;
	HorizontalScrollView horscrollview;
	onImgHorclickListener btListener;
	/**
	 * Key is ImageItem.imagePath; adding the same path twice replaces the entry, so only the later
	 * thumbnail can be found and removed through it.
	 */
	Map<String, View> viewMap = new HashMap<String,View>();
	/**
	 * Starts empty, so until setButtonName runs the button shows only the count, such as "(3)".
	 */
	private String bt_name="";
	Context context;

	public ImageHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(attrs);
	}

	public ImageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public ImageHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.image_horizontalscrollview, this, true);
		finish_bt = (Button) findViewById(R.id.bt);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		horscrollview =(HorizontalScrollView) findViewById(R.id.horizontalscrollview);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.propertyLayout);
			a.recycle();
		}
		
		
		finish_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btListener != null)
				{
					btListener.onButtonClick(v);
				}
			}
		});
	}
	/**
	 * A null argument is ignored and the previous listener stays, so a listener cannot be cleared
	 * through this method.
	 */
	public void setonImgHorClickListener(onImgHorclickListener btListener) {
		if (btListener != null) {
			this.btListener = btListener;
		}
	}
	
	/**
	 * 
	 * @param width count shown on the button
	 */
	public void addImage(final ImageItem imagePath ,int width)
	{
		LinearLayout layout =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.imagelayout, null);
		ImageView v = (ImageView)layout.findViewById(R.id.image);
		if(v == null)
			return ;
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btListener != null)
				{
					btListener.onImageClick(imagePath);
				}
			}
		});
		v.setImageURI(Uri.parse("file://" + imagePath.imagePath));

		// detach the image from its inflated parent before adding it to the strip
		layout.removeAllViews();
		image_layout.addView(v);
		viewMap.put(imagePath.imagePath,v);
		// The count comes from the caller, not from the strip's child count, so the caller has to
		// keep it in step with the images.
		finish_bt.setText(bt_name+"("+width+")");
		scrolltolast();
	}
	/**
	 * 
	 * @param item
	 * @param width count shown on the button
	 */
	public void removeImg(ImageItem item,int width)
	{
		// An unknown path returns early and leaves the button text unchanged.
		if(viewMap.get(item.imagePath) == null)
			return;
		ImageView v = (ImageView)viewMap.get(item.imagePath);
		image_layout.removeView(v);
		finish_bt.setText(bt_name+"("+width+")");
	}
	/**
	 * 
	 * @param name
	 */
	public void setButtonName(String name)
	{
		if(!TextUtils.isEmpty(name))
		{
			this.bt_name = name;
		}
		else {
			this.bt_name = this.getResources().getString(R.string.str_document_upload);
		}
		finish_bt.setText(this.bt_name);
	}
	private void scrolltolast()
	{
		int childCount = image_layout.getChildCount();
		// Each thumbnail is taken to be 52dp wide, so the content width is estimated as 52dp times
		// the number of children.
		int width = Utility.dip2px(context, 52);
		int a[] = new int[2];
		horscrollview.getLocationOnScreen(a);
		int vheight= horscrollview.getMeasuredWidth();
		int scruppper = width*childCount;
		// Scrolls only when the estimate is wider than the scroll view's measured width; if 52dp
		// is 104px, 6 thumbnails give 624, more than a 600px view, so it scrolls to x=624, while 5
		// (520px) fit and leave the position unchanged.
		if(scruppper> vheight)
		{	
			horscrollview.scrollTo(scruppper,0);
		}
	}
}
