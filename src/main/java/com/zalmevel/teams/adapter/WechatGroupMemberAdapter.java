/*
 * Backs a list of group members that is grouped under letter headers and can be searched by name.
 * updateListView tags each member with the uppercase first pinyin letter of the username, or #
 * when that is not A to Z. It then sorts by that tag and keeps the same list both as the shown
 * rows and as the full set the filter searches. getView shows a letter header only on the first
 * row of each letter, which it finds by scanning the sorted rows with getSectionForPosition and
 * getPositionForSection. The filter swaps in a new list of matches, while addItem and updateItem
 * edit the rows in place.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AnimateFirstDisplayListener;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WechatGroupMemberAdapter extends BaseAdapter implements SectionIndexer,
		Filterable{

	/**
	 * Rows currently shown; after a filter it is a separate list holding only the matches.
	 */
	private List<EmployeeInfo> objects = new ArrayList<EmployeeInfo>();
	/**
	 * Full set the filter searches; updateListView makes it the same list object as objects.
	 */
	private List<EmployeeInfo> allUsers = new ArrayList<EmployeeInfo>();

	/**
	 * Holds the member of the row being bound in getView, overwritten on every call.
	 */
	private EmployeeInfo mEmployeeInfo;

	private AnimateFirstDisplayListener mAnimateFirstListener;
	
	private List<String> mTagsList = new ArrayList<String>();
	
	private HashMap<String, Integer> alphaIndexer;
	
	private Context mContext;


	public WechatGroupMemberAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 根据分类首字母的Char ascii值获取第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that relies on the rows being sorted, so the first match is the start of the
		// group. For example, with letters A, A, B, section 66 returns 2.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = objects.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				// 这里要利用对联系人排序的前提
				return i;
			}
		}
		// No row starts with that letter.
		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the tag, for example "B" gives 66, or 0 when there are no rows.
		// Tags are already uppercase or #, so this matches the uppercasing in
		// getPositionForSection.
		return objects == null || objects.size() == 0?0:objects.get(position).getSortLetters().charAt(0);
	}
	
	public String getSortLettersForPosition(int position) {
		// Empty string when there are no rows or the position is past the end.
		return ((objects == null || objects.size() == 0) || position  >= objects.size() )?"":objects.get(position).getSortLetters();
	}


	@Override
	public Object[] getSections() {
		// No section array is given, so only the position-based lookups above drive the letter
		// headers.
		return null;
	}
	/**
	 * Takes the caller's list without copying it, so later edits by either side show up here.
	 * Returns the distinct first letters in the order they appear in the unsorted input, before
	 * any non-letter is replaced by #.
	 */
	public ArrayList<String>  updateListView(List<EmployeeInfo> list) {
		this.objects = list;
		ArrayList<String> allLetters = new ArrayList<String>();
		if (objects != null) {
			for (EmployeeInfo mEmployeeInfo : objects) {
				// Members with an empty username get no tag here.
				if (!TextUtils.isEmpty(mEmployeeInfo.getUsername())) {
					// 取到彼分组的首字母
					String pinyin = PinyinUtils.getPingYin(mEmployeeInfo
							.getUsername());
					String letter = pinyin;
					// Guards against an empty pinyin result, which would otherwise make substring
					// throw.
					if (letter.length() > 0) {
						letter = letter.substring(0, 1).toUpperCase();
					}
					if (!allLetters.contains(letter)) {
						allLetters.add(letter);
					}
					// 正则表达式，判断首字母是否是英文字母
					if (letter.matches("[A-Z]")) {
						mEmployeeInfo.setSortLetters(letter);
					} else {
						mEmployeeInfo.setSortLetters("#");
					}
				}
			}
		}

		if (objects != null) {
			// Sorting happens after tagging because the comparator reads the tags.
			sort(objects);
		}
		// Shared reference, so the filter and updateItem see the same sorted list.
		this.allUsers = objects;
		notifyDataSetChanged();
		return allLetters;
	}

	public void addItem(EmployeeInfo friend) {
		// Members whose id is already shown are ignored, and so are members with an empty
		// username.
		if (friend != null && !isExist(friend)) {
			if (!TextUtils.isEmpty(friend.getUsername())) {
				// 取到首字母
				String pinyin = PinyinUtils.getPingYin(friend.getUsername());
				// Unlike updateListView, this assumes the pinyin is not empty.
				String letter = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (letter.matches("[A-Z]")) {
					friend.setSortLetters(letter);
				} else {
					friend.setSortLetters("#");
				}
				// Goes into the shown list. Before any filter this is also allUsers, since both
				// names refer to one list.
				objects.add(friend);
				// Re-sorted so that the section lookups still find each group's first row.
				sort(objects);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Matches by id with equals on the given member's id, so that id must not be null.
	 */
	private boolean isExist(EmployeeInfo user) {
		boolean isExist = false;
		for (EmployeeInfo mEmployeeInfo : objects) {
			if (user.getId().equals(mEmployeeInfo.getId())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Replaces the first entry with the same id in both lists. The tag is not recomputed and the
	 * list is not re-sorted, so the new object must carry a valid tag.
	 */
	public void updateItem(EmployeeInfo friend) {
		if (objects == null || friend == null
				|| TextUtils.isEmpty(friend.getId())) {
			return;
		}
		for (int i = 0; i < objects.size(); i++) {
			if (!TextUtils.isEmpty(objects.get(i).getId())
					&& objects.get(i).getId().equals(friend.getId())) {
				objects.set(i, friend);
				break;
			}
		}

		// When both names refer to one list, this sets the same element again, which has no
		// further effect.
		for (int i = 0; i < allUsers.size(); i++) {
			if (!TextUtils.isEmpty(allUsers.get(i).getId())
					&& allUsers.get(i).getId().equals(friend.getId())) {
				allUsers.set(i, friend);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public List<EmployeeInfo> getItems() {
		return objects;
	}

	@Override
	public int getCount() {
		return (objects != null && objects.size() >= 1) ? objects.size() : 0;
	}

	@Override
	@Deprecated
	public Object getItem(int position) {
		return (objects != null && objects.size() >= 1) ? objects.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Positions stand in for ids, so ids shift whenever rows are filtered or re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and its cached child views when one is passed in; otherwise it
		// inflates a new row and stores the holder as the tag.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_wechat_group_member_item, null);
			holder.tvTop = (TextView) convertView
					.findViewById(R.id.catalog_title);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.ivIcon = (FrescoView) convertView.findViewById(R.id.icon);
			holder.ll_constact = (RelativeLayout) convertView
					.findViewById(R.id.ll_constact);
			holder.iconLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_icon);
			holder.ivmore = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.divider_line_top = convertView
					.findViewById(R.id.divider_line_top);
			holder.ll_section = (LinearLayout) convertView
					.findViewById(R.id.section_layout);
			holder.divider_line_bottom = convertView
					.findViewById(R.id.divider_line_bottom);
			holder.divider_section_line_top = convertView
					.findViewById(R.id.section_divider_top_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are recycled, so each visibility is reset before the row-specific choices below.
		holder.tvContent.setVisibility(View.GONE);
		holder.ll_constact.setVisibility(View.VISIBLE);
		holder.divider_section_line_top.setVisibility(View.VISIBLE);
		holder.ivIcon.setVisibility(View.VISIBLE);
		holder.ivmore.setVisibility(View.GONE);
		holder.tvTop.setVisibility(View.GONE);
		if (position == 0) {
			holder.divider_section_line_top.setVisibility(View.GONE);
		}
		mEmployeeInfo = objects.get(position);
		int section = getSectionForPosition(position);
		// Shows the letter only on the first row of its group. With letters A, A, B, row 1 gives
		// section 65, whose first row is 0, so its letter is hidden.
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mEmployeeInfo.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(mEmployeeInfo.getUsername());

		// The mobile number is preferred, then the email; the line is hidden when both are empty.
		if (TextUtils.isEmpty(mEmployeeInfo.getMobile())) {
			if (TextUtils.isEmpty(mEmployeeInfo.getEmail())) {
				holder.tvContent.setVisibility(View.GONE);
			} else {
				holder.tvContent.setText(mEmployeeInfo.getEmail());
				holder.tvContent.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvContent.setText(mEmployeeInfo.getMobile());
			holder.tvContent.setVisibility(View.VISIBLE);
		}
		// An empty key means there is no avatar and no network load.
		String key = "";
		if (mEmployeeInfo.hasAvatar()) {
			key = mEmployeeInfo.getAvatar().getP4();
		}
		String urlImage = APIConst.getPhotoUrl(mContext, key);
		holder.ivIcon.setTag(mEmployeeInfo.getName());
		Drawable mDrawable = new BitmapDrawable(
				ImageUtils.getDefaultBitmapByString(mEmployeeInfo.getName()));
		// A circle-cropped default bitmap built from the name serves as both placeholder and
		// failure image, so the row never shows a blank or another row's picture while loading.
		GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(
				mContext.getResources()).setPlaceholderImage(mDrawable) // 加载前默认图片
				.setFailureImage(mDrawable) // 加载出错是错误的默认图片
				.setRoundingParams(RoundingParams.asCircle()).build();
		holder.ivIcon.setHierarchy(gdh);
		// The URL is only loaded when an avatar key exists; otherwise the name-based default
		// bitmap is set directly.
		if (!TextUtils.isEmpty(key)) {
			Uri uri = Uri.parse(urlImage);
			holder.ivIcon
					.setController(Fresco
							.newDraweeControllerBuilder()
							.setUri(uri)
							.setControllerListener(
									new EControllerListener(holder.ivIcon,
											mEmployeeInfo.getName(), true)
											.getListener()).build());
		} else {
			holder.ivIcon
					.setImageBitmap(ImageUtils
							.getDefaultBitmapByString(mEmployeeInfo.getName()));
		}
		if (position == objects.size() - 1) {
			holder.divider_line_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.divider_line_bottom.setVisibility(View.GONE);
		}
		// tvTop was hidden above, so the section block appears exactly when the letter header
		// does, and it then replaces the top divider.
		if (holder.tvTop.getVisibility() == View.VISIBLE
				|| holder.tvLetter.getVisibility() == View.VISIBLE) {
			holder.ll_section.setVisibility(View.VISIBLE);
			holder.divider_line_top.setVisibility(View.GONE);
		} else {
			holder.ll_section.setVisibility(View.GONE);
			holder.divider_line_top.setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams lp_divider_line_top = (LinearLayout.LayoutParams) holder.divider_line_top
				.getLayoutParams();
		LinearLayout.LayoutParams lp_divider_line_bottom = (LinearLayout.LayoutParams) holder.divider_line_bottom
				.getLayoutParams();
		// Divider indent depends on whether the icon is shown, and the bottom divider also keeps a
		// 2-pixel bottom margin.
		if (holder.ivIcon.getVisibility() == View.GONE) {
			lp_divider_line_top
					.setMargins(
							(int) mContext
									.getResources()
									.getDimension(
											R.dimen.common_list_icon_margin_left),
							0, 0, 0);
			lp_divider_line_bottom.setMargins(
					(int) mContext.getResources().getDimension(
							R.dimen.common_list_icon_margin_left), 0, 0, 2);
		} else {
			lp_divider_line_top
					.setMargins(
							(int) mContext
									.getResources()
									.getDimension(
											R.dimen.common_list_divider_margin_left),
							0, 0, 0);
			lp_divider_line_bottom.setMargins(
					(int) mContext.getResources().getDimension(
							R.dimen.common_list_divider_margin_left), 0, 0, 2);
		}
		// The first row's top divider and the last row's bottom divider run full width.
		if (position == 0) {
			lp_divider_line_top.setMargins(0, 0, 0, 0);
		}
		if (position == getCount() - 1) {
			lp_divider_line_bottom.setMargins(0, 0, 0, 0);
		}
		holder.divider_line_top.setLayoutParams(lp_divider_line_top);
		holder.divider_line_bottom.setLayoutParams(lp_divider_line_bottom);
		return convertView;

	}

	/**
	 * Caches the child views of one inflated row so that recycling skips findViewById.
	 */
	static final class ViewHolder {
		FrescoView ivIcon;
		TextView tvContent;
		TextView tvTitle;
		TextView tvTop;
		TextView tvLetter;
		RelativeLayout ll_constact;
		FrameLayout iconLayout;
		ImageView ivmore;
		View divider_line_top;
		LinearLayout ll_section;
		View divider_line_bottom;
		View divider_section_line_top;
	}

	/**
	 * 排序
	 * 
	 * @param dataList
	 */
	public void sort(List<EmployeeInfo> dataList) {
		// Collections.sort is stable, so members that share a letter keep their input order. For
		// example, tags #, B, @, A sort to @, A, B, #.
		Collections.sort(dataList, new Comparator<EmployeeInfo>() {
			@Override
			public int compare(EmployeeInfo lhs, EmployeeInfo rhs) {
			// 将@排在最前，#排在最后
				if (TextUtils.equals(lhs.getSortLetters(), rhs.getSortLetters())) {
					return 0;
				} else if ("@".equals(lhs.getSortLetters())
						|| "#".equals(rhs.getSortLetters())) {
					return -1;
				} else if ("#".equals(lhs.getSortLetters())
						|| "@".equals(rhs.getSortLetters())) {
					return 1;
				} else {
					return lhs.getSortLetters().compareTo(rhs.getSortLetters()); 
				}
			}
		});
	}

	@Override
	public Filter getFilter() {
		// A new Filter is created on each call, and it reads allUsers at the time it runs.
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the shown list with the result list while allUsers stays untouched, so
				// clearing the search can restore every member.
				objects = (ArrayList<EmployeeInfo>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<EmployeeInfo> filterUsers = new ArrayList<EmployeeInfo>();

				constraint = constraint == null ? null : constraint.toString().toLowerCase();
				if (constraint != null && constraint.length() != 0) {
					// Without a full set, a non-empty search yields an empty result.
					if (allUsers != null && allUsers.size() > 0) {
						for (EmployeeInfo userInfo : allUsers) {
							if (userInfo.getUsername()
									.toLowerCase()
									.indexOf(
											constraint.toString().toLowerCase()) > -1) {
								filterUsers.add(userInfo);
							}
						}

					}
					results.count = filterUsers.size();
					results.values = filterUsers;
				} else {
					// A null or empty query returns a copy of the full set, so the shown list is
					// separate from allUsers afterwards.
					ArrayList<EmployeeInfo> l = new ArrayList<EmployeeInfo>(
							allUsers);
					results.values = l;
					results.count = l.size();
				}
				return results;
			}
		};
		return filter;
	}
}
