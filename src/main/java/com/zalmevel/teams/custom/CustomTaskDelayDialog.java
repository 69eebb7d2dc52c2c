/*
 * Builds a centered dialog that shows one date and lets the user change it or confirm it. Tapping
 * the date row opens a year-month-day picker through DateSelectUtils, and the chosen day is stored
 * in mSelectTime and shown as text. Confirm passes mSelectTime to the listener and dismisses the
 * dialog. Cancel or a touch outside only dismisses it. setData and setOnClickListener take effect
 * only if called before create, because create reads both values.
 */
package com.zalmevel.teams.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.util.Calendar;

public class CustomTaskDelayDialog extends Dialog {

	public CustomTaskDelayDialog(Context context) {
		super(context);
	}

	public CustomTaskDelayDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Receives the confirmed time in epoch milliseconds.
	 */
	public interface OnClickDateListener {
		void onSelectDate(long selectTime);

	}

	public static class Builder {
		private Context mContext;
		private LinearLayout mDateSelectLayout;
		private TextView mValueTv;
		private TextView mConfirmTv;
		private TextView mCancelTv;
		private OnClickDateListener mListener;
		/**
		 * Value reported on confirm. create seeds it, and each picker choice replaces it.
		 */
		private long mSelectTime;
		/**
		 * Preset time from setData, where zero means no preset.
		 */
		private long mDateTime;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setData(long data) {
			mDateTime = data;
			return this;
		}

		public Builder setOnClickListener(OnClickDateListener l) {
			this.mListener = l;
			return this;
		}

		public CustomTaskDelayDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final CustomTaskDelayDialog dialog = new CustomTaskDelayDialog(
					mContext, R.style.dialog);
			View layout = inflater
					.inflate(R.layout.task_delay_dialog_layout, null);
			// 添加内容到Dialog
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			mDateSelectLayout = (LinearLayout) layout
					.findViewById(R.id.task_finish_content_layout);
			mValueTv = (TextView) layout.findViewById(R.id.tv_task_finish_value);
			// With no preset the label keeps its layout text and the selection starts at the
			// current time, so confirming without picking reports "now".
			if (mDateTime != 0) {
				mValueTv.setText(Utility.getDateDisplay(mDateTime));
				mSelectTime = mDateTime;
			} else {
				mSelectTime = System.currentTimeMillis();
			}
			mDateSelectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateSelectUtils.getInstance(mContext).showYearMonthDay(
							mSelectTime, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									Calendar calendar = Calendar.getInstance();
									// Calendar.getInstance starts at the current instant and set
									// changes only the date fields. The result therefore keeps the
									// current hour, minute, second and millisecond, not midnight.
									calendar.set(year, monthOfYear, dayOfMonth);
									mSelectTime = calendar.getTimeInMillis();
									mValueTv.setText(Utility
											.getDateDisplay(mSelectTime));
								}
							});
				}
			});

			mConfirmTv = (TextView) layout.findViewById(R.id.tv_dialog_submit);
			mConfirmTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// With no listener, confirm only closes the dialog.
						mListener.onSelectDate(mSelectTime);
					}
					if (dialog != null)
						dialog.dismiss();
				}
			});
			mCancelTv = (TextView) layout.findViewById(R.id.tv_dialog_cancel);
			mCancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null)
						dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			// A touch outside dismisses the dialog without notifying the listener.
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			return dialog;
		}
	}
}
