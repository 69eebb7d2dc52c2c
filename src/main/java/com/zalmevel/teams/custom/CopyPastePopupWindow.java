/*
 * Shows a small popup holding one copy button. The window is 40dp tall and sized to its content's
 * width. When the button is tapped, the popup dismisses itself and then passes the button view to
 * the caller's listener, if one was given.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

public class CopyPastePopupWindow extends PopupWindow {

	private Button copyBtn;

	private Context context;

	private View contentView;

	private ICopyClickListener listener;

	public CopyPastePopupWindow(Context context,
			ICopyClickListener listener) {

		this.context = context;

		this.listener = listener;
		// Assigns the field declared near the end of the class; the layout inflated here becomes
		// the popup's content.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.popup_copy_paste, null);

		this.setContentView(this.contentView);
		
		int h = Utility.dip2px(context, 40);
		
		int w = Utility.dip2px(context, 200);

		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height is fixed at 40dp converted to pixels.
		this.setHeight(h);

		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);
		
		this.update();

		// A colour value of 0 gives a fully transparent background.
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		init();
	}

	private void init() {
		copyBtn = (Button) contentView.findViewById(R.id.copy);
		copyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the listener runs with the popup already closed.
				dismiss();
				
				if(listener!=null)
					listener.onCopyClick(v);
			}
		});
	}
	
	private LayoutInflater inflater;
	
	public interface ICopyClickListener{
		void onCopyClick(View v);
	}
	

}
