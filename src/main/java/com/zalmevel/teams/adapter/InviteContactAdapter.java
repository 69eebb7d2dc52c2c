/*
 * A ListView adapter for phone contacts to invite, implementing SectionIndexer so the first row of
 * each sort-letter group shows a letter header. Rows are expected in group order: sort() orders a
 * list by sort letter, and updateListView installs it. Each row's invite button reflects the
 * contact's invite status, and clicks go to the optional InviteContactListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.ContactsRetrieve;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class InviteContactAdapter extends BaseAdapter implements SectionIndexer {
	public interface InviteContactListener {
		void onInviteContactClick(ContactsRetrieve.ContactEntity employeeInfo);
	}

	private static final String TAG = "InviteContactAdapter";
	private String[] sections;
	private HashMap<String, Integer> alphaIndexer;
	private List<ContactsRetrieve.ContactEntity> objects = new ArrayList<>();
	private Context mContext;
	private InviteContactListener listener;

	public InviteContactAdapter(Context context) {
		this.mContext = context;
	}

	public void setInviteContactListener(InviteContactListener InviteContactListener) {
		this.listener = InviteContactListener;
	}

	/**
	 * Keeps the caller's list by reference; sort it with sort() first, or a letter header can
	 * appear more than once.
	 */
	public void updateListView(final List<ContactsRetrieve.ContactEntity> entityList) {
		this.objects = entityList;
		notifyDataSetChanged();
	}

	/**
	 * 更新item
	 * @param employeeInfo
	 */
	public void updateItem(ContactsRetrieve.ContactEntity employeeInfo) {
		if (objects == null) {
			return;
		}
		for (int i = 0; i < objects.size(); i++) {
			// Replaces only the first entry whose user name and id are both non-empty and equal to
			// the new one's; the view is refreshed even when nothing matches.
			if (!TextUtils.isEmpty(objects.get(i).getUserName()) && objects.get(i).getUserName().equals(employeeInfo.getUserName())) {
				if (!TextUtils.isEmpty(objects.get(i).getId()) && objects.get(i).getId().equals(employeeInfo.getId())) {
					objects.set(i, employeeInfo);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public List<ContactsRetrieve.ContactEntity> getItems() {
		return objects;
	}

	@Override
	public int getCount() {
		return (null == objects || objects.size() < 1) ? 0
				: objects.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == objects || objects.size() < 1) ? null
				: objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		final ContactsRetrieve.ContactEntity employeeInfo = objects.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_phone_constacts_item, null);
			mViewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			mViewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			mViewHolder.tvInvite = (TextView) convertView
					.findViewById(R.id.btn_invite);
			mViewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A header shows only when this row is the first with its letter. Example: letters B, B, C
		// give headers on rows 0 and 2.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			mViewHolder.tvLetter.setVisibility(View.VISIBLE);
			mViewHolder.tvLetter.setText(employeeInfo.getSortLetters());
		} else {
			mViewHolder.tvLetter.setVisibility(View.GONE);
		}

		// Accepted contacts get a disabled "joined" button, unreceived ones "invite again", and
		// any other status "invite".
		if (employeeInfo.getInviteStatus() == ContactsRetrieve.InviteStatus.accepted) {
			mViewHolder.tvInvite.setTextColor(mContext.getResources().getColor(R.color.common_enable_text));
			mViewHolder.tvInvite.setBackgroundResource(R.drawable.shape_contact_invite_btn_background_enable);
			mViewHolder.tvInvite.setEnabled(false);
			mViewHolder.tvInvite.setText(R.string.str_joined);
		} else if (employeeInfo.getInviteStatus() == ContactsRetrieve.InviteStatus.unreceived) {
			mViewHolder.tvInvite.setTextColor(mContext.getResources().getColor(R.color.contact_invite_btn_text_selector));
			mViewHolder.tvInvite.setBackgroundResource(R.drawable.contact_invite_btn_selector);
			mViewHolder.tvInvite.setEnabled(true);
			mViewHolder.tvInvite.setText(R.string.invite_again);
		} else {
			mViewHolder.tvInvite.setTextColor(mContext.getResources().getColor(R.color.contact_invite_btn_text_selector));
			mViewHolder.tvInvite.setBackgroundResource(R.drawable.contact_invite_btn_selector);
			mViewHolder.tvInvite.setEnabled(true);
			mViewHolder.tvInvite.setText(R.string.invite);
		}

		mViewHolder.tvTitle.setText(employeeInfo.getUserName());
		mViewHolder.ivIcon.setImageBitmap(employeeInfo.getImage());

		// Set on every bind so a recycled row's button reports its current contact, not an earlier
		// one.
		mViewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInviteContactClick(employeeInfo);
				}
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvInvite;
		ImageView ivIcon;
	}


	/**
	 * Scans rows in order and returns the first whose upper-cased first sort character equals the
	 * section's char code, or -1 when none does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = objects.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}


	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, for example "B" gives 66. An
		// empty sort string throws.
		return objects == null ? 0 : objects.get(position).getSortLetters().charAt(0);
	}


	/**
	 * 获取转化后的字符串
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Upper-cases the first character after trimming: " bob" gives "B", and anything outside
		// A–Z gives "#". An empty or blank string throws.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}


	//排序
	public void sort(List<ContactsRetrieve.ContactEntity> SourceDateList) {
		// "@" sorts first, "#" last, and other letters by String order. Example: "#", "A", "@"
		// sort to "@", "A", "#".
		Collections.sort(SourceDateList, new Comparator<ContactsRetrieve.ContactEntity>() {
			@Override
			public int compare(ContactsRetrieve.ContactEntity o1, ContactsRetrieve.ContactEntity o2) {
				if (o1.getSortLetters().equals(o2.getSortLetters())) {
					return 0;
				} else if (o1.getSortLetters().equals("@")
						|| o2.getSortLetters().equals("#")) {
					return -1;
				} else if (o1.getSortLetters().equals("#")
						|| o2.getSortLetters().equals("@")) {
					return 1;
				} else {
					return o1.getSortLetters().compareTo(o2.getSortLetters());
				}
			}
		});
	}

	@Override
	public Object[] getSections() {
		// Returning null gives a fast-scroll overlay no section labels.
		return null;
	}
}
