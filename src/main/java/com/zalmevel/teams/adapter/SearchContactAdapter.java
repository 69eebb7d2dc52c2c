/*
 * Feeds a ListView with contact search results, turning each SearchDomainEntity into a row without
 * a swipe menu. Each row shows the contact's username, its customer's name when one is set, and
 * the bitmap ImageUtils returns for the username. getView inflates a row once and caches its child
 * views in a ViewHolder kept in the view's tag. It then rebinds every field on each call. The
 * adapter keeps the list object it was given and reads it directly.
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
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.util.ImageUtils;

import java.util.List;

public class SearchContactAdapter extends BaseAdapter {
	private List<SearchDomainEntity> mlist;
	private Context mContext;

	public SearchContactAdapter(List<SearchDomainEntity> mlist, Context mContext) {
		this.mContext = mContext;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// Rows map one to one onto the list, so the list passed to the constructor must not be
		// null.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only stays tied to an entry while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int childPosition, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Only a fresh row is inflated and searched with findViewById; the holder stored as its
		// tag lets a recycled row skip those lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_allitem_child_withoutmenu, null);
			viewholder = new ViewHolder();
			viewholder.name = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			viewholder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewholder.iv_user = (FrescoView) convertView.findViewById(R.id.iv_user);
			viewholder.tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
			viewholder.statusFlagView = (ImageView) convertView.findViewById(R.id.status_flag);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		SearchDomainEntity result = mlist.get(childPosition);
		// Subtitle, date and manager text are cleared and the status flag hidden on every bind,
		// because a recycled row still shows the previous entry's values.
		viewholder.subtitle.setText("");
		viewholder.statusFlagView.setVisibility(View.INVISIBLE);
		// getAppContact() is dereferenced without a check, so each entry in this list must carry
		// an app contact.
		viewholder.name.setText(result.getAppContact().getUsername());
		viewholder.date.setText("");
		viewholder.tv_manager.setText("");
		// With no customer the manager line stays blank from the reset above.
		Customer customer = result.getAppContact().getCustomer();
		if(customer != null) {
			viewholder.tv_manager.setText(customer.getName());
		}
		viewholder.iv_user.setImageBitmap(ImageUtils.getDefaultBitmapByString(result.getAppContact().getUsername()));
		return convertView;
		
	}

	class ViewHolder {
		TextView name;
		TextView subtitle;
		TextView date;
		TextView tv_manager;
		FrescoView iv_user;
		ImageView statusFlagView;
	}
	
}
