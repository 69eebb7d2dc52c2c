package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An edit text whose hint moves up into a small label above it once text is entered.
 */
public class FloatLabel extends LinearLayout {

	private final TextView mLabel;
	private final EditText mEditText;

	public FloatLabel(Context context) {
		this(context, null);
	}

	public FloatLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mLabel = new TextView(context);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mLabel.setVisibility(View.INVISIBLE);
		mEditText = new EditText(context);
		addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLabel();
			}
		});
	}

	private void updateLabel() {
		mLabel.setText(mEditText.getHint());
		mLabel.setVisibility(mEditText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public EditText getEditText() {
		return mEditText;
	}
}
