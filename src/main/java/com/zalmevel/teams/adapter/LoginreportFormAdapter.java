/*
 * Binds a list of login report entries to list rows, reusing row views through a holder kept in
 * each view's tag. Each row shows the login time split into a date heading and a time, the user
 * name and client as a darker label followed by a lighter value, and the last version. Long
 * versions are shown in a separate scrolling view. The list given to the constructor is kept by
 * reference and returned by getList, so the adapter reads whatever that list holds when it binds.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.LoginReportFormDetail;

import java.util.ArrayList;

public class LoginreportFormAdapter extends BaseAdapter {

	private ArrayList<LoginReportFormDetail> customerDetailBeans;
	private Context mContext;

	public LoginreportFormAdapter(Context mContext,
			ArrayList<LoginReportFormDetail> customerDetailBeans) {
		this.customerDetailBeans = customerDetailBeans;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows instead of failing.
		return customerDetailBeans != null ? customerDetailBeans.size() : 0;
	}

	public ArrayList<LoginReportFormDetail> getList() {
		return customerDetailBeans;
	}

	@Override
	public Object getItem(int position) {
		return customerDetailBeans != null ? customerDetailBeans.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are inflated only when there is no recycled row; the holder caches the six lookups
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_loginrfdetail_new,null);
			
			holder = new ViewHolder();
			holder.DateTopTextView = (TextView) convertView.findViewById(R.id.login_detail_date_top);
			holder.DateBottomTextView = (TextView) convertView.findViewById(R.id.login_detail_date_bottom);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.login_detail_name);
			holder.clientTextView = (TextView) convertView.findViewById(R.id.login_detail_client);
			holder.versionTextView = (TextView) convertView.findViewById(R.id.login_detail_version_value);
			holder.versionMarqueeTextView = (TextView) convertView.findViewById(R.id.login_detail_version_marquee_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly rather than through getItem, relying on getCount having reported
		// zero rows for a null list.
		LoginReportFormDetail bean = customerDetailBeans.get(position);
		

		String date = Utility.getDateTimeYYYYMMDDHHMMSSDisplay(bean.getLoginTime());
		// The formatted time is split at spaces: piece 0 is used as the date heading and piece 1
		// as the time, so "DATE TIME" gives a heading "DATE" and a time "TIME"; with fewer than
		// two pieces both date views are left as they were.
		final String DateTimeDisplay[] = date.split(" ");
		if (DateTimeDisplay != null && DateTimeDisplay.length > 1) {
			// The date heading appears only for entries flagged as first and never on the top row
			// at position 0.
			if(bean.isFirst() && position != 0){
				holder.DateTopTextView.setVisibility(View.VISIBLE);
				holder.DateTopTextView.setText(DateTimeDisplay[0]);
				holder.DateBottomTextView.setText(DateTimeDisplay[1]);
			}else{
				// The heading is hidden explicitly because a recycled row may still have it
				// visible from an earlier entry.
				holder.DateTopTextView.setVisibility(View.GONE);
				holder.DateBottomTextView.setText(DateTimeDisplay[1]);
			}
		}
		
		String sName = mContext.getResources().getString(R.string.login_detail_name);
		String name = bean.getUserName();
		// With an empty name the view is cleared, so a recycled row does not keep its earlier text.
		if (!TextUtils.isEmpty(name)) {
			// The label gets #FF666666 over characters 0 to sName.length() and the value gets
			// #FF999999 after it; for a 5-character label and a 3-character name the spans are
			// [0,5) and [5,8).
			SpannableString sp = new SpannableString(sName + name);
			sp.setSpan(new ForegroundColorSpan(Color
					.parseColor("#FF666666")), 0, sName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color
					.parseColor("#FF999999")), sName.length(),
					name.length() + sName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.nameTextView.setText(sp);
		} else {
			holder.nameTextView.setText("");
		}
		
		String sCilent = mContext.getResources().getString(R.string.login_detail_client);
		String Cilent = bean.getClient();
		if (!TextUtils.isEmpty(Cilent)) {
			// Same two-colour label and value layout as the name, applied to the client.
			SpannableString sp = new SpannableString(sCilent + Cilent);
			sp.setSpan(new ForegroundColorSpan(Color
					.parseColor("#FF666666")), 0, sCilent.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color
					.parseColor("#FF999999")), sCilent.length(),
					Cilent.length() + sCilent.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.clientTextView.setText(sp);
		}
		
		
		// With an empty version, the plain version view is shown empty and the marquee is hidden.
		if (!TextUtils.isEmpty(bean.getLastVersion())) {
			// long version strings scroll as a marquee
			if(bean.getLastVersion().length() > 20){
				// Only one of the two version views is visible at a time; the long form goes in
				// the marquee view.
				holder.versionMarqueeTextView.setVisibility(View.VISIBLE);
				holder.versionTextView.setVisibility(View.GONE);
				// A TextView marquee scrolls only while the view is selected, so focus and
				// selection are set before the text.
				holder.versionMarqueeTextView.setFocusable(true);
				holder.versionMarqueeTextView.requestFocus();
				holder.versionMarqueeTextView.setSelected(true);
				holder.versionMarqueeTextView.setText(bean.getLastVersion());
			}else{
				holder.versionMarqueeTextView.setVisibility(View.GONE);
				holder.versionTextView.setVisibility(View.VISIBLE);
				holder.versionTextView.setText(bean.getLastVersion());
			}
		} else {
			holder.versionMarqueeTextView.setVisibility(View.GONE);
			holder.versionTextView.setVisibility(View.VISIBLE);
			holder.versionTextView.setText("");
		}
		
		return convertView;
	}

	/**
	 * Caches the row's views so each bind only sets text and visibility.
	 */
	class ViewHolder {
		TextView DateTopTextView;
		TextView DateBottomTextView;
		TextView nameTextView;
		TextView clientTextView;
		TextView versionTextView;
		TextView versionMarqueeTextView;
	}
}
