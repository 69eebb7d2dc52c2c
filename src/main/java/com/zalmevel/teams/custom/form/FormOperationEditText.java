/*
 * Builds one labelled text-entry row for a dynamic form as a RelativeLayout. On the left is a 60dp
 * title column, followed by an optional red star and an optional description. Below them is a
 * frame holding either an editable EditText or a selectable read-only TextView, plus a lock icon
 * and a one-pixel divider. The constructors store the FormOperatorVo and call init, which creates
 * the children, positions them with relative rules and fills them from that object. With flag 0,
 * an edit marks the row dirty, and losing focus sends the trimmed text to the registered listener
 * through getFormDataDetailValues. With any other flag, the field cannot take focus and a tap
 * hands the EditText itself to the listener.
 */
package com.zalmevel.teams.custom.form;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CopyPastePopupWindow;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormOperatorVo;

public class FormOperationEditText extends RelativeLayout {
	private TextView titleView;
	private TextView descriptionView;
	private TextView requiredView;
	private DividingLineView dottedLineView;
	private EditText editText;
	private IFormViewsDataResultListener listener;
	private FrameLayout editFrameLayout;
	private TextView editTextView;
	RelativeLayout.LayoutParams titleViewParams;
	RelativeLayout.LayoutParams requiredViewParams;
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;
	RelativeLayout.LayoutParams descriptionViewParams;
	RelativeLayout.LayoutParams editViewParams;
	RelativeLayout.LayoutParams bottomLineViewParams;
	private View bottomLineView;
	private ImageView editImageView;
	RelativeLayout.LayoutParams editImageViewParams;
	private Context mContext;
	private FormOperatorVo formOperatorVo;
	private boolean isSingle = true;
	private CopyPastePopupWindow popupWindow;

	/**
	 * Acts only on a real Enter key event while isSingle is set: it hides the soft keyboard and
	 * returns true so the action counts as handled. IME action buttons that arrive with a null
	 * event fall through and return false, leaving default handling in place.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (isSingle && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	};

	// Grows the edit box when the title wraps past the minimum row height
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
			// The title is measured at its 60dp column width with unbounded height. If its height
			// passes the 44dp minimum, the edit box takes that height so both columns line up. At
			// or below 44dp the edit box keeps its own minimum.
			int w = MeasureSpec.makeMeasureSpec(Utility.dip2px(mContext, 60), MeasureSpec.EXACTLY);
			int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			titleView.measure(w, h);
			int height = titleView.getMeasuredHeight();
			// Example: at a density where 44dp is 88px, a title that wraps to 120px makes the edit
			// box 120px tall. A title measuring 80px leaves the box at its 44dp minimum.
			if (height > Utility.dip2px(mContext, 44)) {
				ViewGroup.LayoutParams params = editText
						.getLayoutParams();
				// editText and editTextView were given the same FrameLayout.LayoutParams instance,
				// so this height change reaches the read-only view as well.
				params.height = height;
				editText.setLayoutParams(params);
			}
		}
	};

	/**
	 * Uses the default flag 0, which selects the focus-loss reporting mode in init.
	 */
	public FormOperationEditText(Context context, FormOperatorVo formOperatorVo) {
		super(context);
		this.mContext = context;
		this.formOperatorVo = formOperatorVo;
		init();
	}

	/**
	 * Dirty flag: set by any change to the EditText, including setvalue, and cleared once the
	 * focus-loss handler has reported to the listener.
	 */
	private boolean texthasChange = false;

	private boolean isEditable = true;
	private boolean isColumn;

	public FormOperatorVo getFormOperatorVo() {
		return this.formOperatorVo;
	}

	/**
	 * Chosen at construction and read once in init. Zero means report on focus loss; any other
	 * value means the field is click-only and unfocusable.
	 */
	private int flag = 0;

	/**
	 * flag must be assigned before init runs, because init decides between the focus and click
	 * handlers from it.
	 */
	public FormOperationEditText(Context context, FormOperatorVo formOperatorVo,
			int flag) {
		super(context);
		this.flag = flag;
		this.mContext = context;
		this.formOperatorVo = formOperatorVo;
		init();
	}

