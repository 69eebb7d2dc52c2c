/*
 * Lists a post's attachments as rows of a type icon plus "name (size)", and tapping a name opens
 * the multi-attachment preview at that index. Each row's index is stored as the name view's tag so
 * one shared listener serves all rows, and rows are recycled through a view holder kept in the
 * row's tag.
 */
package com.zalmevel.teams.teamshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;

public class TeamShareAttachmentListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so a null list gives zero rows; a non-null list is kept by reference.
	 */
	private ArrayList<Attachment> mUI = new ArrayList<Attachment>();
	private final LayoutInflater mLayoutInflater;
	private final Context mContext;
	private final OnClickListener attachmentClick;

	public TeamShareAttachmentListAdapter(ArrayList<Attachment> ui,
			Context context) {

		mLayoutInflater = LayoutInflater.from(context);
		if (ui != null) {
			mUI = ui;
		}
		mContext = context;

		// One listener serves all rows: it reads the row index from the tapped view's tag and
		// passes the whole list with that index to the preview.
		attachmentClick = new OnClickListener() {
			public void onClick(View v) {

				int position = (Integer) v.getTag();
				OpenIntentUtilty.goToMultipleAttachPreview(mContext, mUI, position);

			}
		};

	}

	private class MyGridViewHolder {
		TextView textView;
		ImageView imageView;
	}
	
	public int getCount() {
		return mUI.size();
	}

	public Object getItem(int position) {
		return mUI.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MyGridViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in the holder; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.team_share_attachment_layout, parent, false);

			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_attachment_name);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_attachment_logo);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		holder.imageView.setVisibility(View.VISIBLE);
		// The icon is chosen from the file name, and the size is cast to int before it is
		// formatted for reading.
		holder.imageView.setImageDrawable(mContext.getResources()
				.getDrawable(Utility.fileType(mUI.get(position).getName())));
		holder.textView.setText(String.format(
				"%s (%s)",
				mUI.get(position).getName(),
				FileUtils.getReadableFileSize((int) mUI.get(position).getSize())));
		// The tag is rewritten on every bind because a recycled row may still hold another row's
		// index.
		holder.textView.setTag(position);
		holder.textView.setOnClickListener(attachmentClick);
		return convertView;

	}

}
