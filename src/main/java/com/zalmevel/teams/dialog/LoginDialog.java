/*
 * Full-screen dialog with no title bar that shows the dialog_login layout.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;

public class LoginDialog extends Dialog {
	private LinearLayout rootlayout;

	public LoginDialog(Context context) {
		super(context);
		 // requestWindowFeature must run before setContentView, or Android throws an
		 // AndroidRuntimeException.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		    Window window = getWindow();
		    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    setContentView(R.layout.dialog_login);
	}

}