	private void init() {
		// The copy callback writes the EditText's text to the clipboard only when that text is
		// non-empty, so an empty field leaves the clipboard untouched.
		popupWindow = new CopyPastePopupWindow(getContext(),
				new CopyPastePopupWindow.ICopyClickListener() {

					@Override
					public void onCopyClick(View view) {
						if (!TextUtils.isEmpty(editText.getText().toString())) {
							ClipboardManager cmb = (ClipboardManager) getContext()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(editText.getText().toString());
						}

					}
				});

		RelativeLayout.LayoutParams layoutParams;
		// Keeps any layout params already on the row, otherwise uses full width with wrapped
		// height. In both cases it adds a 10dp top margin that separates stacked rows.
		if (this.getLayoutParams() != null)
			layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		else
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = Utility.dip2px(getContext(), 10);
		this.setLayoutParams(layoutParams);
		this.setBackgroundColor(Color.parseColor("#ffffff"));

		// The init methods must all run before initRelativePosition, because the rules reference
		// the ids and views they create.
		initTiltelView();
		initRequiredView();
		initDescriptionView();
		initDottedLineView();
		initEditText();
		initbottomLine();
		initeditImageView();
		initRelativePosition();

		this.addView(this.titleView);
		this.addView(this.editImageView);
		this.addView(this.requiredView);
		this.addView(this.descriptionView);
		this.addView(this.dottedLineView);
		this.addView(this.editFrameLayout);
		this.addView(this.bottomLineView);

		if (formOperatorVo.isRequired()) {
			this.requiredView.setVisibility(View.VISIBLE);
		} else {
			this.requiredView.setVisibility(View.GONE);
		}

		// A missing or empty description hides both the description and the dotted line under it,
		// so the row collapses to title and input.
		if (TextUtils.isEmpty(formOperatorVo.getDescribe())) {
			this.descriptionView.setVisibility(View.GONE);
			this.dottedLineView.setVisibility(View.GONE);
		} else {
			this.descriptionView.setVisibility(View.VISIBLE);
			this.dottedLineView.setVisibility(View.VISIBLE);
			this.descriptionView.setText(formOperatorVo.getDescribe());
		}
		// The row starts in edit mode; setPermission(false) later swaps the EditText for this
		// read-only view.
		this.editTextView.setVisibility(View.GONE);
		// Setting the title fires mTextWatcher, which was attached in initTiltelView, so the edit
		// box height is fitted to the title here.
		this.titleView.setText(formOperatorVo.getTitle());
		this.editText.addTextChangedListener(new TextWatcher() {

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
				// Above 200 characters in single-line mode, an error is shown carrying the excess
				// count. For example, 205 characters gives 5. The text itself is kept as typed.
				if (isSingle && null != s && s.toString().length() > 200) {
					int errorlength = s.length() - 200;
					editText.setError("超过" + String.valueOf(errorlength) + "字数");
					return;
				}
			}

		});

