/*
 * Binds search results to plain list rows. The adapter holds the caller's list of
 * SearchDomainEntity. getView inflates a row layout once per recycled view and caches its child
 * views in a ViewHolder stored as the view tag. It then fills in the title, the month-day creation
 * date, a person's name and an avatar. The name and avatar prefer the entity's manager and fall
 * back to its creator; avatars are resolved through EmployeeManage and loaded by Fresco from a URL
 * built by APIConst.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerUserListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class SearchTargetAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so clear() and any change the caller makes act on the same
	 * list.
	 */
	private List<SearchDomainEntity> mList;
	private String mLoginUserId;

	public SearchTargetAdapter(Context context, List<SearchDomainEntity> ls) {
		mContext = context;
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
		mList = ls;
	}

	/**
	 * notifyDataSetInvalidated, rather than notifyDataSetChanged, tells the attached list view
	 * that the data set is no longer valid. The list must be non-null here.
	 */
	public void clear() {
		mList.clear();
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup vg) {

		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Recycled rows reuse the holder from their tag instead of
		// calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_allitem_child_no_swipe, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_subtitle = (TextView) convertView
					.findViewById(R.id.tv_subtitle);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.iv_user = (FrescoView) convertView
					.findViewById(R.id.iv_user);
			viewHolder.tv_manager = (TextView) convertView
					.findViewById(R.id.tv_manager);
			viewHolder.statusFlag = convertView.findViewById(R.id.status_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// pos must lie in 0..getCount()-1, or List.get throws.
		SearchDomainEntity customer = mList.get(pos);
		viewHolder.name.setText(customer.getName());
		viewHolder.date.setText(Utility.getMonthDayDisplay(customer
				.getCreateTime()));
		// 隐藏状态点
		viewHolder.statusFlag.setVisibility(View.VISIBLE);
		viewHolder.statusFlag.setBackgroundColor(mContext.getResources()
				.getColor(R.color.white));

		// The manager's name takes precedence over the creator's. If neither has a name, the text
		// is cleared.
		if (customer.getManager() != null
				&& customer.getManager().getName() != null) {
			viewHolder.tv_manager.setText(customer.getManager().getName());
		} else if (customer.getCreator() != null
				&& customer.getCreator().getName() != null) {
			viewHolder.tv_manager.setText(customer.getCreator().getName());
		} else {
			viewHolder.tv_manager.setText("");
		}
		// The avatar follows the manager whenever the manager has an id, even if that manager has
		// no loadable photo. A manager with an id but no cached avatar shows the default icon, and
		// the creator's photo is not tried.
		if (customer.getManager() != null
				&& customer.getManager().getId() != null) {
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
					.loadUser(customer.getManager().getId());
			if (employeeInfo == null || employeeInfo.getAvatar() == null
					|| TextUtils.isEmpty(employeeInfo.getAvatar().getP3())) {
				viewHolder.iv_user.setImageResource(R.drawable.ic_user_icon);
			} else {
				String photo = APIConst.getPhotoUrl(mContext, employeeInfo
						.getAvatar().getP3());
				Uri uri = Uri.parse(photo);
				viewHolder.iv_user
						.setController(Fresco
								.newDraweeControllerBuilder()
								.setUri(uri)
								.setControllerListener(
										new EControllerUserListener(mContext,
												viewHolder.iv_user, true)
												.getListener()).build());
			}
		} else if (customer.getCreator() != null
					&& customer.getCreator().getId() != null
					&& customer.getCreator().getAvatar() != null
					&& !TextUtils.isEmpty(customer.getCreator().getAvatar().getP3())) {

			// This branch needs the creator's own avatar reference to be non-empty. The URL,
			// however, is built from the avatar of the employee loaded by the creator's id, which
			// can still be missing and give the default icon.
			EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext).loadUser(customer.getCreator().getId());
			if (employeeInfo == null || employeeInfo.getAvatar() == null
					|| TextUtils.isEmpty(employeeInfo.getAvatar().getP3())) {
				viewHolder.iv_user.setImageResource(R.drawable.ic_user_icon);
			} else {
				String photo = APIConst.getPhotoUrl(mContext, employeeInfo.getAvatar().getP3());
				Uri uri = Uri.parse(photo);
				viewHolder.iv_user.setController(Fresco.newDraweeControllerBuilder()
								.setUri(uri)
								.setControllerListener(new EControllerUserListener(mContext,viewHolder.iv_user, true).getListener()).build());
			}
		} else {
			// Setting the default icon in every other case keeps a recycled row from showing the
			// previous row's photo.
			viewHolder.iv_user.setImageResource(R.drawable.ic_user_icon);
		}

		viewHolder.statusFlag.setBackgroundColor(mContext.getResources()
				.getColor(R.color.white));
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no row views.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SearchDomainEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items are added or removed.
		return position;
	}

	private static class ViewHolder {
		TextView date;
		TextView tv_subtitle;
		TextView name;
		FrescoView iv_user;
		TextView tv_manager;
		View statusFlag;
	}
}
