/*
 * Shows search results that mix customers and contacts in one list, and highlights every
 * occurrence of the current search text in each name. setHightlightStr stores the text that later
 * getView calls use; the caller must refresh the list to apply it. For each row, getView checks
 * the item type, substitutes placeholder strings for a missing name or manager, and formats the
 * update time through Utility.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;

import java.util.List;

public class CustomerSearchRepeatAdapter extends BaseAdapter {
	private List<Object> customerList;
	private String hightLightStr = "";

	/**
	 * Highlight color for matches; normal is the base color for the rest of the name.
	 */
	private static final int hightlight = Color.rgb(255, 43, 50);
	private static final int normal = Color.parseColor("#FF333333");

	/**
	 * Colors the whole text with the base color, then lays a highlight span over each match. The
	 * search is case-sensitive and resumes one character past the previous start, so overlapping
	 * matches are all marked: "aaa" searched for "aa" gets spans from 0 to 2 and from 1 to 3. An
	 * empty or null key leaves only the base color.
	 */
	private static Spannable getSpannable(String txt, String str) {
		Spannable WordSpan = new SpannableString(txt);
		WordSpan.setSpan(new ForegroundColorSpan(normal), 0, WordSpan.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(str)) {
			int st = -1;
			int keyLength = str.length();
			for (;;) {
				st = txt.indexOf(str, st + 1);
				if (st >= 0) {
					WordSpan.setSpan(new ForegroundColorSpan(hightlight), st,
							st + keyLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					break;
				}
			}

		}
		return WordSpan;
	}

	public CustomerSearchRepeatAdapter(List<Object> applyList) {
		super();
		this.customerList = applyList;
	}

	public void setHightlightStr(String str) {
		hightLightStr = str;
	}

	@Override
	public int getCount() {
		return customerList.size();
	}

	@Override
	public Object getItem(int position) {
		return customerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Context context = parent.getContext();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_customer_repeat, parent, false);
			holder = new ViewHolder();
			holder.tvCustomerName = (TextView) convertView
					.findViewById(R.id.tv_customer_name);
			holder.tvManager = (TextView) convertView
					.findViewById(R.id.tv_manager);
			holder.tvLastUpdateTime = (TextView) convertView
					.findViewById(R.id.tv_last_updatetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (getItem(position) instanceof Customer) {
			Customer customer = (Customer) getItem(position);
			String name = TextUtils.isEmpty(customer.getName()) ? context
					.getResources().getString(R.string.select_user_unknow)
					: customer.getName();
			holder.tvCustomerName.setText(getSpannable(name, hightLightStr));
			String manager = null;
			// The assignment inside the condition reads the manager's name. A missing manager or a
			// missing name falls back to the customer high-seas prompt and its icon.
			if (customer.getManager() == null
					|| (manager = customer.getManager().getName()) == null) {
				manager = context.getResources().getString(
						R.string.prompt_come_from_customer_high_seas);
				Drawable drawable;
				// If the drawable fails to load, the error is printed and the row still gets its
				// text.
				try {
					drawable = ContextCompat.getDrawable(context,
							R.drawable.ic_publish_grey_700_18dp);
					holder.tvManager.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Clears an icon that a recycled row may still carry from a high-seas customer.
				holder.tvManager.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}
			holder.tvManager.setText(manager);
			holder.tvLastUpdateTime.setText(Utility.getDateDisplay(customer
					.getLastUpdateTime()));
		} else if (getItem(position) instanceof Contact) {
			Contact contact = (Contact) getItem(position);
			String name = TextUtils.isEmpty(contact.getName()) ? context
					.getResources().getString(R.string.select_user_unknow)
					: contact.getName();
			holder.tvCustomerName.setText(getSpannable(name, hightLightStr));

			String manager = null;
			if (contact.getManager() == null
					|| (manager = contact.getManager().getName()) == null) {
				manager = context.getResources().getString(
						R.string.select_user_unknow);
			}
			// Contacts never show the icon, so it is cleared on every contact row.
			holder.tvManager.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			holder.tvManager.setText(manager);
			holder.tvLastUpdateTime.setText(Utility.getDateDisplay(contact
					.getUpdateTime()));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvCustomerName;
		TextView tvManager;
		TextView tvLastUpdateTime;
	}
}
