package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A day of the blog (work log). Opened with "EXTRA_BLOGDATEPAGE" it shows that day's blog. The
 * write intent edits today's entry: with a day page the text goes back to the caller as
 * "TASK_TITLE" with the page as "OBJECT" (BlogFragment publishes it); without one it is published
 * here for today.
 */
public class BlogDetailActivity extends SwipeBaseActivity {

	private static final String EXTRA_IS_WRITE = "EXTRA_IS_WRITE";
	private static final int MENU_PUBLISH = 1;

	private EditText mEditView;
	private BlogDatePage mBlogDatePage;
	private boolean isWrite;
	private BlogManage mBlogManage;

	public static Intent getWriteBlogIntent(Context context) {
		return getWriteBlogIntent(context, null);
	}

	public static Intent getWriteBlogIntent(Context context, BlogDatePage blogDatePage) {
		Intent intent = new Intent(context, BlogDetailActivity.class);
		intent.putExtra(EXTRA_IS_WRITE, true);
		if (blogDatePage != null) {
			intent.putExtra("EXTRA_BLOGDATEPAGE", blogDatePage);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isWrite = getIntent().getBooleanExtra(EXTRA_IS_WRITE, false);
		mBlogDatePage = (BlogDatePage) getIntent().getSerializableExtra("EXTRA_BLOGDATEPAGE");
		ScrollView scrollView = new ScrollView(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		content.setPadding(padding, padding, padding, padding);
		TextView dateView = new TextView(this);
		long date = mBlogDatePage != null ? mBlogDatePage.getDate() : System.currentTimeMillis();
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date)));
		content.addView(dateView);
		Blog blog = mBlogDatePage != null ? mBlogDatePage.getBlog() : null;
		if (blog != null && !TextUtils.isEmpty(blog.getContent())) {
			TextView blogView = new TextView(this);
			blogView.setText(blog.getContent());
			content.addView(blogView);
		}
		if (isWrite) {
			mEditView = new EditText(this);
			mEditView.setMinLines(5);
			content.addView(mEditView);
		}
		scrollView.addView(content);
		setContentView(scrollView);
		setCustomTitle(R.string.shortcuts_blog);
		mBlogManage = BlogManage.getInstance(this);
		mBlogManage.regBlogManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isWrite) {
			menu.add(0, MENU_PUBLISH, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_PUBLISH) {
			publish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void publish() {
		String text = mEditView.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showMessage(R.string.blog_empty_message);
			return;
		}
		if (mBlogDatePage != null) {
			Intent data = new Intent();
			data.putExtra("OBJECT", mBlogDatePage);
			data.putExtra("TASK_TITLE", text);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		showProgressDialog(true);
		mBlogManage.publishBlog(callback.getCallbackId(), String.valueOf(BlogManage.generateID()),
				text, today.getTimeInMillis(), 0, 0, "");
	}

	private final BaseBlogManageCallback callback = new BaseBlogManageCallback() {
		@Override
		public void onPublishBlogSuccess(long id, Blog blog) {
			if (id != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBlogManage.unRegBlogManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
