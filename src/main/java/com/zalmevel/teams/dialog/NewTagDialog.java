/*
 * Shows a dialog with a text field and a public/private choice, and on submit hands the entered
 * text plus a flag to an OnDialogConfirm listener. Builder.create copies title, hint, type and
 * listener into a new dialog. onCreate reads them once, so they must be set before the first show.
 * The int type (1 to 5) decides which rows onCreate shows and which checks submit runs, and
 * tapping the public or private row can switch it to 1 or 2 afterwards. The submit and cancel
 * paths and dismiss itself hide the soft keyboard through the shared InputMethodManager.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.Module;

public class NewTagDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	private String mTitle;
	private String mContentHint;
	/**
	 * Mode from 1 to 5, as listed in onCreate; read there to lay out the rows, read again in
	 * onClick to choose the validation, and rewritten by the row listeners.
	 */
	private int mType;

	private EditText mEditText;
	private View mTagLine;
	private View mPublicTopLine;

	private LinearLayout mPublicLinearlayout;
	private LinearLayout mPrivateLinearlayout;

	private TextView mPrivateTextView;

	private CustomCheckBox mPublicCheckbox;
	private CustomCheckBox mPrivateCheckbox;

	private InputMethodManager mIMEManager;

	private View mContentView;

	private OnDialogConfirm mSubmitListener;

	private LinearLayout mTagLinearlayout;

	/**
	 * For types 3, 4 and 5 the flag is the private checkbox state; for every other type it is true
	 * only when mType is 2.
	 */
	public interface OnDialogConfirm {
		public void onConfirm(String str, boolean isPrivate);
	}

	/**
	 * Private, so instances come only from Builder.create.
	 */
	private NewTagDialog(Context context) {
		super(context);
		mContext = context;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContentHint(String contentHint) {
		mContentHint = contentHint;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setOnSubmitListener(OnDialogConfirm listener) {
		mSubmitListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.select_tag_dialog_layout, null);
		setContentView(mContentView);

		((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);

		mEditText = (EditText) findViewById(R.id.select_tag_input_edittext);
		mTagLine = findViewById(R.id.select_tag_line);
		mPublicTopLine = findViewById(R.id.public_top_line);
		// With no hint set, the layout's own hint is kept.
		if (!TextUtils.isEmpty(mContentHint)) {
			mEditText.setHint(mContentHint);
		}

		mTagLinearlayout = (LinearLayout) findViewById(R.id.tag_type_linearlayout);
		mPublicCheckbox = (CustomCheckBox) findViewById(R.id.checkbox_public);
		mPrivateCheckbox = (CustomCheckBox) findViewById(R.id.checkbox_private);
		mPrivateTextView = (TextView) findViewById(R.id.tag_type_private);
		mPublicLinearlayout = (LinearLayout) findViewById(R.id.public_linearlayout);
		mPrivateLinearlayout = (LinearLayout) findViewById(R.id.private_linearlayout);

		((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
		findViewById(R.id.tv_dialog_submit).setOnClickListener(this);
		findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);

		mIMEManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 1: private tag, 2: public tag, 3: advanced search, 4: filter table option, 5: name only
		if (mType == 1) {
			mPublicLinearlayout.setVisibility(View.GONE);
			mPrivateCheckbox.setClickable(false);
			mPrivateLinearlayout.setClickable(false);
			mPrivateCheckbox.setChecked(true);
		} else if (mType == 2) {
			mPrivateLinearlayout.setVisibility(View.GONE);
			mPublicCheckbox.setClickable(false);
			mPublicCheckbox.setChecked(true);
			mPublicLinearlayout.setClickable(false);
		} else if (mType == 3) {
			// Type 3 reuses the private row as a labeled checkbox and shows it only when
			// Utility.hasModuleAuthority grants the workflow module; otherwise only the text field
			// remains.
			if (Utility.hasModuleAuthority(mContext, Module.workflow)) {
				mPrivateLinearlayout.setVisibility(View.VISIBLE);
			} else {
				mPrivateLinearlayout.setVisibility(View.GONE);
			}
			mPublicLinearlayout.setVisibility(View.GONE);
			mPrivateTextView.setText(mContext.getResources().getString(
					R.string.workflow_advance_search));
			mPrivateCheckbox.setChecked(false);
		} else if (mType == 4) {
			// Type 4 hides the text field, so submit sends whatever text the field holds along
			// with the checkbox state.
			mPublicTopLine.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.GONE);
			mPrivateLinearlayout.setVisibility(View.VISIBLE);
			mPublicLinearlayout.setVisibility(View.GONE);
			mPrivateTextView.setText(mContext.getResources().getString(
					R.string.workflow_advance_search_is_filter_table));
			mPrivateCheckbox.setChecked(false);
		} else if (mType == 5) {
			// Type 5 hides the whole tag-type area, leaving only the name field.
			mTagLinearlayout.setVisibility(View.GONE);
		}

		// The checkboxes take neither focus nor clicks, so taps fall through to the enclosing row
		// layouts, whose listeners below own the checked state.
		mPublicCheckbox.setFocusable(false);
		mPublicCheckbox.setClickable(false);
		mPrivateCheckbox.setFocusable(false);
		mPrivateCheckbox.setClickable(false);

		// Posted so that focus and showSoftInput run after the view is attached to the window; the
		// cursor is then moved to the end of any existing text.
		mEditText.post(new Runnable() {

			@Override
			public void run() {
				mEditText.requestFocus();
				if (mIMEManager != null) {
					mIMEManager.showSoftInput(mEditText,
							InputMethodManager.SHOW_IMPLICIT);
				}// 输入法显示出来
				if (mEditText.getText().length() > 0) {
					mEditText.setSelection(mEditText.getText().length());
				}
			}
		});

		mPublicLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing the public row turns the dialog into type 2, which submit later reports
				// as a true flag.
				mType = 2;
				mPublicCheckbox.setChecked(true, true);
				mPrivateCheckbox.setChecked(false);
			}
		});

		mPrivateLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In types 3 and 4 the private row is a plain toggle and mType is kept; in every
				// other type it selects private and sets mType to 1.
				if (mType == 3) {
					mPrivateCheckbox.setChecked(
							!mPrivateCheckbox.isChecked(), true);
					return;
				} else if (mType == 4) {
					mPrivateCheckbox.setChecked(
							!mPrivateCheckbox.isChecked(), true);
					return;
				}
				mType = 1;
				mPublicCheckbox.setChecked(false);
				mPrivateCheckbox.setChecked(true, true);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			dismiss();
			if (null != mIMEManager) {
				mIMEManager
						.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			break;
		case R.id.tv_dialog_submit:
			String inputText = mEditText.getText().toString();

			// Types 3 and 5 only require non-empty text; an empty field shows a toast and the
			// dialog stays open.
			if (mType == 3||mType == 5) {
				if (TextUtils.isEmpty(inputText)) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.workflow_advance_search_hint),
							Toast.LENGTH_SHORT).show();
				}else {
					if (!TextUtils.isEmpty(inputText)) {
						if (mSubmitListener != null) {
							if (mIMEManager != null) {
								mIMEManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							}
							mSubmitListener.onConfirm(inputText,
									mPrivateCheckbox.isChecked());
						}
	
						dismiss();
					}
				}
			} else if (mType == 4) {
				// Type 4 submits without any validation, even when the text is empty.
				if (mSubmitListener != null) {
					if (mIMEManager != null) {
						mIMEManager
								.hideSoftInputFromWindow(
										mEditText.getWindowToken(), 0);
					}
					mSubmitListener.onConfirm(inputText,
							mPrivateCheckbox.isChecked());
				}

				dismiss();
			} else {
				// Types 1, 2 and any other value need both text and a checked box; either failure
				// shows a toast and leaves the dialog open.
				if (TextUtils.isEmpty(inputText)) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.select_tag_input_hint_tag_name),
							Toast.LENGTH_SHORT).show();
				} else if (!mPublicCheckbox.isChecked()
						&& !mPrivateCheckbox.isChecked()) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.select_tag_type),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(inputText)) {
						if (mSubmitListener != null) {
							if (null != mIMEManager) {
								mIMEManager.hideSoftInputFromWindow(
										mEditText.getWindowToken(), 0);
							}
							// The flag comes from mType rather than from a checkbox: for example,
							// after the user taps the public row mType is 2 and true is passed.
							mSubmitListener.onConfirm(inputText,
									mType == 2 ? true
											: false);
						}

						dismiss();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (null != mIMEManager) {
			View curFocus = getCurrentFocus();
			IBinder token;
			if (null != curFocus) {
				token = curFocus.getWindowToken();
			} else {
				token = mContentView.getWindowToken();
			}
			if (null != token) {
				mIMEManager.hideSoftInputFromWindow(token, 0);
			}
		}
	}

	/**
	 * Collects settings for a NewTagDialog; the setters that take a resource id resolve the string
	 * right away with the builder's context.
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mContentText;
		private String mContentHint;
		private String mErrorMsg;
		private OnDialogConfirm mListener;
		private int mType;
		private int mInputType;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(@StringRes int titleResId) {
			mTitle = mContext.getResources().getString(titleResId);
			return this;
		}

		public Builder setContentHint(@StringRes int contentHint) {
			mContentHint = mContext.getResources().getString(contentHint);
			return this;
		}

		public Builder setType(int type) {
			mType = type;
			return this;
		}

		public Builder setContentText(String contentText) {
			mContentText = contentText;
			return this;
		}

		public Builder setErrorMsg(@StringRes int errorMsg) {
			mErrorMsg = mContext.getResources().getString(errorMsg);
			return this;
		}

		public Builder setErrorMsg(String errorMsg) {
			mErrorMsg = errorMsg;
			return this;
		}

		public Builder setInputType(int inputType) {
			mInputType = inputType;
			return this;
		}

		public Builder setSubmitListener(OnDialogConfirm listener) {
			mListener = listener;
			return this;
		}

		/**
		 * Only title, hint, type and listener are passed to the dialog, and the dialog is not
		 * shown here.
		 */
		public NewTagDialog create() {
			NewTagDialog fd = new NewTagDialog(mContext);
			fd.setTitle(mTitle);
			fd.setContentHint(mContentHint);
			fd.setType(mType);
			fd.setOnSubmitListener(mListener);
			return fd;
		}

		/**
		 * Returns the shown dialog so the caller can dismiss it later.
		 */
		public NewTagDialog show() {
			NewTagDialog fd = create();
			fd.show();
			return fd;
		}
	}
}
