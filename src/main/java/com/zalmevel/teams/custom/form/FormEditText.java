/*
 * Builds one form row in code: a fixed-width title on the left, a red asterisk when the field is
 * required, an optional description with a dotted divider, then an input area and a bottom divider
 * line. The constructors pick a single-line mode when the component key is Text and then call
 * init, which creates the children, positions them, adds them and wires listeners according to
 * flag. With flag 0, changed text is packed by getFormDataDetailValues and reported to the
 * listener when the input loses focus. With any other flag, a click reports the raw text instead.
 * setEditValues fills both the editable and read-only views, and setPermission chooses which of
 * them is visible.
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
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormText;

public class FormEditText extends RelativeLayout {

	private Context mContext;

	private TextView titleView;
	private TextView requiredView;
	private TextView descriptionView;
	private DividingLineView dottedLineView;
	private FrameLayout editFrameLayout;
	private EditText editText;
	private TextView editTextView;
	/**
	 * Created in init with a copy callback that puts the edit text on the system clipboard, but
	 * only when that text is non-empty.
	 */
	private CopyPastePopupWindow popupWindow;
	private View bottomLineView;
	private ImageView editImageView;

	private FormText formText;
	/**
	 * True only when the component key is ComponentKeyEnum.Text; it turns on the 200-character
	 * warning and Enter-to-hide-keyboard, and makes getFormDataDetailValues store the text
	 * directly instead of in a nested FormDataText.
	 */
	private boolean isSingle;
	/**
	 * These params are built in initRelativePosition and kept as fields after being assigned to
	 * their views.
	 */
	RelativeLayout.LayoutParams titleViewParams, editViewParams;
	RelativeLayout.LayoutParams editImageViewParams;
	RelativeLayout.LayoutParams requiredViewParams;
	RelativeLayout.LayoutParams descriptionViewParams;
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;
	RelativeLayout.LayoutParams bottomLineViewParams;
	private IFormViewsDataResultListener listener;

	/**
	 * Fires only in single-line mode and only for a real Enter key event; it hides the soft
	 * keyboard and consumes the event. IME actions can arrive with a null event, and those return
	 * false so default handling continues.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 判断是否隐藏输入法
			if (isSingle) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}

			return false;
		}
	};

	/**
	 * Attached to titleView, not editText, so it runs when init sets the title text. By then
	 * initRelativePosition has already given editText its params, which is why getLayoutParams
	 * here is not null.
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
			// Example at a density of 2: the 44dp minimum is 88px. A title that wraps to three
			// lines and measures 120px sets the editText height to 120.
			int w = View.MeasureSpec.makeMeasureSpec(
					Utility.dip2px(mContext, 60), View.MeasureSpec.EXACTLY);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			titleView.measure(w, h);
			int height = titleView.getMeasuredHeight();
			// The title is measured at its fixed 60dp width. If it is taller than the 44dp minimum, the
			// input grows to match so both sides line up. The height is only ever raised, so a
			// later shorter title keeps the earlier height.
			if (height > Utility.dip2px(mContext, 44)) {
				// editText sits inside a FrameLayout, so use the generic params type
				ViewGroup.LayoutParams params = editText
						.getLayoutParams();
				// editTextView holds the same params object as editText, so the raised height
				// applies to the read-only view as well.
				params.height = height;
				editText.setLayoutParams(params);
			}

		}
	};

	/**
	 * Set by any change to editText, including programmatic setText from setEditValues. The
	 * focus-loss handler clears it after reporting, so regaining and losing focus without edits
	 * sends nothing.
	 */
	private boolean texthasChange = false;

	public FormEditText(Context context, FormText formText) {
		super(context);
		// initialize out field have value
		mContext = context;
		this.formText = formText;
		// Enum.valueOf throws if the key is null or is not exactly a constant name, so
		// construction fails for unknown keys.
		ComponentKeyEnum CKE = ComponentKeyEnum.valueOf(formText
				.getComponentKey());
		if (CKE == ComponentKeyEnum.Text)
			isSingle = true;
		else
			isSingle = false;

		init();
	}
	
	/**
	 * Set by the three-argument constructor before init runs, because init's switch reads it to
	 * choose between focus reporting (0) and click reporting (any other value).
	 */
	private int flag = 0;
	
	public FormEditText(Context context, FormText formText, int flag){
		super(context);
		this.flag = flag;
		mContext = context;
		this.formText = formText;
		ComponentKeyEnum CKE = ComponentKeyEnum.valueOf(formText
				.getComponentKey());
		if (CKE == ComponentKeyEnum.Text)
			isSingle = true;
		else
			isSingle = false;
		init();
	}

	/**
	 * Order matters: children must exist before initRelativePosition refers to their ids, and
	 * their RelativeLayout rules are set before they are added to this layout.
	 */
	private void init() {
		/************************************************* init viewgroup ***************************************************************/
		popupWindow = new CopyPastePopupWindow(getContext(),
				new CopyPastePopupWindow.ICopyClickListener() {// 复制

					@Override
					public void onCopyClick(View vIew) {
						if (!TextUtils.isEmpty(editText.getText().toString())) {
							ClipboardManager cmb = (ClipboardManager) getContext()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(editText.getText().toString());
						}
					}
				});
		RelativeLayout.LayoutParams layoutParams;
		// Right after construction no params are set yet, so a full-width, wrap-height param set
		// is created and given a 10dp top margin.
		if (getLayoutParams() != null)
			layoutParams = (LayoutParams) getLayoutParams();
		else
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = Utility.dip2px(getContext(), 10);
		this.setLayoutParams(layoutParams);
		this.setBackgroundColor(Color.parseColor("#ffffff"));

		initTiltelView();// 设置
		initRequiredView();// 设置必填
		initDescriptionView();// 描述
		initDottedLineView();// 虚线
		initEditText();// 编辑框
		initbottomLine();// 底部线
		initeditImageView();// 编辑图片

		initRelativePosition();// 设置位置属性

		// add viewgroup
		this.addView(titleView);
		this.addView(editImageView);
		this.addView(requiredView);
		this.addView(descriptionView);
		this.addView(dottedLineView);
		this.addView(editFrameLayout);
		this.addView(bottomLineView);

		/************************************************* initialize value ********************************************************/
		if (formText.isRequired())
			requiredView.setVisibility(View.VISIBLE);
		else
			requiredView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(formText.getDescribe())) {
			descriptionView.setVisibility(View.VISIBLE);
			dottedLineView.setVisibility(View.VISIBLE);
			descriptionView.setText(formText.getDescribe());
		} else {
			descriptionView.setVisibility(View.GONE);
			dottedLineView.setVisibility(View.GONE);
		}

		// The read-only view starts hidden so the editable one shows until setPermission(false)
		// swaps them.
		editTextView.setVisibility(View.GONE);
		titleView.setText(formText.getTitle());

		/********************************************** setListener ************************************************************************/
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
				// The length limit is only a warning: for 230 characters, errorlength is 30 and
				// the error reports 30 characters over, but the text is not cut.
				texthasChange = true;
				if (isSingle) {
					if (s != null && s.toString().length() > 200) {
						int errorlength = s.length() - 200;
						editText.setError("超过"
								+ String.valueOf(errorlength) + "字数");
					}

				}

			}
		});

		switch (flag) {
		case 0:
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					// Reporting on focus loss needs both a listener and a pending change. The
					// keyboard is hidden on every focus loss, even when nothing is reported.
					if (!hasFocus) {
						if (listener != null) {
							if (texthasChange) {
								FormDataDetail formDataDetail = getFormDataDetailValues();
								listener.onFormTextResultData(
										formText.getFieldId(), formDataDetail);
								texthasChange = false;
							}
						}
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0);
					}
				}
			});
			break;
		default:
			// Not focusable, so a tap does not open the keyboard. The click passes the view, field
			// id, current text, mode and -1 to the listener's other overload instead.
			editText.setFocusable(false);
			editText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFormTextResultData(editText, formText.getFieldId(), editText.getText().toString(), isSingle, -1);

					}
						
				}
			});

			break;
		}


	}

	/**
	 * The 44dp minimum height here is also the threshold that mTextWatcher compares the measured
	 * title against.
	 */
	private void initTiltelView() {
		titleView = new TextView(mContext);
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setMinHeight(Utility.dip2px(mContext, 44));
		titleView.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.addTextChangedListener(mTextWatcher);
	}

	/**
	 * The editable and read-only views share colour, size, gravity and minimum height so that
	 * swapping them in setPermission looks the same. Both go into editFrameLayout later, in
	 * initRelativePosition.
	 */
	private void initEditText() {
		editText = new EditText(mContext);
		editText.setId(R.id.form_edittext_edit);
		editText.setTextColor(getResources().getColor(
				R.color.custom_view_text_color));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setBackgroundColor(Color.parseColor("#ffffff"));
		editText.setMinHeight(Utility.dip2px(mContext, 44));
		editText.setOnEditorActionListener(mOnEditorActionListener);

		editTextView = new TextView(mContext);
		editTextView.setId(R.id.form_edittext_view_edit);
		editTextView.setTextColor(getResources().getColor(
				R.color.custom_view_text_color));
		editTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		editTextView.setGravity(Gravity.CENTER_VERTICAL);
		editTextView.setBackgroundColor(Color.parseColor("#ffffff"));
		editTextView.setMinHeight(Utility.dip2px(mContext, 44));
		// Lets the user select and copy text even when editing is not permitted.
		editTextView.setTextIsSelectable(true);

		editFrameLayout = new FrameLayout(mContext);
		editFrameLayout.setId(R.id.form_edittext_fragmelayout_edit);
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
		descriptionView.setText("控件描述");
		descriptionView.setGravity(Gravity.CENTER_VERTICAL);
		// This padding is in raw pixels, unlike most sizes here, which pass through
		// Utility.dip2px.
		descriptionView.setPadding(0, 5, 0, 5);

	}

	private void initDottedLineView() {
		dottedLineView = new DividingLineView(mContext);
		dottedLineView.setId(R.id.form_edittext_dottedview);
		dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initbottomLine() {
		bottomLineView = new View(mContext);
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}
	
	private void initeditImageView(){
		editImageView = new ImageView(mContext);
		editImageView.setId(R.id.form_editiamgeview);
		editImageView.setVisibility(View.GONE);
		editImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tapping the icon shows a short toast saying the icon means the user lacks edit
				// permission.
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();
			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_edit_permissions_normal));
		
	}

	/**
	 * Layout chain: the title sits at the left, 60dp wide. The asterisk is to its right and
	 * stretched to the title's top and bottom. The description is right of the asterisk. The 20px
	 * dotted line is below the description. The input frame is below that, between the asterisk
	 * and the permission icon. The 1px bottom line is 5dp below the frame.
	 */
	private void initRelativePosition() {
		// title align parent left
		titleViewParams = new RelativeLayout.LayoutParams(Utility.dip2px(
				mContext, 60), RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);

		// requied right of  title and center Vertical 
		requiredViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		requiredViewParams.addRule(RelativeLayout.RIGHT_OF,
				titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_TOP,
				titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				titleView.getId());
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		descriptionViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,
				titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);

		dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 20);
		dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
				descriptionView.getId());
		dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

		editViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		editViewParams.addRule(RelativeLayout.ALIGN_LEFT,
				dottedLineView.getId());
		editViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		editViewParams.addRule(RelativeLayout.BELOW,
				dottedLineView.getId());
		editViewParams.addRule(RelativeLayout.LEFT_OF, editImageView.getId());

		editFrameLayout.setLayoutParams(editViewParams);
		// A single params object is shared by both children, so both fill the frame, and any
		// height change to one affects the other.
		FrameLayout.LayoutParams _editParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		editText.setLayoutParams(_editParams);
		editTextView.setLayoutParams(_editParams);
		editFrameLayout.addView(editText);
		editFrameLayout.addView(editTextView);

		bottomLineViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(RelativeLayout.BELOW,
				editFrameLayout.getId());
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);

		
		editImageViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * The margin is given in dp and applied as left padding together with a fixed 5dp top padding.
	 * Right and bottom padding are reset to 0.
	 */
	public void setLeftMargin(int Margin) {
		this.setPadding(Utility.dip2px(getContext(), Margin),
				Utility.dip2px(getContext(), 5), 0, 0);
	}

	private boolean isEditable = true;

	/**
	 * The two input views are always toggled as a pair, so exactly one is visible after this call.
	 * The icon appears only in the read-only state.
	 */
	public void setPermission(boolean eidtable) {
		isEditable = eidtable;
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
	 * The text is trimmed, so "  abc " is stored as "abc". The field id always comes from the
	 * FormText given to the constructor.
	 */
	public FormDataDetail getFormDataDetailValues() {
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField formField = FormField.newInstance();
		formField.setId(formText.getFieldId());
		if (isSingle) {
			formDataDetail.setContent(editText.getText().toString().trim());
		} else {
			FormDataText dataText = new FormDataText();
			dataText.setContent(editText.getText().toString().trim());
			formDataDetail.setDataText(dataText);
		}

		formDataDetail.setField(formField);
		return formDataDetail;
	}

	/**
	 * Non-empty content wins over the nested data text. If the detail is null, or has neither
	 * value, the current text is left as it is. setText triggers the change watcher, so loaded
	 * values count as a change.
	 */
	public void setEditValues(FormDataDetail formDataDetail) {
		if (editText != null) {
			if (formDataDetail == null)
				return;
			if (!TextUtils.isEmpty(formDataDetail.getContent())) {
				editText.setText(formDataDetail.getContent());
				editTextView.setText(formDataDetail.getContent());
			} else {
				if (formDataDetail.getDataText() != null) {
					editText.setText(formDataDetail.getDataText().getContent());
					editTextView.setText(formDataDetail.getDataText()
							.getContent());
				}
			}
		}
	}

	/**
	 * A null argument is ignored, so this method cannot clear a listener that is already set.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if (listener != null)
			this.listener = listener;
	}

}
