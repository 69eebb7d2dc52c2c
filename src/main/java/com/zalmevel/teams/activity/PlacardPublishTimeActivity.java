/*
 * Lets the user choose between immediate and timed publishing and, for timed, a date and time at
 * least five minutes ahead; the confirm menu item returns the choice to the calling activity as a
 * result. mPublishType starts as "immediately_publish" and the two text rows switch it.
 * mPublishTime is set by the date picker through setTimeView, or cleared when the pick is too
 * early. Confirming timed mode with no time shows an alert instead of finishing.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.Calendar;

public class PlacardPublishTimeActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String PUBLISH_TYPE = "publish_type";
	public static final String PUBLISH_TIME = "publish_time";
	private TextView mTvPublishImmediately;
	private ImageView mIvPublishImmediately;
	private TextView mTvPublishTiming;
	private ImageView mIvPublishTiming;
	private CommonFieldView mCfSetPublishTime;
	/**
	 * This default matches the check mark that initView makes visible for the immediate option.
	 */
	private String mPublishType = "immediately_publish";
	/**
	 * Null until a time is picked, and an empty string after a rejected pick.
	 */
	private String mPublishTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_placard_publish_time_layout);
		initView();
	}

	private void initView() {
		setCustomTitle(getString(R.string.publish_time));
		mTvPublishImmediately = (TextView) findViewById(R.id.tv_publish_immediately);
		mIvPublishImmediately = (ImageView) findViewById(R.id.iv_publish_immediately);
		mTvPublishTiming = (TextView) findViewById(R.id.tv_publish_timing);
		mIvPublishTiming = (ImageView) findViewById(R.id.iv_publish_timing);
		mCfSetPublishTime = (CommonFieldView) findViewById(R.id.cf_set_publish_time);
		mIvPublishImmediately.setVisibility(View.VISIBLE);
		mTvPublishImmediately.setOnClickListener(this);
		mTvPublishTiming.setOnClickListener(this);
		mCfSetPublishTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cf_set_publish_time:
			DateSelectUtils.getInstance(mContext).showAllDate(
					System.currentTimeMillis(),
					new DateSelectUtils.OnConfirmCallBack() {

						@Override
						public void onConfirm(long selectDate,
								String selectStr) {
							// 300000 ms is five minutes, counted from when the pick is confirmed.
							// For example, confirming at 10:00:00 accepts 10:05:00 or later.
							if (selectDate >= System.currentTimeMillis()+300000L) {
								setTimeView(selectDate);
							}else {
								// Clears any earlier valid time, so a rejected pick cannot leave
								// an old time behind.
								mCfSetPublishTime.setContent("");
								mPublishTime = "";
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setTitle(R.string.alertTitle)
										.setMessage(R.string.time_must_five_minutes_later)
										.setPositiveButton(R.string.ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {

														dialog.dismiss();

													}
												});
								builder.show();
							}
						}
					});

			break;
		case R.id.tv_publish_immediately:
			mIvPublishImmediately.setVisibility(View.VISIBLE);
			mIvPublishTiming.setVisibility(View.GONE);
			// mPublishTime is kept when switching to immediate, so a time picked earlier still
			// goes into the result.
			mCfSetPublishTime.setVisibility(View.GONE);
			mPublishType = "immediately_publish";
			break;
		case R.id.tv_publish_timing:
			mIvPublishImmediately.setVisibility(View.GONE);
			mIvPublishTiming.setVisibility(View.VISIBLE);
			mCfSetPublishTime.setVisibility(View.VISIBLE);
			mPublishType = "timing_publish";
			break;
		default:
			break;
		}

	}

	private void setTimeView(long timestamp) {
		// Negative timestamps are ignored and the shown time is left unchanged.
		if (timestamp < 0)
			return;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		// Builds "year-month-day hour:minute". Calendar months start at 0, hence the +1, and each
		// part after the year goes through Utility.TwoLengthNum.
		mPublishTime= String.format("%d-%s-%s %s:%s",
				c.get(Calendar.YEAR),
				Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
				Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
				Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
				Utility.TwoLengthNum(c.get(Calendar.MINUTE)));
		mCfSetPublishTime.setContent(mPublishTime);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem rightItem = menu.findItem(R.id.menu_right);
		// The shared right menu item is shown here as the confirm button, with the theme's confirm
		// icon.
		rightItem.setVisible(true).setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			// Timed mode needs a time: null or an empty mPublishTime both stop the confirm with an
			// alert.
			if ("timing_publish".equals(mPublishType)
					&& TextUtils.isEmpty(mPublishTime)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.alertTitle)
						.setMessage(R.string.please_set_publish_time)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
			
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

									}
								});
				builder.show();
		    }else {
		    	Intent intent=new Intent();
		    	intent.putExtra(PUBLISH_TYPE, mPublishType);
		    	// In immediate mode this extra can be null or a time picked before switching.
		    	intent.putExtra(PUBLISH_TIME, mPublishTime);
		    	setResult(RESULT_OK,intent);
		    	finish();
		    	overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
		    }
			break;
		}
		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
}
