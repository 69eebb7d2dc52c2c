/*
 * Feeds a ListView with employee search results as rows without a swipe menu, showing the
 * employee's name, account and avatar. getView inflates a row once and caches its child views in a
 * ViewHolder kept in the tag, then rebinds every field on each call. A missing app employee gives
 * a blank name and account, and ImageUtils receives an empty string for the bitmap. When the
 * employee has an avatar with a non-empty P4 value, Fresco loads the image from the URL built from
 * it. Otherwise the bitmap ImageUtils returns for the name is shown.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ImageUtils;

import java.util.List;

public class SearchEmployeeAdapter extends BaseAdapter {
	private List<SearchDomainEntity> mlist;
	private Context mContext;

	public SearchEmployeeAdapter(List<SearchDomainEntity> mlist, Context mContext) {
		this.mContext = mContext;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since it is read without a check.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id holds only while the list order stays fixed.
		return position;
	}

	@Override
	public View getView(int childPosition, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Only a fresh row is inflated and searched; storing the holder as its tag lets recycled
		// rows reuse the lookups.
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
		// Subtitle, date and the status flag are reset each time so that a recycled row drops the
		// previous employee's state.
		viewholder.subtitle.setText("");
		viewholder.statusFlagView.setVisibility(View.INVISIBLE);
		if(result.getAppEmployee() == null) {
			viewholder.name.setText("");
		} else {
			viewholder.name.setText(result.getAppEmployee().getName());
		}
		
		viewholder.date.setText("");
		// The manager slot of the shared layout shows the employee's account, or is blank without
		// an employee.
		viewholder.tv_manager.setText(result.getAppEmployee() == null ? "" : result.getAppEmployee().getAccount());
		// The remote avatar is used only when the employee, its avatar and a non-empty P4 value
		// all exist. Any missing piece falls through to the default bitmap.
		if (result.getAppEmployee() != null && result.getAppEmployee().getAvatar() != null && !TextUtils.isEmpty(result.getAppEmployee().getAvatar().getP4())) {
			String photoUrl = APIConst.getPhotoUrl(mContext, result.getAppEmployee().getAvatar().getP4());
			Uri photoUri = Uri.parse(photoUrl);
			viewholder.iv_user.setController(Fresco.newDraweeControllerBuilder()
					.setUri(photoUri)
					.setControllerListener(new EControllerListener(viewholder.iv_user, result.getAppEmployee().getName(), true).getListener())
					.build());
		} else {
			// An absent employee passes an empty string, so every row still receives a bitmap.
			viewholder.iv_user.setImageBitmap(ImageUtils.getDefaultBitmapByString(result.getAppEmployee() == null ? "" : result.getAppEmployee().getName()));
		}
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
