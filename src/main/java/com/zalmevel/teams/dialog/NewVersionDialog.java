package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog that announces a new version: title, the update notes, and two buttons (the positive one
 * on the left, the negative one on the right). It can't be cancelled by touching outside.
 */
public class NewVersionDialog extends Dialog {

	public NewVersionDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public NewVersionDialog create() {
			final NewVersionDialog dialog = new NewVersionDialog(context);
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad / 2);

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			root.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setPadding(0, pad, 0, pad);
			messageView.setMaxLines(12);
			messageView.setMovementMethod(new ScrollingMovementMethod());
			messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			root.addView(messageView);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			addButton(buttons, dialog, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			addButton(buttons, dialog, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			root.addView(buttons);

			dialog.setContentView(root);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		private void addButton(LinearLayout parent, final NewVersionDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			parent.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
