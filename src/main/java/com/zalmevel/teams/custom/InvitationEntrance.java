/*
 * Shows a label next to an invitation button, inflated from a layout at construction. Setters
 * change the label's text, color and visibility and the button's text and visibility. A button
 * click calls the registered callback with this view's id, so a screen holding several entrances
 * can tell them apart; with no callback the click does nothing.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class InvitationEntrance extends LinearLayout {

	private TextView labelTextView;
	private Button invitationButton;
	
	/**
	 * Null until setOnInvitationEntranceCallBack is called; passing null there turns the
	 * forwarding off again.
	 */
	private InivitationEntranceCallback callback;
	
	public interface InivitationEntranceCallback{
		public void onInvitationClickListener(int id);
	}
	
	public InvitationEntrance(Context context) {
		super(context);
		init(null);
	}
	
	public InvitationEntrance(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public InvitationEntrance(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs){
		LayoutInflater.from(getContext()).inflate(R.layout.view_invitationentrance, this, true);
		labelTextView=(TextView)findViewById(R.id.tv_label);
		invitationButton=(Button)findViewById(R.id.btn_invitation);
		invitationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback!=null) {
					// getId() is View.NO_ID unless an id was assigned in the layout or in code.
					callback.onInvitationClickListener(getId());
				}
			}
		});
	}
	
	/**
	 * 设置显示的文字
	 * @param label
	 * */
	public void setLabel(String label){
		this.labelTextView.setText(label);
	}
	
	/**
	 * 设置显示文字的颜色
	 * @param color 颜色
	 * @return void
	 */
	public void setLabelTextColor(int color){
		this.labelTextView.setTextColor(color);
	}
	
	/**
	 * 设置显示文字的可见性
	 * @param visiable 系统常量
	 * @return void
	 */
	public void setLabelVisiable(int visiable){
		// Takes View.VISIBLE, View.INVISIBLE or View.GONE directly.
		this.labelTextView.setVisibility(visiable);
	}
	
	/**
	 * 设置邀请按钮的可见性
	 * @param visiable 系统常量
	 * @return void
	 */
	public void setInvitationVisiable(int visiable){
		this.invitationButton.setVisibility(visiable);
	}
	
	/**
	 * 设置按钮文字描述
	 * @param label
	 * @return void
	 */
	public void setInvitationText(String label){
		this.invitationButton.setText(label);
	}
	
	/**
	 * 设置邀请按钮回调函数
	 * @param callback 回调
	 * @return void
	 */
	public void setOnInvitationEntranceCallBack(InivitationEntranceCallback callback){
		this.callback=callback;
	}

}
