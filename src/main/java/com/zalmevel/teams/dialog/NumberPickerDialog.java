/*
 * Shows a full-width dialog anchored to the bottom of the screen that lets the user pick a number
 * on a wheel built by WheelNumber. setNumber must be called before the first show, because
 * onCreate passes the stored value to initNumPicker only once. OK dismisses the dialog and then
 * passes the wheel's value to the NumberPickerDismissCallback, while cancel only dismisses.
 */
package com.zalmevel.teams.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.teams.R;

/**
 * 数字选择对话框
 * 
 */
public class NumberPickerDialog extends Dialog {

	private NumberPickerDismissCallback timePickerDismissCallback;// 数字选择回调接口

	private View view;
	/**
	 * Initial wheel value; it stays 0 unless setNumber is called before onCreate.
	 */
	private int number;
	private Activity activity;

	public NumberPickerDialog(Activity context, NumberPickerDismissCallback timePickerDismissCallback) {
		super(context);
		this.activity=context;
		this.timePickerDismissCallback = timePickerDismissCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=getLayoutInflater().inflate(
				R.layout.time_picker, null);
		TextView tvLeft=(TextView) view.findViewById(R.id.btn_dg_city_close);
		tvLeft.setText(R.string.cancel);
		tvLeft.setVisibility(View.VISIBLE);
		TextView tvRight=(TextView) view.findViewById(R.id.btn_dg_city_ok);
		tvRight.setText(R.string.ok);
		tvRight.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Final so the OK listener can capture it and read its value after the dialog is
		// dismissed.
		final WheelNumber wheelNumber=new WheelNumber(view);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback(wheelNumber.getValue());
			}
		});
		// Argument 2 selects the height, so the wheel gets 1.25 times the screen height in pixels;
		// on a 1920-pixel-high screen that is 2400.
		wheelNumber.screenheight= (int) (getScreenSize(activity,2)*1.25f);
		wheelNumber.initNumPicker(number);
		
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		// The width is set after setContentView so the window spans the screen, with the content
		// kept at the bottom.
		attributes.width=(WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setAttributes(attributes);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public void setNumber(int number)
	{
		this.number=number;
	}
	/**
	 * 执行数字选择回调
	 * 
	 * @param number
	 */
	private void callback(int number) {
		// A null callback is allowed; OK then just closes the dialog.
		if (timePickerDismissCallback != null) {
			timePickerDismissCallback.finish(number);
		}
	}

	public interface NumberPickerDismissCallback {
		/**
		 * 默认逻辑是 Dialog消失后 回调当前执行的事件
		 * 
		 * @param number
		 */
		public void finish( int number);
	}
	
	/**
	 * Returns the width in pixels when i is 1 and the height for any other value.
	 */
	public int getScreenSize(Activity context,int i) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (i==1) {
			return dm.widthPixels;
		}
		return dm.heightPixels;
	}

}
