/*
 * Lists Attachment entries, one row each with name, readable size, upload date and a type icon.
 * Taps on the row's left area and on its delete label go to the AttachmentItemClickListener. When
 * flag_download is set, the right area and the more icon are hidden and a download button is shown
 * instead. The adapter itself listens to that button and passes the tapped view, tagged with its
 * row position, to AttachmentItemDownLoadListener. The right area is given the width passed in at
 * construction, and both areas use the common list item height.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;

	/**
	 * Must be non-null, since getCount and getItem use it without a check.
	 */
	private ArrayList<Attachment> mAttachments;
	private AttachmentItemClickListener listener;
	public AttachmentItemDownLoadListener downLoadListener;
	/**
	 * Width in pixels given to the right-hand area each time a row is bound.
	 */
	private int mRightWidth;
	/**
	 * Stays false when the three-argument constructor is used.
	 */
	private boolean flag_download;// 下载附件标志

	public interface AttachmentItemClickListener {
		public abstract void onClick(Attachment remind_tasklist_model,
				int position);

		public abstract void onDeleteClick(Attachment remind_tasklist_model,
				int position);
	}

	public interface AttachmentItemDownLoadListener {
		public abstract void clickDownLoad(View v);
	}

	public AttachmentAdapter(Context context,
			ArrayList<Attachment> attachments, int rightWidth,
			boolean flag_download, AttachmentItemDownLoadListener Listener) {
		mContext = context;
		mAttachments = attachments;
		this.mRightWidth = rightWidth;
		this.flag_download = flag_download;
		this.downLoadListener = Listener;
	}
	public AttachmentAdapter(Context context,
			ArrayList<Attachment> attachments, int rightWidth,
			boolean flag_download) {
		mContext = context;
		mAttachments = attachments;
		this.mRightWidth = rightWidth;
		this.flag_download = flag_download;
	}

	/**
	 * Leaves flag_download false and downLoadListener null, so rows never show the download
	 * button.
	 */
	public AttachmentAdapter(Context context,
			ArrayList<Attachment> attachments, int rightWidth) {
		mContext = context;
		mAttachments = attachments;
		this.mRightWidth = rightWidth;
	}

	public int getCount() {
		return this.mAttachments.size();
	}

	public Attachment getItem(int position) {
		return this.mAttachments.get(position);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public AttachmentItemClickListener getListener() {
		return listener;
	}

	public void setListener(AttachmentItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list reference without notifying, so the view shows the new data only after
	 * notifyDataSetChanged is called.
	 */
	public void setAttachments(ArrayList<Attachment> attachments) {
		mAttachments = attachments;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View paramView,
			ViewGroup paramViewGroup) {
		ViewHolder localViewHolder;
		
		if (paramView == null) {
			localViewHolder = new ViewHolder();
			paramView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_attachment, null);
			localViewHolder.tvTitle = ((TextView) paramView
					.findViewById(R.id.tv_title));
			localViewHolder.tvUser = ((TextView) paramView
					.findViewById(R.id.tv_user));
			localViewHolder.tvDate = ((TextView) paramView
					.findViewById(R.id.tv_date));
			localViewHolder.tvSize = ((TextView) paramView
					.findViewById(R.id.tv_size));
			localViewHolder.ivIcon = ((ImageView) paramView
					.findViewById(R.id.iv_icon));
			localViewHolder.tvDelete = ((TextView) paramView
					.findViewById(R.id.tv_delete));
			localViewHolder.item_left = (LinearLayout) paramView
					.findViewById(R.id.item_left);
			localViewHolder.item_right = (RelativeLayout) paramView
					.findViewById(R.id.item_right);
			localViewHolder.ivMore = (ImageView) paramView
					.findViewById(R.id.iv_more);
			localViewHolder.vDivideBottom = paramView
					.findViewById(R.id.divider_line_bottom);
			localViewHolder.vDivideTop = paramView
					.findViewById(R.id.divider_line_top);
			localViewHolder.bt_download = (ImageButton)paramView.findViewById(R.id.bt_download);
			// The adapter itself handles download taps.
			localViewHolder.bt_download.setOnClickListener(this);
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) paramView.getTag();
		}
		// The row position is stored in the button's tag on every bind for clickDownLoad to read.
		localViewHolder.bt_download.setTag(position);
		
		final Attachment remind_tasklist_model = getItem(position);
		String name = remind_tasklist_model.getName();
		localViewHolder.tvTitle.setText(name);
		// The size is cast to int before it is formatted.
		localViewHolder.tvSize.setText(FileUtils
				.getReadableFileSize((int) remind_tasklist_model.getSize()));
		// An empty upload time shows as blank text; any other value is parsed with Long.valueOf,
		// so non-numeric text throws NumberFormatException.
		localViewHolder.tvDate.setText(TextUtils.isEmpty(remind_tasklist_model
				.getUploadTime()) ? "" : Utility
				.getCustomSmartDateTimeDisplay(Long
						.valueOf(remind_tasklist_model.getUploadTime())));
		
		// In download mode, the right area and the more icon give way to the download button;
		// otherwise the more icon is shown and the button is hidden.
		if (flag_download == true) {
			localViewHolder.item_right.setVisibility(View.GONE);
			localViewHolder.ivMore.setVisibility(View.GONE);
			localViewHolder.bt_download.setVisibility(View.VISIBLE);
		}else {
			localViewHolder.ivMore.setVisibility(View.VISIBLE);
			localViewHolder.bt_download.setVisibility(View.GONE);
		}
		
		localViewHolder.ivIcon.setImageResource(Utility.fileType(name));

		// Created again on each bind so it captures this row's attachment and position.
		View.OnClickListener listener1 = new View.OnClickListener() {
			public void onClick(View paramView) {
				if (AttachmentAdapter.this.listener != null)
					AttachmentAdapter.this.listener.onClick(
							remind_tasklist_model, position);

			}
		};

		// The item height comes from a dimension resource and is truncated to whole pixels for
		// both layout params.
		android.widget.LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				((int) this.mContext.getResources().getDimension(
						R.dimen.common_list_item_height)));
		localViewHolder.item_left.setLayoutParams(lp1);

		android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(
				this.mRightWidth,
				((int) this.mContext.getResources().getDimension(
						R.dimen.common_list_item_height)));
		localViewHolder.item_right.setLayoutParams(lp2);

		localViewHolder.item_left.setOnClickListener(listener1);
		localViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				if (AttachmentAdapter.this.listener != null)
					AttachmentAdapter.this.listener.onDeleteClick(
							remind_tasklist_model, position);
			}
		});
		// Only the first row hides its top divider, so no line appears above the first item.
		localViewHolder.vDivideTop.setVisibility(position == 0 ? View.GONE
				: View.VISIBLE);
		return paramView;
	}

	/**
	 * Receives taps from every row's download button and forwards the view; the row index can be
	 * read from its tag.
	 */
	@Override
	public void onClick(View v) {
		if (downLoadListener != null) {
			downLoadListener.clickDownLoad(v);
		}
	}

	private static final class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvUser;
		TextView tvDate;
		TextView tvSize;
		View vDivideTop;
		LinearLayout item_left;
		RelativeLayout item_right;
		ImageView ivMore;
		View vDivideBottom;
		TextView tvDelete;
		ImageButton bt_download;
	}
}
