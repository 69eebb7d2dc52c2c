/*
 * Builds a white form row that shows a field's title, a red required marker, an optional
 * description with a dotted divider, and either a radio group (single choice) or a column of check
 * boxes (multiple choice) made from the field's options, plus a text box for an "other" answer.
 * The component key read in the constructor picks the mode. init then creates every child view,
 * places them with relative rules and fills them from the field. User changes go to the registered
 * listener as a FormDataDetail built by getDataDetailValues, and setSelectValues applies saved
 * answers back onto the buttons. Option objects are stored as view tags, and both the read and the
 * write paths find options by walking the tagged children.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_Option;

import java.util.ArrayList;

/**
 * 单选 多选
 */
public class FormRadioButton extends RelativeLayout {
	private TextView titleView;
	private TextView requiredView;
	private TextView descriptionView;
	private DividingLineView dottedLineView;
	private LinearLayout mRadioButtonLayout;
	private ImageView editImageView;
	private EditText spinnerOtherView;
	/**
	 * True for radio buttons, false for check boxes. Every later method branches on it to decide
	 * whether the options live inside the radio group or directly in mRadioButtonLayout.
	 */
	private boolean isSingle = true;
	private Context mContext;
	private View otherViewLine;
	private View bottomLineView;
	private FormRadio formRadio;
	private IFormViewsDataResultListener listener;
	/**
	 * Set by any edit to the other-answer box and cleared after a report on focus loss, so leaving
	 * the box without typing sends nothing.
	 */
	private boolean texthasChange = false;

	public FormRadioButton(Context context, FormRadio formRadio) {
		super(context);
		this.mContext = context;
		this.formRadio = formRadio;
		// valueOf throws IllegalArgumentException if the key matches no enum constant. Only the
		// CheckBox constant selects multiple choice; every other key gives a radio group.
		ComponentKeyEnum CKE = ComponentKeyEnum.valueOf(formRadio
				.getComponentKey());
		if (CKE == ComponentKeyEnum.CheckBox) {
			this.isSingle = false;
		} else {
			this.isSingle = true;
		}
		init();
	}

	/**
	 * Views must exist before initRelativePosition reads their ids. The other-answer box and its
	 * line must be created before initRadioButton, which may show them for a default other option.
	 * The addView order sets the drawing order, while placement comes from the rules.
	 */
	private void init() {
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.parseColor("#ffffff"));
		setPadding(0, Utility.dip2px(getContext(), 10), 0, 0);
		initTiltelView();
		initRequiredView();
		initDescriptionView();
		initDottedLineView();
		initotherViewLine();
		initOtherView();
		initRadioButton();
		initbottomLine();
		initeditImageView();
		initRelativePosition();
		addView(titleView);
		addView(editImageView);
		addView(requiredView);
		addView(descriptionView);
		addView(dottedLineView);
		addView(mRadioButtonLayout);
		addView(otherViewLine);
		addView(spinnerOtherView);
		addView(bottomLineView);

		if (formRadio.isRequired()) {
			requiredView.setVisibility(View.VISIBLE);
		} else {
			requiredView.setVisibility(View.GONE);
		}

