package com.zalmevel.teams.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A text that shows at most a few lines, folded with an ellipsis; a tap unfolds it in full and a
 * second tap folds it again.
 */
public class FolderTextView extends AppCompatTextView {

	private static final int FOLD_LINES = 4;

	private boolean mFolded = true;

	public FolderTextView(Context context) {
		this(context, null);
	}

	public FolderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFold();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFolded = !mFolded;
				applyFold();
			}
		});
	}

	private void applyFold() {
		setMaxLines(mFolded ? FOLD_LINES : Integer.MAX_VALUE);
		setEllipsize(mFolded ? TextUtils.TruncateAt.END : null);
	}
}
