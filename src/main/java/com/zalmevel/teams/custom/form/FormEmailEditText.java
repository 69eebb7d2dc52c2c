/*
 * Builds one email input row of a form as a RelativeLayout: a fixed-width title, a red asterisk
 * when the FormEmail is required, an optional description with a divider under it, the edit box
 * below, a bottom line and a hidden lock icon. init creates every child, positions them and fills
 * them from the FormEmail given to the constructor. With flag 0 the box is typed into directly,
 * and when it loses focus after an edit it reports a FormDataDetail to the listener. With any
 * other flag the box cannot take focus, and a tap hands its current text to the listener instead.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormField;

/**
 * 邮箱控件
 */
public class FormEmailEditText extends RelativeLayout {
	/**
	 * Stays null until setonIformDataImplement is called, and every use checks for null first, so
	 * the row works without a listener but reports nothing.
	 */
	private IFormViewsDataResultListener listener;
	private FormEmail formEmail;
	private Context mContext;

	private TextView titleView;
	RelativeLayout.LayoutParams titleViewParams;

	private TextView requiredView;
	RelativeLayout.LayoutParams requiredViewParams;

	private TextView descriptionView;
	RelativeLayout.LayoutParams descriptionViewParams;

	private DividingLineView dottedLineView;
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;

	private EditText editText;
	RelativeLayout.LayoutParams editViewParams;

	private View bottomLineView;
	RelativeLayout.LayoutParams bottomLineViewParams;

	private ImageView editImageView;
	RelativeLayout.LayoutParams editImageViewParams;
	/**
	 * Hides the soft keyboard when Enter arrives as a real KeyEvent and consumes it; any other
	 * action is left to the default handling.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Keyboard action buttons can deliver the action with no KeyEvent; returning false
			// leaves those to the EditText's own handling.
			if (event == null)
				return false;

			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	};

	// Grows the edit field to match a title that wraps past the minimum height
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Measures the title at its fixed 60dp width with unbounded height, so the wrapped
			// height can be compared with the 44dp minimum.
			int w = View.MeasureSpec.makeMeasureSpec(Utility.dip2px(mContext, 60),
					View.MeasureSpec.EXACTLY);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			titleView.measure(w, h);
			int height = titleView.getMeasuredHeight();
			// The field only ever grows: if the title measures 150 px and the 44dp minimum
			// converts to 132 px, the edit box becomes 150 px tall; a shorter title leaves its
			// height as it was.
			if (height > Utility.dip2px(mContext, 44)) {
				LayoutParams para = (LayoutParams) editText.getLayoutParams();
				para.height = height;
				editText.setLayoutParams(para);
			}
		}

	};
	/**
	 * Set by every text change, including the setText in setDatadetailValues, and cleared only
	 * after a report on focus loss.
	 */
	private boolean texthasChange = false;
	/**
	 * 0 (also the value left by the two-argument constructor) selects direct editing; any other
	 * value makes the box tap-only and lets the listener do the editing.
	 */
	private int flag = 0;

	public FormEmailEditText(Context context, FormEmail formEmail, int flag) {
		super(context);
		// Must be assigned before init, because initEditText reads flag to choose which listeners
		// to attach.
		this.flag = flag;
		this.mContext = context;
		this.formEmail = formEmail;
		this.init();
	}

	public FormEmailEditText(Context context, FormEmail formEmail) {
		super(context);
		this.mContext = context;
		this.formEmail = formEmail;
		this.init();
	}