		// The placeholder text from initDescriptionView is never seen, because it is either
		// replaced here or its view is hidden together with the dotted line.
		if (!TextUtils.isEmpty(formRadio.getDescribe())) {
			descriptionView.setVisibility(View.VISIBLE);
			dottedLineView.setVisibility(View.VISIBLE);
			descriptionView.setText(formRadio.getDescribe());
		} else {
			descriptionView.setVisibility(View.GONE);
			dottedLineView.setVisibility(View.GONE);
		}
		titleView.setText(formRadio.getTitle());
	}

	private void initTiltelView() {
		titleView = new TextView(this.mContext);
		// The fixed id lets the other views anchor to the title through relative rules.
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.TOP);
		titleView.setTextColor(this.getResources().getColor(
				R.color.custom_view_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	private void initRequiredView() {
		requiredView = new TextView(this.mContext);
		requiredView.setId(R.id.form_edittext_required);
		requiredView.setText("*");
		requiredView.setTextColor(Color.RED);
		requiredView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		requiredView.setGravity(Gravity.CENTER);
	}

	private void initDescriptionView() {
		descriptionView = new TextView(this.mContext);
		descriptionView.setId(R.id.form_edittext_description);
		descriptionView.setText("控件描述");
		descriptionView.setGravity(Gravity.CENTER_VERTICAL);
		// This padding is in raw pixels, not converted with dip2px like the row padding.
		descriptionView.setPadding(0, 5, 0, 5);
	}

	private void initDottedLineView() {
		dottedLineView = new DividingLineView(this.mContext);
		dottedLineView.setId(R.id.form_edittext_dottedview);
		dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initRadioButton() {
		mRadioButtonLayout = new LinearLayout(this.mContext);
		mRadioButtonLayout.setOrientation(LinearLayout.VERTICAL);
		mRadioButtonLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		mRadioButtonLayout.setId(R.id.form_radiobuttonlayout);
		// The fixed id lets setPermission, getDataDetailValues and setSelectValues find the group
		// later with findViewById.
		RadioGroup mRadioGroup = new RadioGroup(this.mContext);
		mRadioGroup.setId(R.id.form_radiogroup);

		for (final Form_Option option : formRadio.getOptions()) {
			if (isSingle) {
				RadioButton mRadioButton = new RadioButton(this.mContext);
				mRadioButton
						.setButtonDrawable(R.drawable.common_radiobutton_selector);
				mRadioButton.setText(option.getName());
				mRadioButton.setTextColor(this.getResources().getColor(
						R.color.custom_view_text_color));
				mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						12);
				// The tag maps a button back to its option for the handlers and for the read and
				// write methods, which skip untagged children.
				mRadioButton.setTag(option);
				// A default other option shows the text box prefilled with the option's name.
				if (option.isOther() && option.isDefOption()) {
					spinnerOtherView.setVisibility(View.VISIBLE);
					otherViewLine.setVisibility(View.VISIBLE);
					spinnerOtherView.setText(option.getName());
				}
				mRadioGroup.addView(mRadioButton);
				// Checking the button after it joins the group lets the group track it as its
				// checked child. During construction the listener field is still unset, so no
				// result is reported even if the change handler runs.
				mRadioButton.setChecked(option.isDefOption());
				// The same handler is installed again on each pass. The group keeps only the last
				// one, which behaves the same way.
				mRadioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								// If the lookup finds no button, the report is still sent and the
								// visibility update is skipped.
								RadioButton mRadioButton = (RadioButton) group
										.findViewById(checkedId);

								if (listener != null) {
									FormDataDetail formDataDetail = getDataDetailValues();
									listener.onFormRadioResultData(
											formRadio.getFieldId(),
											formDataDetail);
								}
								if (mRadioButton != null
										&& mRadioButton.getTag() != null) {
									Form_Option option = (Form_Option) mRadioButton
											.getTag();
									if (option.isOther()) {
										spinnerOtherView
												.setVisibility(View.VISIBLE);
										otherViewLine
												.setVisibility(View.VISIBLE);
										// Text already typed is kept when the other option is
										// chosen again; only an empty box is seeded with the
										// option name.
										if (TextUtils.isEmpty(spinnerOtherView
												.getText())) {
											spinnerOtherView.setText(option
													.getName());
										}
									} else {
										spinnerOtherView
												.setVisibility(View.GONE);
										otherViewLine
												.setVisibility(View.GONE);
									}
								}
							}
						});
			} else {
				CheckBox mCheckBox = new CheckBox(this.mContext);
				mCheckBox
						.setButtonDrawable(R.drawable.common_checkbox_selector);
				mCheckBox.setText(option.getName());
				mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						12);
				mCheckBox.setTextColor(this.getResources().getColor(
						R.color.custom_view_text_color));
				mCheckBox.setTag(option);

				// Unlike the radio case, check boxes report only through the click handler below,
				// so this programmatic setChecked sends nothing.
				mCheckBox.setChecked(option.isDefOption());
				if (option.isOther() && option.isDefOption()) {
					spinnerOtherView.setVisibility(View.VISIBLE);
					otherViewLine.setVisibility(View.VISIBLE);
					spinnerOtherView.setText(option.getName());
				}
				mCheckBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (listener != null) {
							FormDataDetail formDataDetail = getDataDetailValues();
							listener.onFormRadioResultData(
									formRadio.getFieldId(), formDataDetail);
						}
						// Unticking the other option hides the box but keeps its text. Clicks on
						// ordinary options leave the box as it is.
						if (option.isOther() && ((CheckBox) v).isChecked()) {
							spinnerOtherView.setVisibility(View.VISIBLE);
							otherViewLine.setVisibility(View.VISIBLE);
						} else if (option.isOther()) {
							otherViewLine.setVisibility(View.GONE);
							spinnerOtherView.setVisibility(View.GONE);
						}
					}
				});
				mRadioButtonLayout.addView(mCheckBox);
			}

		}
		// The group is appended after the loop, so in single mode the layout holds just that one
		// child, while in multiple mode it holds one check box per option.
		if (isSingle) {
			mRadioButtonLayout.addView(mRadioGroup);
		}
	}

	private void initbottomLine() {
		bottomLineView = new View(mContext);
		// No rule refers to the bottom line, so it needs no id; it is only placed below the text
		// box.
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	private void initotherViewLine() {
		otherViewLine = new View(mContext);
		otherViewLine.setId(R.id.form_opitions_line);
		otherViewLine.setBackgroundResource(R.color.list_divider);
		// Hidden until an other option is selected.
		otherViewLine.setVisibility(View.GONE);
	}

	private void initeditImageView() {
		editImageView = new ImageView(mContext);
		editImageView.setId(R.id.form_editiamgeview);
		editImageView.setVisibility(View.GONE);
		// The icon appears only when setPermission marks the field read-only, and tapping it just
		// shows a toast.
		editImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 我没有权限编辑
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT)
						.show();
			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.ic_edit_permissions_normal));
	}

	private void initOtherView() {
		spinnerOtherView = new EditText(mContext);
		spinnerOtherView.setId(R.id.form_spinner_otheritem);
		spinnerOtherView.setBackgroundResource(R.color.white);
		spinnerOtherView.setTextColor(Color.parseColor("#666666"));
		spinnerOtherView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				14);
		spinnerOtherView.setHint("请填写其他内容");

		spinnerOtherView.setMinHeight(Utility.dip2px(mContext, 34));
		spinnerOtherView.setPadding(Utility.dip2px(mContext, 10),
				Utility.dip2px(mContext, 5), Utility.dip2px(mContext, 10),
				Utility.dip2px(mContext, 5));

		spinnerOtherView.setVisibility(View.GONE);

		spinnerOtherView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				texthasChange = true;
			}
		});
		// Results are sent when the box loses focus, not on each keystroke, and only if the text
		// changed since the last report.
		spinnerOtherView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (texthasChange) {
						if (listener != null) {
							FormDataDetail formDataDetail = getDataDetailValues();
							listener.onFormRadioResultData(
									formRadio.getFieldId(), formDataDetail);
							// The flag is cleared only when a listener received the report, so
							// without a listener each later focus loss takes this path again.
							texthasChange = false;
						}

						// The soft keyboard is hidden only on this changed-text path.
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								spinnerOtherView.getWindowToken(), 0);
					}
				}
			}
		});
	}

	/**
	 * Kept as fields, but set up and applied only in initRelativePosition.
	 */
	RelativeLayout.LayoutParams titleViewParams;
	RelativeLayout.LayoutParams requiredViewParams;
	RelativeLayout.LayoutParams descriptionViewParams;
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;
	RelativeLayout.LayoutParams radioButtonLayoutParams;
	RelativeLayout.LayoutParams otherViewLineParams;
	RelativeLayout.LayoutParams spinnerOtherViewParams;
	RelativeLayout.LayoutParams bottomLineViewParams;
	RelativeLayout.LayoutParams editImageViewParams;

	private void initRelativePosition() {
		// The title has a fixed width of 60dp, and the marker, description and options all sit to
		// its right.
		titleViewParams = new LayoutParams(Utility.dip2px(mContext, 60),
				LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);

		requiredViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		requiredViewParams.addRule(RIGHT_OF, titleView.getId());
		requiredViewParams.addRule(ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(ALIGN_BOTTOM, titleView.getId());
		// These margins are raw pixels, not dp.
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		descriptionViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RIGHT_OF, requiredView.getId());
		descriptionViewParams.addRule(ALIGN_TOP, titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);

		dottedLineViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				20);
		dottedLineViewLayoutParams.addRule(BELOW, descriptionView.getId());
		dottedLineViewLayoutParams.addRule(ALIGN_LEFT, descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

		radioButtonLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		radioButtonLayoutParams.addRule(BELOW, dottedLineView.getId());
		radioButtonLayoutParams.addRule(ALIGN_LEFT, dottedLineView.getId());
		// The option column is bounded by the marker on the left and the edit icon on the right,
		// so long option text wraps before it reaches the icon.
		radioButtonLayoutParams.addRule(RIGHT_OF, requiredView.getId());
		radioButtonLayoutParams.addRule(LEFT_OF, editImageView.getId());
		mRadioButtonLayout.setLayoutParams(radioButtonLayoutParams);

		otherViewLineParams = new LayoutParams(LayoutParams.FILL_PARENT,
				1);
		otherViewLineParams.addRule(ALIGN_LEFT, mRadioButtonLayout.getId());
		otherViewLineParams.addRule(LEFT_OF, editImageView.getId());
		otherViewLineParams.addRule(BELOW, mRadioButtonLayout.getId());
		otherViewLine.setLayoutParams(otherViewLineParams);

		spinnerOtherViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		spinnerOtherViewParams.addRule(BELOW, otherViewLine.getId());
		spinnerOtherViewParams.addRule(ALIGN_LEFT, mRadioButtonLayout.getId());
		spinnerOtherViewParams.addRule(LEFT_OF, editImageView.getId());
		spinnerOtherView.setLayoutParams(spinnerOtherViewParams);

		bottomLineViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
				1);
		bottomLineViewParams.addRule(BELOW, spinnerOtherView.getId());
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);

		editImageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(ALIGN_PARENT_RIGHT);
		// Centred vertically in the whole row, whatever the number of options.
		editImageViewParams.addRule(CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * Margin is in dp and becomes the left padding. The top padding becomes 5dp, replacing the
	 * 10dp set in init.
	 */
	public void setLeftMargin(int Margin) {
		setPadding(Utility.dip2px(getContext(), Margin),
				Utility.dip2px(getContext(), 5), 0, 0);
	}

	/**
	 * Read-only mode shows the lock icon and disables the text box and every tagged option view.
	 * The checked states are left unchanged.
	 */
	public void setPermission(boolean eidtable) {
		if (eidtable) {
			editImageView.setVisibility(View.GONE);
		} else {
			editImageView.setVisibility(View.VISIBLE);
		}
		spinnerOtherView.setEnabled(eidtable);
		if (isSingle) {
			RadioGroup mRadioGroup = (RadioGroup) mRadioButtonLayout
					.findViewById(R.id.form_radiogroup);
			if (mRadioGroup != null) {
				mRadioGroup.setEnabled(eidtable);
				for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
					if (mRadioGroup.getChildAt(i).getTag() != null) {
						mRadioGroup.getChildAt(i).setEnabled(eidtable);
					}
				}
			}
		} else {
			for (int i = 0; i < mRadioButtonLayout.getChildCount(); i++) {
				if (mRadioButtonLayout.getChildAt(i).getTag() != null) {
					CheckBox mCheckBox = (CheckBox) mRadioButtonLayout
							.getChildAt(i);
					if (mCheckBox != null) {
						mCheckBox.setEnabled(eidtable);
					}
				}
			}
		}
	}

	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		// A null argument is ignored, so a listener that is already set cannot be cleared here.
		if (listener != null) {
			this.listener = listener;
		}
	}

	/**
	 * Builds a new detail on each call from the live view state: the field id plus one
	 * FormDataOption per checked tagged button, holding the option's selection id and its name, or
	 * the box contents for an other option. If nothing is checked, the list is empty rather than
	 * null. For example, ticking ordinary A and other O with "misc" typed yields two entries: A's
	 * name and "misc".
	 */
	public FormDataDetail getDataDetailValues() {
		FormDataDetail formDataDetai = FormDataDetail.newInstance();
		FormField formField = FormField.newInstance();
		formField.setId(formRadio.getFieldId());
		formDataDetai.setField(formField);
		ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
		if (isSingle) {
			RadioGroup mRadioGroup = (RadioGroup) mRadioButtonLayout
					.findViewById(R.id.form_radiogroup);
			if (mRadioGroup != null) {
				for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
					if (mRadioGroup.getChildAt(i).getTag() != null) {
						RadioButton mRadioButton = (RadioButton) mRadioGroup
								.getChildAt(i);
						if (mRadioButton != null && mRadioButton.isChecked()) {
							Form_Option option = (Form_Option) mRadioButton
									.getTag();
							FormDataOption formDataOption = FormDataOption
									.newInstance();
							formDataOption.setOptionId(option.getSelectionId());
							formDataOption.setContent(option.getName());
							// For the other option the typed text replaces the name, even when the
							// box is empty.
							if (option.isOther()) {
								formDataOption.setContent(spinnerOtherView
										.getText().toString());
							}
							formDataOptions.add(formDataOption);
						}
					}
				}
			}
		} else {
			for (int i = 0; i < mRadioButtonLayout.getChildCount(); i++) {
				if (mRadioButtonLayout.getChildAt(i).getTag() != null) {
					CheckBox mCheckBox = (CheckBox) mRadioButtonLayout
							.getChildAt(i);
					if (mCheckBox != null && mCheckBox.isChecked()) {
						Form_Option option = (Form_Option) mCheckBox.getTag();
						FormDataOption formDataOption = FormDataOption
								.newInstance();
						formDataOption.setOptionId(option.getSelectionId());
						if (option.isOther()) {
							formDataOption.setContent(spinnerOtherView
									.getText().toString());
						} else {
							formDataOption.setContent(option.getName());
						}
						formDataOptions.add(formDataOption);
					}
				}
			}
		}

		formDataDetai.setDataOptions(formDataOptions);
		return formDataDetai;
	}

	/**
	 * 赋值
	 * 
	 * @param formDataDetai
	 */
	public void setSelectValues(FormDataDetail formDataDetai) {
		// In single mode only the first saved entry counts: the button whose selection id equals
		// it is checked, and every other button is unchecked. The detail is dereferenced for each
		// tagged button, so it must not be null.
		if (isSingle) {
			RadioGroup mRadioGroup = (RadioGroup) mRadioButtonLayout
					.findViewById(R.id.form_radiogroup);
			if (mRadioGroup != null) {
				for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
					if (mRadioGroup.getChildAt(i).getTag() != null) {
						RadioButton mRadioButton = (RadioButton) mRadioGroup
								.getChildAt(i);
						if (mRadioButton != null) {
							Form_Option option = (Form_Option) mRadioButton
									.getTag();
							if (option != null
									&& formDataDetai.getDataOptions() != null
									&& formDataDetai.getDataOptions().size() > 0) {
								String id = formDataDetai.getDataOptions()
										.get(0).getOptionId();
								if (option.getSelectionId().equals(id)) {
									// Checking a grouped radio button fires the group's change
									// handler, so a registered listener receives a report from
									// this call.
									mRadioButton.setChecked(true);
									if (option.isOther()) {
										spinnerOtherView
												.setVisibility(View.VISIBLE);
										otherViewLine
												.setVisibility(View.VISIBLE);
									} else {
										spinnerOtherView
												.setVisibility(View.GONE);
										otherViewLine.setVisibility(View.GONE);
									}
								} else {
									mRadioButton.setChecked(false);
									if (option.isOther()) {
										spinnerOtherView.setVisibility(View.GONE);
										otherViewLine.setVisibility(View.GONE);
									}
								}

								// For the other option, the box is filled from the first entry's
								// content whether or not that entry selected it. Empty content
								// leaves the box alone.
								if (option.isOther()
										&& formDataDetai.getDataOptions()
												.get(0) != null
										&& !TextUtils
												.isEmpty(formDataDetai
														.getDataOptions()
														.get(0).getContent())) {
									spinnerOtherView
											.setText(formDataDetai
													.getDataOptions().get(0)
													.getContent());
								}

							}
						}
					}
				}
			}
		} else {
			// Each check box scans the saved entries. A mismatch unchecks it, and a match checks
			// it and stops the scan, so it ends checked only if some entry has its id. For
			// example, with entries [B, A], box A is unchecked by B, then checked by A and the
			// scan breaks.
			for (int i = 0; i < mRadioButtonLayout.getChildCount(); i++) {
				if (mRadioButtonLayout.getChildAt(i).getTag() != null) {
					CheckBox mCheckBox = (CheckBox) mRadioButtonLayout
							.getChildAt(i);
					if (mCheckBox != null) {
						Form_Option option = (Form_Option) mCheckBox.getTag();

						if (option != null
								&& formDataDetai.getDataOptions() != null
								&& formDataDetai.getDataOptions().size() > 0) {
							for (int j = 0; j < formDataDetai.getDataOptions()
									.size(); j++) {
								String id = formDataDetai.getDataOptions()
										.get(j).getOptionId();

								// For the other box, the content of each entry reached before the
								// scan stops is written in turn, so the last non-empty one wins.
								if (option.isOther()
										&& formDataDetai.getDataOptions()
												.get(j) != null
										&& !TextUtils
												.isEmpty(formDataDetai
														.getDataOptions()
														.get(j).getContent())) {
									spinnerOtherView
											.setText(formDataDetai
													.getDataOptions().get(j)
													.getContent());
								}

								if (option.getSelectionId().equals(id)) {
									mCheckBox.setChecked(true);
									if (option.isOther()) {
										spinnerOtherView
												.setVisibility(View.VISIBLE);
										otherViewLine
												.setVisibility(View.VISIBLE);
										break;
									} else {
										break;
									}
								} else {
									// Programmatic unchecking does not trigger the click handler,
									// so these changes are not reported to the listener.
									mCheckBox.setChecked(false);
									if (option.isOther()) {
										spinnerOtherView.setVisibility(View.GONE);
										otherViewLine.setVisibility(View.GONE);
									}
								}
							}
						}

					}
				}
			}
		}

	}

}
