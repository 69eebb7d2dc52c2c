/*
 * Shows swipe-to-delete progress on a text view. As the swipe percent changes, one span is moved
 * over a leading part of the text and the color switches to the deleting color. On release, the
 * view either restores its look or flips the deleted state, which shows a strike-through in the
 * deleted color. mSpannable holds a spannable copy of the shown text, so the span can be moved
 * without rebuilding the text.
 */
package com.zalmevel.app.schedulekit.custom.view.swipedelete;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalmevel.app.schedulekit.R;

public class SwipeDeleteTextView extends AppCompatTextView implements SwipeDeleteLayout.SwipeDeletable {
	public static final String TAG = SwipeDeleteLayout.SwipeDeletable.class.getSimpleName();
	
	//文本默认删除中颜色
	public static final int DEFAULT_DELETING_COLOR = 0xff9b9b9b;
	
	//文本默认已删除中颜色
	public static final int DEFAULT_DELETED_COLOR = 0xffe2e2e2;
	
	/**
	 * Read once at construction and restored whenever the item is not deleted.
	 */
	private int textNormalColor;
	//删除中颜色
	private int textDeletingColor = DEFAULT_DELETING_COLOR;
	
	//删除完成颜色
	private int textDeletedColor = DEFAULT_DELETED_COLOR;
	
	//已删除完成标示或描述
	private boolean deleted;
	
	/**
	 * Reset to 0 on release, so the next swipe is not dropped as a repeated value.
	 */
	private float swipePercent;
	
	private Spannable mSpannable;
	
	private SwipeDeleteSpan deletingSpan;
	
	/**
	 * START restores the resting look (strike or plain) and ING applies the deleting color.
	 */
	private static int STATUS_START = 1;
	private static int STATUS_ING = 2;
	
	
	public SwipeDeleteTextView(Context context) {
		super(context);
		initAttributes(null);
	}
	
	public SwipeDeleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		initAttributes(attrs);
	}
	
	public SwipeDeleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}
	
	private void initAttributes(AttributeSet attrs) {
		if(attrs != null) {
			
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeDeleteTextView);
			
			textDeletingColor = a.getColor(R.styleable.SwipeDeleteTextView_textDeletingColor, DEFAULT_DELETING_COLOR);
			textDeletedColor = a.getColor(R.styleable.SwipeDeleteTextView_textDeletedColor, DEFAULT_DELETED_COLOR);
			
			a.recycle();
		}
		
		// Read after the super constructor has applied the XML attributes, so a textColor set in
		// layout becomes the normal color.
		textNormalColor = getTextColors().getDefaultColor();
		
		deletingSpan = new SwipeDeleteSpan();
	}
	
	@Override
	public void setSwipePercent(float swipePercent) {
		if(this.swipePercent == swipePercent) {
			return;
		}
		
		this.swipePercent = swipePercent;
		
		CharSequence charSequence = getText();
		if(TextUtils.isEmpty(charSequence)) {
			return;
		}
		
		// Removing the span first means at most one range is ever marked.
		mSpannable.removeSpan(deletingSpan);
		
		// Percents of 0 or below, and of 100 or above, give the resting look with no span; only
		// values in between mark a prefix.
		if(swipePercent <= 0) {
			toggleStatus(STATUS_START);
		}else if(swipePercent < 100) {
			toggleStatus(STATUS_ING);
			
			int len = charSequence.length();
			// The percent is used as a fraction of the length: with 10 characters, 0.35 gives end
			// 3, and 2.0 gives 20, which is capped to 10.
			int end = (int) (len * Math.abs(swipePercent));
			end = Math.min(end, len);
			
			mSpannable.setSpan(deletingSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			toggleStatus(STATUS_START);
		}
		
		setText(mSpannable);
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		
		// The copy is rebuilt only when the text content changes; setting the same content with
		// other spans keeps the instance that setSwipePercent edits.
		if(mSpannable == null || (text != null && ! text.toString().equals(mSpannable.toString()))) {
			this.mSpannable = new SpannableString(text);
		}
	}
	
	private void toggleStatus(int status) {
		TextPaint tp = getPaint();
		
		if(status == STATUS_START) {
			if(deleted) {
				tp.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
				setTextColor(textDeletedColor);
			}else {
				tp.setFlags(TextPaint.DEV_KERN_TEXT_FLAG);
				setTextColor(textNormalColor);
			}
			
			
		}else if(status == STATUS_ING) {
			setTextColor(textDeletingColor);
		}
		
		tp.setAntiAlias(true);
	}
	
	@Override
	public void onSwipeReleased(boolean reset) {
		// Clearing the percent makes any later nonzero value pass the equality check in
		// setSwipePercent.
		swipePercent = 0;
		
		if(reset) {
			toggleStatus(STATUS_START);
		}else {
			//切换删除状态
			deleted = ! deleted;
			// The span flag follows the new state, so the next swipe draws the opposite style.
			deletingSpan.toggle(deleted);
			
			toggleStatus(STATUS_START);
		}
		
		//会重置删除Span
		setText(mSpannable.toString());
	}
	
	@Override
	public void setDeleted(boolean deleted) {
		SwipeDeleteSpan span = deletingSpan;
		this.deleted = deleted;
		// Sets the state without a swipe, keeping the span flag in step with it.
		span.toggle(deleted);
		
		toggleStatus(STATUS_START);
	}
}