	private void init() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setBackgroundColor(Color.parseColor("#ffffff"));
		setPadding(0, Utility.dip2px(getContext(), 10), 0, 0);
		// Every view must exist before initRelativePosition, which reads their ids and sets their
		// LayoutParams.
		initTiltelView();
		initRequiredView();
		initDescriptionView();
		initDottedLineView();
		initEditText();
		initbottomLine();
		initeditImageView();
		initRelativePosition();
		addView(titleView);
		addView(editImageView);
		addView(requiredView);
		addView(descriptionView);
		addView(dottedLineView);
		addView(editText);
		addView(bottomLineView);
		if (formEmail.isRequired()) {
			requiredView.setVisibility(View.VISIBLE);
		} else {
			requiredView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(formEmail.getDescribe())) {
			descriptionView.setText(formEmail.getDescribe());
			descriptionView.setVisibility(View.VISIBLE);
			dottedLineView.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setVisibility(View.GONE);
			dottedLineView.setVisibility(View.GONE);
		}
		// Setting the title fires mTextWatcher, which resizes editText through its LayoutParams,
		// so this must come after initRelativePosition has given editText those params.
		titleView.setText(formEmail.getTitle());
	}

	private void initTiltelView() {
		titleView = new TextView(mContext);
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// Matches the 44dp threshold used in mTextWatcher, so a one-line title never triggers a
		// resize.
		titleView.setMinHeight(Utility.dip2px(mContext, 44));
		titleView.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.addTextChangedListener(mTextWatcher);
	}

	private void initEditText() {
		editText = new EditText(mContext);
		editText.setId(R.id.form_edittext_edit);
		editText.setBackgroundColor(Color.parseColor("#ffffff"));
		editText.setTextColor(getResources().getColor(
				R.color.custom_view_text_color));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setMinHeight(Utility.dip2px(mContext, 44));
		editText.setMinWidth(Utility.dip2px(mContext, 150));
		editText.setMaxWidth(Utility.dip2px(mContext, 220));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				texthasChange = true;
			}
		});
		// Picks one of two modes: with flag 0 the value is reported on focus loss; otherwise the
		// box is unfocusable and clicks are handed to the listener.
		if (flag == 0) {
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					FormDataDetail formDataDetail = null;
					if (!hasFocus) {
						// Reports only when the text changed since the last report, so entering
						// and leaving the field without typing sends nothing; the flag is then
						// reset so the next report needs another change.
						if (listener != null && texthasChange) {
							formDataDetail = getDataDetailValues();
							listener.onFormNumberResultData(
									formEmail.getFieldId(), formDataDetail);
							texthasChange = false;
						}
						// The keyboard is hidden on every focus loss, whether or not anything was
						// reported.
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editText.getWindowToken(), 0);
					}
				}
			});
		} else {
			// Without focus the keyboard cannot open here; the click passes the current text, true
			// and the email input variation to the listener.
			editText.setFocusable(false);
			editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFormTextResultData(editText,
								formEmail.getFieldId(), editText.getText()
										.toString(), true, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					}
				}
			});
		}

		editText.setOnEditorActionListener(mOnEditorActionListener);
	}

	private void initRequiredView() {
		requiredView = new TextView(mContext);
		requiredView.setId(R.id.form_edittext_required);
		requiredView.setText("*");
		requiredView.setTextColor(Color.RED);
		requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		requiredView.setGravity(Gravity.CENTER);
	}

	private void initDescriptionView() {
		descriptionView = new TextView(mContext);
		descriptionView.setId(R.id.form_edittext_description);
		// Placeholder only: init replaces it when the FormEmail has a description and otherwise
		// hides this view.
		descriptionView.setText("控件描述");
		descriptionView.setGravity(Gravity.CENTER_VERTICAL);
		descriptionView.setPadding(0, 5, 0, 5);
	}

	private void initDottedLineView() {
		dottedLineView = new DividingLineView(mContext);
		dottedLineView.setId(R.id.form_edittext_dottedview);
		dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initCashTypeView() {

	}

	private void initbottomLine() {
		bottomLineView = new View(mContext);
		// Gets no id, since no other child is positioned relative to it.
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	private void initeditImageView() {
		editImageView = new ImageView(mContext);
		editImageView.setId(R.id.form_editiamgeview);
		editImageView.setVisibility(View.GONE);
		editImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT)
						.show();
			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.ic_edit_permissions_normal));
	}

	/**
	 * Builds the positioning chain: title at the left edge, asterisk to its right spanning its
	 * height, description right of the asterisk at the title's top, divider under the description,
	 * edit box under the divider, and the 1-pixel line under the edit box.
	 */
	private void initRelativePosition() {
		titleViewParams = new RelativeLayout.LayoutParams(
				Utility.dip2px(mContext, 60), -2);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);

		requiredViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		requiredViewParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				titleView.getId());
		// These margins, like the divider height of 20 below, are raw pixels, not dp.
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		descriptionViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,
				titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);

		dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 20);
		dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
				descriptionView.getId());
		dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

		editViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editViewParams.addRule(RelativeLayout.ALIGN_LEFT,
				dottedLineView.getId());
		editViewParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
		editViewParams.addRule(RelativeLayout.BELOW, dottedLineView.getId());
		editText.setLayoutParams(editViewParams);

		bottomLineViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(RelativeLayout.BELOW, editText.getId());
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);
		editImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * A false value disables the edit box and shows the lock icon, whose tap only shows a toast;
	 * true reverses both.
	 */
	public void setPermission(boolean eidtable) {
		if (eidtable) {
			editImageView.setVisibility(View.GONE);
			editText.setEnabled(true);
		} else {
			editImageView.setVisibility(View.VISIBLE);
			editText.setEnabled(false);
		}
	}

	/**
	 * Margin is in dp and becomes left padding; this also replaces the 10dp top padding from init
	 * with 5dp.
	 */
	public void setLeftMargin(int Margin) {
		setPadding(Utility.dip2px(getContext(), Margin),
				Utility.dip2px(getContext(), 5), 0, 0);
	}

	/**
	 * A null argument is ignored, so a listener already set is kept.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	public FormDataDetail getDataDetailValues() {
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(formEmail.getFieldId());
		formDataDetail.setField(field);
		formDataDetail.setContent(editText.getText().toString().trim());
		return formDataDetail;
	}

	/**
	 * formDataDetail must not be null; null or empty content leaves the current text alone.
	 * Non-empty content goes through setText, which sets texthasChange, so the next focus loss
	 * reports even without typing.
	 */
	public void setDatadetailValues(FormDataDetail formDataDetail) {
		if (!TextUtils.isEmpty(formDataDetail.getContent()))
			editText.setText(formDataDetail.getContent());
	}
}
