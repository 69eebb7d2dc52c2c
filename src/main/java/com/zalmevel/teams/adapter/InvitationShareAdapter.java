/*
 * A ListView adapter that shows invitation share targets, each as a title and an image from
 * lv_item_invitationshare, using a ViewHolder stored in the view's tag. The list is kept by
 * reference and must be non-null, because getCount reads its size directly.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.InvitationShare;

import java.util.ArrayList;

public class InvitationShareAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<InvitationShare> invitationShares;

	public InvitationShareAdapter(Context mContext,
			ArrayList<InvitationShare> invitationShares) {
		super();
		this.mContext = mContext;
		this.invitationShares = invitationShares;
	}

	@Override
	public int getCount() {
		return invitationShares.size();
	}

	@Override
	public Object getItem(int position) {
		return invitationShares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The item is read before the recycling check, and every view field is set again on each
		// bind.
		InvitationShare invitationShare = invitationShares.get(pos);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.lv_item_invitationshare, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.img_share = (ImageView) convertView
					.findViewById(R.id.img_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(invitationShare.getName());
		// getImgUrl is passed to setImageResource, so it must hold a drawable resource id and not
		// a URL.
		holder.img_share.setImageResource(invitationShare.getImgUrl());
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_title;
		public ImageView img_share;
	}
}