		if (flag == 0) {
			this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// Reports only when a listener is set and the text changed since the last
						// report, so repeated focus changes without edits send nothing.
						if (listener != null && texthasChange) {
							FormDataDetail formDataDetail = getFormDataDetailValues();
							listener.onFormTextResultData(
									formOperatorVo.getFieldId(), formDataDetail);
							texthasChange = false;
						}
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0); // 强制隐藏键盘
					}
				}
			});
		} else {
			// In click mode the field cannot gain focus or the keyboard. The listener gets the
			// EditText, field id, current text, single-line state and -1, and the caller is left
			// to fill the value.
			editText.setFocusable(false);
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFormTextResultData(editText,
								formOperatorVo.getFieldId(), editText.getText()
										.toString(), isSingle, -1);
					}
				}
			});
		}

	}

	private void initTiltelView() {
		this.titleView = new TextView(mContext);
		// The fixed ids are what the RelativeLayout rules in initRelativePosition use to anchor
		// the other children.
		this.titleView.setId(R.id.form_edittext_title);
		this.titleView.setGravity(Gravity.CENTER_VERTICAL);
		this.titleView.setMinHeight(Utility.dip2px(mContext, 44));
		this.titleView.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		this.titleView.addTextChangedListener(mTextWatcher);
	}

	private void initEditText() {
		this.editText = new EditText(mContext);
		this.editText.setId(R.id.form_edittext_edit);
		this.editText.setTextColor(Color.parseColor("#999999"));
		this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		this.editText.setGravity(Gravity.CENTER_VERTICAL);
		this.editText.setBackgroundColor(Color.parseColor("#ffffff"));
		// The 44dp minimum matches the title's minimum height, so a one-line row keeps both
		// columns level.
		this.editText.setMinHeight(Utility.dip2px(mContext, 44));
		this.editText.setOnEditorActionListener(mOnEditorActionListener);

		this.editTextView = new TextView(mContext);
		this.editTextView.setId(R.id.form_edittext_view_edit);
		this.editTextView.setTextColor(Color.parseColor("#999999"));
		this.editTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		this.editTextView.setGravity(Gravity.CENTER_VERTICAL);
		this.editTextView.setBackgroundColor(Color.parseColor("#ffffff"));
		this.editTextView.setMinHeight(Utility.dip2px(mContext, 44));
		// Selectable text lets read-only values still be selected.
		this.editTextView.setTextIsSelectable(true);

		this.editFrameLayout = new FrameLayout(mContext);
		this.editFrameLayout.setId(R.id.form_edittext_fragmelayout_edit);
	}

	private void initRequiredView() {

		this.requiredView = new TextView(mContext);
		this.requiredView.setId(R.id.form_edittext_required);
		this.requiredView.setText("*");
		this.requiredView.setTextColor(Color.RED);
		this.requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		this.requiredView.setGravity(Gravity.CENTER);

	}

	private void initDescriptionView() {

		this.descriptionView = new TextView(mContext);
		this.descriptionView.setId(R.id.form_edittext_description);
		this.descriptionView.setText("控件描述");
		this.descriptionView.setGravity(Gravity.CENTER_VERTICAL);
		this.descriptionView.setPadding(0, 5, 0, 5);
	}

	private void initDottedLineView() {
		this.dottedLineView = new DividingLineView(mContext);
		this.dottedLineView.setId(R.id.form_edittext_dottedview);
		this.dottedLineView.setGravity(Gravity.CENTER_VERTICAL);

	}

	private void initbottomLine() {
		this.bottomLineView = new View(mContext);
		this.bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	private void initeditImageView() {
		this.editImageView = new ImageView(mContext);
		this.editImageView.setId(R.id.form_editiamgeview);
		// Hidden until setPermission(false). A tap only shows a short toast explaining that the
		// field cannot be edited.
		this.editImageView.setVisibility(View.GONE);
		this.editImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT)
						.show();
			}
		});
		this.editImageView.setImageDrawable(mContext.getResources()
				.getDrawable(R.drawable.ic_edit_permissions_normal));
	}

	private void initRelativePosition() {
		// The title column is exactly 60dp wide, the same width mTextWatcher measures it at.
		titleViewParams = new RelativeLayout.LayoutParams(
				Utility.dip2px(mContext, 60),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);

		requiredViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Aligning both the top and bottom to the title stretches the star to the title's height,
		// and gravity CENTER keeps it vertically centred.
		requiredViewParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				titleView.getId());
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		// The description starts right after the star and shares the title's top edge.
		descriptionViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,
				titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);

		// The dotted line is 20px tall, sits under the description and starts at its left edge.
		dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 20);
		dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
				descriptionView.getId()); // 在descriptionView下面
		dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				descriptionView.getId());// 为左对齐
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

		// Right of the star and left of the lock icon, the input frame fills the space between
		// them, under the dotted line.
		editViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editViewParams.addRule(RelativeLayout.ALIGN_LEFT, dottedLineView.getId());// 为左对齐
		editViewParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
		editViewParams.addRule(RelativeLayout.BELOW, dottedLineView.getId());// 在dottedLineView之后
		editViewParams.addRule(RelativeLayout.LEFT_OF, editImageView.getId());
		editFrameLayout.setLayoutParams(editViewParams);

		// One params object serves both children of the frame. Both fill it with a 10px left
		// inset, and only one is visible at a time.
		FrameLayout.LayoutParams _editParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		_editParams.leftMargin = 10;

		editText.setLayoutParams(_editParams);

		editTextView.setLayoutParams(_editParams);

		editFrameLayout.addView(editText);
		editFrameLayout.addView(editTextView);

		// The divider is 1px tall, sits 5dp below the input frame and spans the full width.
		bottomLineViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(RelativeLayout.BELOW, editFrameLayout
				.getId());
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);

		// The lock icon is pinned to the right edge with a 10dp margin and centred vertically in
		// the row.
		editImageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * Despite its name this sets padding, not a margin. The left padding is Margin dp, the top
	 * padding is 5dp, and the right and bottom padding are reset to 0.
	 */
	public void setLeftMargin(int Margin) {
		this.setPadding(Utility.dip2px(getContext(), Margin),
				Utility.dip2px(getContext(), 5), 0, 0);
	}

	/**
	 * Swaps which view in the frame is shown. In editable mode the EditText is visible; otherwise
	 * the read-only TextView and lock icon are visible.
	 */
	public void setPermission(boolean eidtable) {
		this.isEditable = eidtable;
		if (eidtable) {
			editImageView.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			editTextView.setVisibility(View.GONE);
		} else {
			editImageView.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a fresh detail with the field id from the FormOperatorVo and the EditText text
	 * trimmed of surrounding whitespace.
	 */
	public FormDataDetail getFormDataDetailValues() {

		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField formField = FormField.newInstance();
		formField.setId(this.formOperatorVo.getFieldId());
		if (isSingle) {// 单行文本
			formDataDetail.setContent(this.editText.getText().toString().trim());
		} else {
			formDataDetail.setContent(this.editText.getText().toString().trim());
		}
		formDataDetail.setField(formField);
		return formDataDetail;
	}

	/**
	 * Fills both views so the value shows in either permission mode. Because setting the EditText
	 * text marks the row dirty, the next focus loss reports it even without user typing.
	 */
	public void setvalue(String value) {

		if (this.editText != null)
			this.editText.setText(value);
		if (this.editTextView != null)
			this.editTextView.setText(value);
	}

	/**
	 * A null argument is ignored, so it never clears a listener that is already set.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener linstener) {
		if (linstener != null)
			this.listener = linstener;
	}

}
