package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Sets the pattern of the app lock: the pattern is drawn on a 3x3 pad (cells 0-8, each once),
 * twice the same, with at least the minimum number of cells; it is saved as the cell sequence.
 */
public class SetPatternActivity extends BaseActivity {

	private TextView mMessageView;
	private PatternPad mPad;
	private String mFirstPattern;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, SetPatternActivity.class));
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	public static void launch(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SetPatternActivity.class), requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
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
		mPad = new PatternPad(this, SharedPreferencesUtil.getPatternVisibilitySetting(this));
		setContentView(PatternPad.layout(this, mMessageView, mPad, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPatternDone(mPad.getPattern());
			}
		}));
		mMessageView.setText(R.string.pattern_draw_unlock);
	}

	private void onPatternDone(String pattern) {
		mPad.clear();
		if (pattern.length() < SharedPreferencesUtil.getPatternMinSize(this)) {
			mMessageView.setText(getString(R.string.pattern_too_short,
					SharedPreferencesUtil.getPatternMinSize(this)));
			return;
		}
		if (mFirstPattern == null) {
			mFirstPattern = pattern;
			mMessageView.setText(R.string.pattern_draw_again);
		} else if (mFirstPattern.equals(pattern)) {
			SharedPreferencesUtil.savePatternPwdSetting(this, pattern);
			setResult(RESULT_OK);
			finish();
		} else {
			mFirstPattern = null;
			mMessageView.setText(R.string.pattern_not_match);
		}
	}

	/**
	 * The 3x3 pad: a tap adds the cell to the pattern; a cell counts once.
	 */
	static class PatternPad extends GridLayout {
		private final StringBuilder mPattern = new StringBuilder();
		private final Button[] mCells = new Button[9];
		private final boolean mVisible;

		PatternPad(Context context, boolean visible) {
			super(context);
			mVisible = visible;
			setColumnCount(3);
			setRowCount(3);
			for (int i = 0; i < 9; i++) {
				final int cell = i;
				Button button = new Button(context);
				button.setText("\u25CB");
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						char c = (char) ('0' + cell);
						if (mPattern.indexOf(String.valueOf(c)) < 0) {
							mPattern.append(c);
							if (mVisible) {
								((Button) v).setText("\u25CF");
							}
						}
					}
				});
				mCells[i] = button;
				addView(button);
			}
		}

		String getPattern() {
			return mPattern.toString();
		}

		void clear() {
			mPattern.setLength(0);
			for (Button cell : mCells) {
				cell.setText("\u25CB");
			}
		}

		/**
		 * Message above the pad, the OK button below.
		 */
		static View layout(Context context, TextView message, PatternPad pad,
				View.OnClickListener onDone) {
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			root.setBackgroundColor(Color.WHITE);
			message.setGravity(Gravity.CENTER);
			message.setPadding(0, 48, 0, 48);
			root.addView(message, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			root.addView(pad, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			Button done = new Button(context);
			done.setText(R.string.ok);
			done.setOnClickListener(onDone);
			root.addView(done, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			return root;
		}
	}
}
