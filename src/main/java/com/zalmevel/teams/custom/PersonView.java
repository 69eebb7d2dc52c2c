/*
 * Compound view that inflates an icon-and-name layout into itself and keeps references to its
 * image and text children. Both constructors store the context before init, because init inflates
 * with it. Callers set the name and bitmap through setters, or load images through the exposed
 * FrescoView.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class PersonView extends RelativeLayout {

	private View mContentView;
	private FrescoView mImageView;
	private TextView mTextView;
	private Context mContext;
	public PersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public PersonView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init(){
		// Inflating with attachToRoot true returns this PersonView itself, so the child lookups
		// below search its newly added children.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_view_item_person_with_icon,this,true);
		mImageView = ((FrescoView) mContentView
				.findViewById(R.id.iv_icon));
		mTextView = (TextView) mContentView.findViewById(R.id.tv_name);
	}
	
	public void setName(String name){
		mTextView.setText(name);
	}
	
	public void setIcon(Bitmap icon){
		mImageView.setImageBitmap(icon);
	}

	/**
	 * Exposed so callers can load images through the FrescoView directly instead of passing a
	 * Bitmap.
	 */
	public FrescoView getImageView() {
		return mImageView;
	}
}
