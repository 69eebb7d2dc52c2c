package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.MenuProperty;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PopupViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MenuProperty> mlist;
	private onItemButtonclickListener listener;

	public void setOnItemButtonListener(
			onItemButtonclickListener listener) {
		// A null listener is ignored, so once set, a listener cannot be cleared through this
		// method.
		if (listener != null) {
			this.listener = listener;
		}
	}

	public interface onItemButtonclickListener {
		void onButtonclick(MenuProperty mp);
	}

	public PopupViewAdapter(Context context, ArrayList<MenuProperty> list) {
		this.mContext = context;
		this.mlist = list;
	}

	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row and never reads the
		// null list.
		return mlist != null ? mlist.size() : 0;
	}

	public Object getItem(int position) {
		return mlist != null ? mlist.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentview == null) {
			viewHolder = new ViewHolder();
			contentview = LayoutInflater.from(mContext).inflate(
					R.layout.item_popupview, null);
			viewHolder.itembutton = (Button) contentview
					.findViewById(R.id.pop_menu_bt);
			viewHolder.messageCount_tv = (TextView) contentview
					.findViewById(R.id.message_count);
			contentview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentview.getTag();
		}
		final MenuProperty mp = mlist.get(position);
		viewHolder.itembutton.setText(mp.getTitle());
		Drawable topdarwbale = mContext.getResources().getDrawable(
				mp.getPopup_selecterdarwableId());
		int messageCount = mp.getMessagCount(
				SharedPreferencesUtil.getLoginUserId(mContext), mContext);
		// The badge shows only for counts above zero. Both branches set visibility so a recycled
		// row never keeps an old badge.
		if (messageCount > 0) {
			viewHolder.messageCount_tv.setVisibility(View.VISIBLE);
			viewHolder.messageCount_tv.setText(String.valueOf(messageCount));
		} else {
			viewHolder.messageCount_tv.setVisibility(View.GONE);
		}
		viewHolder.itembutton.setCompoundDrawablesWithIntrinsicBounds(null,
				topdarwbale, null, null);
		// A new click listener is attached on every bind so that a recycled button reports the
		// item it shows now.
		viewHolder.itembutton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set after binding still
						// receives the click.
						if (listener != null) {
							listener.onButtonclick(mp);
						}
					}
				});
		return contentview;
	}

	class ViewHolder {
		Button itembutton;
		TextView messageCount_tv;
	}

	/**
	 * Ascending by heat. This reorders the list the caller passed in, and it does not redraw; call
	 * notifyDataSetChanged afterwards.
	 */
	public void sort() {
		Collections.sort(mlist, new Comparator<MenuProperty>() {

			@Override
			public int compare(MenuProperty m1, MenuProperty m2) {
				int result = 1;
				if (m1.getHeat() < m2.getHeat()) {
					result = -1;
				} else if (m1.getHeat() > m2.getHeat()) {
					result = 1;
				}
				return result;
			}
		});
	}
}
