/*
 * A deprecated row with a left label and, on the right, either a text or an image, both set from
 * XML attributes or setters. The right text and right image are kept mutually exclusive: each
 * setter that fills one hides the other. When the XML gives both, the image wins because it is
 * applied last. A click on the row reports this view's id and the view itself to the section
 * listener. A click on the right text or image reports the tapped child to the right-item
 * listener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

@Deprecated
public class SectionView extends LinearLayout {
	
	private static final String TAG = SectionView.class.getSimpleName();
	private TextView textView_Left;
	private TextView textView_Right;
	private ImageView imageView_Right;
	private RelativeLayout layout;
	private String leftText;
	private String rightText;
	/**
	 * Zero means no image was given; init only applies the image when this is non-zero.
	 */
	private int imageResourseId = 0;
	private ISectionItemClickListener iSectionItemClickListener;
	private IRightItemClickListener iRightItemClickListener;
	public interface IRightItemClickListener {
		void onSectionRightItemClick(View layout);
	}	
	public interface ISectionItemClickListener {
		void onSectionItemClick(int viewId, View layout);
	}
	
	public SectionView(Context context) {
		super(context);
		init(null);
	}
	
	public SectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	public SectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void setOnSectionRightItemClickListener(IRightItemClickListener iRightItemClickListener) {
		this.iRightItemClickListener = iRightItemClickListener;
	}
	
	public void setOnSectionItemClickListener(ISectionItemClickListener iSectionItemClickListener) {
		this.iSectionItemClickListener = iSectionItemClickListener;
	}
	
	private void init(AttributeSet attrs) {		
		LayoutInflater.from(getContext()).inflate(R.layout.view_section, this, true);	
		imageView_Right = (ImageView) findViewById(R.id.iv_right);
		textView_Left= (TextView) findViewById(R.id.tv_left);
	    textView_Right = (TextView)findViewById(R.id.tv_right);
	    layout =(RelativeLayout) findViewById(R.id.rl_layout);

	    if(attrs!=null){
	    	// Attributes are read by index: 0 is the left text, 1 the image resource (0 if absent)
	    	// and 2 the right text.
	    	TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.linePropertyInfo);
	    	imageResourseId = array.getResourceId(1, 0);
	    	leftText = array.getString(0);
	    	rightText = array.getString(2);
	    	array.recycle();
		}
	    
	    if(!TextUtils.isEmpty(leftText)){
	    	textView_Left.setText(leftText);
	    }
	    if(!TextUtils.isEmpty(rightText)){
	    	textView_Right.setText(rightText);
	    	textView_Right.setVisibility(View.VISIBLE);
	    	imageView_Right.setVisibility(View.GONE);
	    }
	    // Runs after the right-text branch, so when both attributes are set the image stays
	    // visible and the text is hidden.
	    if(imageResourseId!=0){
	    	imageView_Right.setImageDrawable(getResources().getDrawable(imageResourseId));
	    	imageView_Right.setVisibility(View.VISIBLE);
	    	textView_Right.setVisibility(View.GONE);
	    }
	    
	    layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iSectionItemClickListener!=null){
					// Passes this view's own id and the SectionView itself, not the inner layout
					// that was clicked.
					iSectionItemClickListener.onSectionItemClick(getId(), SectionView.this);
				}
			}
		});
	    textView_Right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iRightItemClickListener!=null){
					// Passes the tapped right text view; the image's listener below passes the
					// image view, so a listener can tell the two apart.
					iRightItemClickListener.onSectionRightItemClick(v);
				}
			}
		});
	    imageView_Right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(iRightItemClickListener!=null){
						iRightItemClickListener.onSectionRightItemClick(v);
					}
				}
			});
	}

	/**
	 * 设置Left文字
	 */
	public void setLeftText(String text){
		textView_Left.setText(text);
	}
	/**
	 * 获取Label前面文字
	 * 
	 * @return
	 */
	public CharSequence  getLeftText() {
		return textView_Left.getText();
	}
	
	/**
	 * 设置Content
	 */
	public void setRightText(String text){
		// Showing the text hides the image, keeping only one right-hand element visible.
		textView_Right.setText(text);
		imageView_Right.setVisibility(View.GONE);
		textView_Right.setVisibility(View.VISIBLE);
	}
	/**
	 * 获取Right文字
	 * 
	 * @return
	 */
	public CharSequence  getRightText() {
		return textView_Right.getText();
	}
	
	/**
	 * 设置Image
	 * @param drawable
	 */
	public void setImage(Drawable drawable){
		// Unlike setImage(int), this leaves visibility unchanged, so the image shows only if it is
		// already visible.
		imageView_Right.setImageDrawable(drawable);
	}
	/**
	 * 设置Image
	 * @param resId
	 */
	public void setImage(int resId){
	    imageView_Right.setImageDrawable(getResources().getDrawable(resId));
	    imageView_Right.setVisibility(View.VISIBLE);
	    textView_Right.setVisibility(View.GONE);
	}

}
