package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Asks for the app lock pattern: RESULT_OK when it matches the saved one, RESULT_CANCELED when
 * the user leaves.
 */
public class ConfirmPatternActivity extends BaseActivity {

	private TextView mMessageView;
	private SetPatternActivity.PatternPad mPad;

	public static void launch(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), requestCode);
	}

	/**
	 * This screen is the lock itself, so coming back from the background asks nothing more.
	 */
	@Override
	public void onApplicationReturnFromBack() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMessageView = new TextView(this);
		mPad = new SetPatternActivity.PatternPad(this,
				SharedPreferencesUtil.getPatternVisibilitySetting(this));
		setContentView(SetPatternActivity.PatternPad.layout(this, mMessageView, mPad,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pattern = mPad.getPattern();
						mPad.clear();
						if (pattern.equals(SharedPreferencesUtil.getPatternPwdSetting(ConfirmPatternActivity.this))) {
							setResult(RESULT_OK);
							finish();
						} else {
							mMessageView.setText(R.string.pattern_wrong);
						}
					}
				}));
		mMessageView.setText(R.string.pattern_draw_unlock);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
