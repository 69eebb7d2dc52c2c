package com.lordedor.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the details of a crash: time, message and stack trace.
 */
public class CrashActivity extends Activity {

	private static final String EXTRA_CRASH_MODEL = "EXTRA_CRASH_MODEL";

	public static void launch(Context context, CrashModel model) {
		Intent intent = new Intent(context, CrashActivity.class);
		intent.putExtra(EXTRA_CRASH_MODEL, model);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashModel model = (CrashModel) getIntent().getSerializableExtra(EXTRA_CRASH_MODEL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		TextView textView = new TextView(this);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextIsSelectable(true);
		if (model != null) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
					.format(new Date(model.getTime()));
			textView.setText(time + "\n\n" + model.getExceptionMsg() + "\n\n" + model.getFullException());
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
