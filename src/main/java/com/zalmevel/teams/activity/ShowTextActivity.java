package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;

/**
 * Shows a long text ("EXTRA_SHOWTEXT") in full, selectable for copying.
 */
public class ShowTextActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextIsSelectable(true);
		textView.setText(getIntent().getStringExtra("EXTRA_SHOWTEXT"));
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
