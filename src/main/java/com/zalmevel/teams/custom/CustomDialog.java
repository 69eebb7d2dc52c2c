/*
 * Builds a bottom-anchored sharing dialog with two switches, one for a public link and one for a
 * private link. Each switch shows or hides its own button and text. The Builder setters record the
 * initial switch states, the window width and a ShareOutDialogClickImpl. create then inflates the
 * layout, applies those states, and wires every switch change, button click and the quit text to
 * the listener. The builder fields are read only inside create, so the setters must be called
 * before it.
 */
package com.zalmevel.teams.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevel.teams.R;

/** 
 * <p>Description : 分享对话框 </p> 
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder{
		private Context context;
		/**
		 * Pixel width given to the dialog window in create; it stays 0 unless setWidth is called.
		 */
		private int width;
		private boolean isOpenPublicLink = false; //是否打开公开链接
		private boolean isOpenPivateLink = false; //是否打开私密链接开关
		private ShareOutDialogClickImpl listener;
		
		public Builder(Context context){
			this.context = context;
		}
		
		public Builder setWidth(int width){
			this.width = width;
			return this;
		}
		
		public Builder setClickListener(ShareOutDialogClickImpl listener){
			this.listener = listener;
			return this;
		}
		
		public Builder setIsPublicLink(boolean mIsOpenPublicLink){
			this.isOpenPublicLink = mIsOpenPublicLink;
			return this;
		}
		
		public Builder setIsPrivateLink(boolean mIsOpenPivateLink){
			this.isOpenPivateLink = mIsOpenPivateLink;
			return this;
		}
		
		@SuppressWarnings({ "deprecation", "static-access" })
		public CustomDialog create(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context,
					R.style.shareout_document_dialog_style);
			View layout = inflater.inflate(R.layout.shareout_document_dialog_layout,null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			SwitchButton publicSwitchButton = (SwitchButton) layout.findViewById(R.id.shareout_public_switchbutton);
			final Button button_one = (Button) layout.findViewById(R.id.shareout_top_button_one);
			final TextView text_one = (TextView) layout.findViewById(R.id.shareout_top_text_one);
			final View dividerView = layout.findViewById(R.id.shareout_document_dialog_divider);
			
			// This initial layout mirrors the change listener below: with the public link on, the
			// divider is hidden and the public button and text are shown; with it off, the
			// reverse.
			if(isOpenPublicLink){
				publicSwitchButton.setChecked(true);
				dividerView.setVisibility(View.GONE);
				button_one.setVisibility(View.VISIBLE);
				text_one.setVisibility(View.VISIBLE);
			}else{
				publicSwitchButton.setChecked(false);
				dividerView.setVisibility(View.VISIBLE);
				button_one.setVisibility(View.GONE);
				text_one.setVisibility(View.GONE);
			}
			
			// The listener is attached after setChecked above, so the initial state is not
			// reported to onPublicCheckState; only later changes are.
			publicSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						dividerView.setVisibility(View.GONE);
						button_one.setVisibility(View.VISIBLE);
						text_one.setVisibility(View.VISIBLE);
					}else{
						dividerView.setVisibility(View.VISIBLE);
						button_one.setVisibility(View.GONE);
						text_one.setVisibility(View.GONE);
					}
					if(listener!=null){
						listener.onPublicCheckState(isChecked);
					}
				}
			});
			
			button_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickPublicButton();
					}
				}
			});
			
			SwitchButton secretSwitchButton = (SwitchButton) layout.findViewById(R.id.shareout_secret_switchbutton);
			final Button button_two = (Button) layout.findViewById(R.id.shareout_top_button_two);
			final TextView text_two = (TextView) layout.findViewById(R.id.shareout_top_text_two);
			
			// The private switch has no divider to toggle, so only its button and text follow its
			// state.
			if(isOpenPivateLink){
				secretSwitchButton.setChecked(true);
		    	button_two.setVisibility(View.VISIBLE);
		    	text_two.setVisibility(View.VISIBLE);
			}else{
				secretSwitchButton.setChecked(false);
		    	button_two.setVisibility(View.GONE);
		    	text_two.setVisibility(View.GONE);
			}
			
			// Attached after the initial setChecked, so only later changes reach
			// onSecretCheckState.
			secretSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					if(isChecked){
				    	button_two.setVisibility(View.VISIBLE);
				    	text_two.setVisibility(View.VISIBLE);
					}else{
				    	button_two.setVisibility(View.GONE);
				    	text_two.setVisibility(View.GONE);
					}
					if(listener!=null){
						listener.onSecretCheckState(isChecked);
					}
				}
			});
			
			button_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickSecretButton();
					}
				}
			});
			
			TextView button_quit = (TextView) layout.findViewById(R.id.shareout_bottom_text_quit);
			button_quit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickQuit();
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout);
			// Pins the window to the bottom of the screen and applies the builder's width.
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			params.width = width;
			dialogWindow.setAttributes(params);
			
			return dialog;
		}
	}
	
	/**
	 * Callbacks for the two button clicks, the quit text, and each switch change with its new
	 * state.
	 */
	public interface ShareOutDialogClickImpl{
		public void onClickPublicButton();
		public void onClickSecretButton();
		public void onClickQuit();
		public void onPublicCheckState(boolean isCheck);
		public void onSecretCheckState(boolean isCheck);
	}
}
