/*
 * Builds one form row for a number that may have a decimal part. The row has a 60dp title with an
 * optional red asterisk and description, the input below them, a thin bottom line, and a lock icon
 * shown when editing is refused. Each constructor stores the model and runs init, which creates
 * the children, lays them out relative to one another, adds them, and then applies the model's
 * required flag, description and title. With flag 0 the input reports its trimmed text to the
 * listener on losing focus after a change; any other flag makes it non-focusable and forwards taps
 * to the listener. getDataDetailValues and setDatadetailValues read and fill the value under the
 * model's field id.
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
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormNumber;

public class FormNumEditText extends RelativeLayout {

	private TextView titleView;
	private TextView requiredView;
	private TextView descriptionView;
	private DividingLineView dottedLineView;
	private EditText editText;
	private View bottomLineView;
	/**
	 * Supplies the required flag, description, title and field id. It is dereferenced in init and
	 * both input handlers, so it must not be null.
	 */
	private FormNumber formNumber;
	private ImageView editImageView;

	private Context mContext;
	/**
	 * Null until setonIformDataImplement gets a non-null listener; both input handlers test it
	 * before calling.
	 */
	private IFormViewsDataResultListener listener;

	/**
	 * Filled in by initRelativePosition. editViewParams is the object the title watcher later
	 * reads back from the input and gives a new height.
	 */
	RelativeLayout.LayoutParams titleViewParams;
	RelativeLayout.LayoutParams requiredViewParams;
	RelativeLayout.LayoutParams descriptionViewParams;
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;
	RelativeLayout.LayoutParams editViewParams;
	RelativeLayout.LayoutParams bottomLineViewParams;
	RelativeLayout.LayoutParams editImageViewParams;
	/**
	 * Becomes true on any change to the input, including text set by setDatadetailValues. It
	 * returns to false only after a blur report, so a blur with nothing changed reports nothing.
	 */
	private boolean texthasChange = false;
	// 为0是输入框，1为弹出框
	private int flag = 0;

	public FormNumEditText(Context context, FormNumber formNumber) {
		super(context);
		mContext = context;
		this.formNumber = formNumber;
		init();
	}

	public FormNumEditText(Context context, FormNumber formNumber, int flag) {
		super(context);
		mContext = context;
		this.formNumber = formNumber;
		// Set before init is called so initEditText can choose the focus or tap handlers from it.
		this.flag = flag;
		init();
	}

	/**
	 * Hides the keyboard only for Enter key events. Editor actions delivered without a KeyEvent
	 * return false and leave the default action to the platform. Being a field initializer, it is
	 * ready before the constructor body reaches init.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean handled = false;
			if (event != null) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}
			}
			return handled;
		}
	};

	/**
	 * Watches the title, not the input. In this class the title text is set only at the end of
	 * init, so this runs once there, when the input already carries its layout params.
	 */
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
			// Keeps the input at least as tall as the title. The title is measured at its 60dp
			// column width with unbounded height, and only when it is taller than its 44dp minimum
			// does the input take that height. The input only ever grows here and never shrinks
			// back.
			int w = MeasureSpec.makeMeasureSpec(Utility.dip2px(mContext, 60),
					MeasureSpec.EXACTLY);
			int h = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			titleView.measure(w, h);
			int height = titleView.getMeasuredHeight();
			// Worked example: with 44dp at 88px, a two-line title measuring 110px sets the input
			// to 110px tall. A title of exactly 88px does not pass the strict test, so the input
			// keeps wrap-content with its 44dp minimum.
			if (height > Utility.dip2px(mContext, 44)) {
				// Safe to cast because initRelativePosition has already assigned RelativeLayout
				// params to the input.
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) editText
						.getLayoutParams();
				params.height = height;
				editText.setLayoutParams(params);
			}
		}

	};

	/**
	 * The children are created before initRelativePosition looks up their ids. The title text
	 * comes last because its watcher needs the input's layout params in place.
	 */
	private void init() {
		LayoutParams mPar = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(mPar);
		setBackgroundColor(Color.parseColor("#ffffff"));
		// setLeftMargin later replaces this 10dp top padding along with the other three sides.
		setPadding(0, Utility.dip2px(getContext(), 10.0f), 0, 0);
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
		if (formNumber.isRequired()) {
			requiredView.setVisibility(View.VISIBLE);
		} else {
			requiredView.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty counts null as empty, so a null or empty description hides the
		// description and its dotted line. Otherwise the placeholder from initDescriptionView is
		// overwritten.
		if (!TextUtils.isEmpty(formNumber.getDescribe())) {
			descriptionView.setText(formNumber.getDescribe());
			descriptionView.setVisibility(View.VISIBLE);
			dottedLineView.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setVisibility(View.GONE);
			dottedLineView.setVisibility(View.GONE);
		}
		titleView.setText(formNumber.getTitle());
	}

	private void initTiltelView() {
		titleView = new TextView(mContext);
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// The same 44dp minimum as the input, and the value the title watcher compares against.
		titleView.setMinHeight(Utility.dip2px(mContext, 44));
		titleView.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Added before the title has any text, so setting the title in init fires it.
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
		// Digits with an optional decimal point; the same combined type is passed to the listener
		// in tap mode.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setMinHeight(Utility.dip2px(mContext, 44));
		// The input's width is held between 150dp and 220dp regardless of content.
		editText.setMinWidth(Utility.dip2px(mContext, 150));
		editText.setMaxWidth(Utility.dip2px(mContext, 220));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change counts, typed or programmatic, even one that restores the earlier
				// text.
				texthasChange = true;
			}
		});
		// Only 0 keeps in-place editing; every other value, not just 1, uses the tap branch.
		if (flag == 0) {
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						if (listener != null && texthasChange) {
							FormDataDetail formDataDetail = getDataDetailValues();
							// Sends the field id and a freshly built detail through
							// onFormNumberResultData, then resets the flag so later blurs without
							// edits send nothing.
							listener.onFormNumberResultData(
									formNumber.getFieldId(), formDataDetail);
							texthasChange = false;
						}
						// The keyboard is hidden on each loss of focus, whether or not a report
						// was sent.
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0);
					}
				}
			});
		} else {
			// The input never takes focus, so no keyboard opens. Each tap passes the input view,
			// its untrimmed text, true and the decimal-number input type to the listener.
			editText.setFocusable(false);
			editText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFormTextResultData(editText,
								formNumber.getFieldId(), editText.getText()
										.toString(), true,
								InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
				}
			});
		}
		editText.setOnEditorActionListener(mOnEditorActionListener);
	}

	private void initRequiredView() {
		requiredView = new TextView(mContext);
		requiredView.setId(R.id.form_edittext_required);
		// Made visible or gone by init according to the model's required flag.
		requiredView.setText("*");
		requiredView.setTextColor(Color.RED);
		requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		requiredView.setGravity(Gravity.CENTER);
	}

	private void initDescriptionView() {
		descriptionView = new TextView(mContext);
		descriptionView.setId(R.id.form_edittext_description);
		// Placeholder text that init either replaces with the model's description or hides.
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
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	private void initeditImageView() {
		editImageView = new ImageView(mContext);
		editImageView.setId(R.id.form_editiamgeview);
		// Stays hidden until setPermission(false); a tap on it only raises a toast.
		editImageView.setVisibility(View.GONE);
		editImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "此图表代表您无权限编辑",
						Toast.LENGTH_SHORT).show();
			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.ic_edit_permissions_normal));
	}

	/**
	 * The 60dp title sits at the left, with the asterisk to its right sharing its top and bottom.
	 * The description lies right of the asterisk at the title's top, with a 20px dotted line
	 * beneath it. The input sits under the dotted line and right of the asterisk, then a 1px
	 * bottom line follows 5dp lower. The lock icon is pinned right and centred vertically.
	 */
	private void initRelativePosition() {
		titleViewParams = new LayoutParams(Utility.dip2px(mContext, 60),
				LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);

		requiredViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		requiredViewParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				titleView.getId());
		// These margins, like the 20 and 1 heights below, are raw pixels rather than dip2px
		// conversions.
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		descriptionViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,
				titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);

		dottedLineViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 20);
		dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
				descriptionView.getId());
		dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

		editViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		editViewParams.addRule(RelativeLayout.ALIGN_LEFT,
				dottedLineView.getId());
		editViewParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
		editViewParams.addRule(RelativeLayout.BELOW, dottedLineView.getId());
		editText.setLayoutParams(editViewParams);

		bottomLineViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(RelativeLayout.BELOW, editText.getId());
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);

		editImageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * 我能否编辑这个控件。
	 * 
	 * @param eidtable
	 */
	public void setPermission(boolean eidtable) {
		// While disabled the input gets neither focus nor taps, so neither reporting path can run.
		if (eidtable) {
			editImageView.setVisibility(View.GONE);
			editText.setEnabled(true);
		} else {
			editImageView.setVisibility(View.VISIBLE);
			editText.setEnabled(false);
		}
	}

	/**
	 * Changes padding rather than margin. Margin is converted as dp for the left, the top becomes
	 * 5dp instead of init's 10dp, and right and bottom become 0.
	 */
	public void setLeftMargin(int Margin) {
		setPadding(Utility.dip2px(getContext(), Margin),
				Utility.dip2px(getContext(), 5), 0, 0);
	}

	/**
	 * 编辑完之后的相应回调接口实现
	 * 
	 * @param listener
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		// Null is ignored, so a listener already set cannot be removed here.
		if (listener != null) {
			this.listener = listener;
		}
	}

	/**
	 * Creates a new detail each time with only the field id and the trimmed text; for example, "
	 * 12.5 " gives "12.5", and an empty input gives "".
	 */
	public FormDataDetail getDataDetailValues() {
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField mFormField = FormField.newInstance();
		mFormField.setId(formNumber.getFieldId());
		formDataDetail.setField(mFormField);
		formDataDetail.setContent(editText.getText().toString().trim());
		return formDataDetail;
	}

	public void setDatadetailValues(FormDataDetail formDataDetail) {
		// Null or empty content keeps the current text, so this cannot blank the input. Setting
		// text triggers the input watcher, so with flag 0 the next blur reports even if the user
		// typed nothing. formDataDetail must be non-null.
		if (!TextUtils.isEmpty(formDataDetail.getContent()))
			editText.setText(formDataDetail.getContent());
	}
}
