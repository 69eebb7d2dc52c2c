package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ViewHolder;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.EControllerMessageCenterListener;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * mAllObjects holds every entry, and mObjects holds the entries shown, which is the filter result.
 * Header rows are mixed in with chat rows in both lists.
 */
public class RecentChatListAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private List<RecentChat> mObjects = new ArrayList<RecentChat>();
	private List<RecentChat> mAllObjects = new ArrayList<RecentChat>();

	private WechatManage wechatManage;
	private String[] mKeys;

	private RecentChatListCallback recentChatListCallback;

	public interface RecentChatListCallback {
		void personImageClick(EmployeeInfo info);
	}

	public void setRecentChatListListener(
			RecentChatListCallback recentChatListCallback) {
		this.recentChatListCallback = recentChatListCallback;
	}

	public RecentChatListAdapter(Context context) {
		mContext = context;
		wechatManage = WechatManage.getInstance(context);
		// The list is still empty here. Data passed to the second constructor is added after this
		// call and keeps the caller's order.
		sort();
	}

	public RecentChatListAdapter(Context context, List<RecentChat> data) {
		this(context);

		mObjects.addAll(data);
		mAllObjects.addAll(data);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Counts chat rows only; header rows are left out.
	 */
	public int getChatCount() {
		int count = 0;
		for (RecentChat recentChat : mObjects) {
			if (!recentChat.isheader()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public RecentChat getItem(int arg0) {
		return mObjects.get(arg0);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		final RecentChat recentChat = getItem(pos);
		ViewHolder viewHolder;
		if (convertView == null) {
			int mLayoutId = R.layout.common_list_item_style_larger;

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(mLayoutId, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (recentChat != null) {
			if (recentChat.isheader()) {
				viewHolder.layout_chat.setVisibility(View.GONE);
				// A header count of -1 hides the header row entirely. Other counts show the
				// header, with its number badge shown only when the count is above 0.
				if (recentChat.getNum() == -1) {
					viewHolder.layout_header.setVisibility(View.GONE);
				} else {
					viewHolder.layout_header.setVisibility(View.VISIBLE);
					setHeaderView(viewHolder, recentChat.getTitle(),
							recentChat.getNum(), recentChat.getHeadericonId());
				}
			} else {
				viewHolder.layout_chat.setVisibility(View.VISIBLE);
				viewHolder.layout_header.setVisibility(View.GONE);
				Chat lastMessage = recentChat.getLastMessage();
				String lastMessaeText = "";
				if (lastMessage != null) {
					switch (lastMessage.getType()) {
						case IMAGE:
							lastMessaeText = "[图片]";
							break;
						case VOICE:
							lastMessaeText = "[语音]";
							break;
						case FILE:
							// File messages show the label followed by the attachment name.
							lastMessaeText = String.format("%s: %s", "[文件]",
									lastMessage.getAttachment().getName());
							break;
						default:
							lastMessaeText = lastMessage.getMessage();
							break;
					}
				}
				viewHolder.titleView.setTypeface(null, Typeface.BOLD);
				if (!recentChat.isChannel()) {
					viewHolder.titleView.setText(recentChat.getName());

					// Uses the user's avatar when it has a p3 image, a fixed logo for the id
					// "10000", and the default user icon otherwise.
					if (recentChat.getUser() != null
							&& !TextUtils.isEmpty(recentChat.getUser()
									.getAvatar().getP3())) {
						String photoUrl = APIConst.getPhotoUrl(mContext,
								recentChat.getUser().getAvatar().getP3());
						Uri photoUri = Uri.parse(photoUrl);
						viewHolder.iconView
								.setController(Fresco
										.newDraweeControllerBuilder()
										.setUri(photoUri)
										.setControllerListener(
												new EControllerListener(
														viewHolder.iconView,
														recentChat.getUser()
																.getName(),
														true).getListener())
										.build());
					} else if (recentChat != null
							&& recentChat.getUser() != null
							&& recentChat.getUser().getId() != null
							&& recentChat.getUser().getId().equals("10000")) {
						String photoUrl = "http://cdn.chatapp.example/app/img/logo/logo-72.png";
						Uri photoUri = Uri.parse(photoUrl);
						viewHolder.iconView
								.setController(Fresco
										.newDraweeControllerBuilder()
										.setUri(photoUri)
										.setControllerListener(
												new EControllerMessageCenterListener(
														viewHolder.iconView,
														true,true).getListener())
										.build());
					} else {
						viewHolder.iconView
								.setImageResource(R.drawable.ic_user_icon);
					}
					// No avatar click is attached for the id "10000".
					if (recentChat != null && recentChat.getId() != null
							&& !recentChat.getId().equals("10000")) {
						viewHolder.iconView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (recentChatListCallback != null) {
											recentChatListCallback
													.personImageClick(recentChat
															.getUser());
										}
									}
								});
					}

				} else {
					viewHolder.iconView.setImageResource(R.drawable.ic_group);
					Channel channel = wechatManage.loadChannel(recentChat
							.getChatting());
					if (TextUtils.isEmpty(recentChat.getName())) {
						String txt = mContext.getResources().getString(
								R.string.title_channel_default);
						if (channel != null) {
							// A channel with no name shows the default title, plus the member
							// count when the channel loads. For example, 5 members appends "(5人)".
							txt += "(" + channel.getUserCount() + "人)";
						}
						viewHolder.titleView.setText(txt);
					} else {
						viewHolder.titleView.setText(recentChat.getName());
					}
					if (lastMessage != null) {
						// This runs after the switch, so in channels the sender prefixes the type
						// labels too, as in "name: [图片]".
						lastMessaeText = String.format("%s: %s", lastMessage
								.getSender().getUsername(), lastMessaeText);
					}
				}
				if (!TextUtils.isEmpty(lastMessaeText)) {
					viewHolder.subTitleView.setVisibility(View.VISIBLE);
					viewHolder.subTitleView.setText(lastMessaeText);
				} else {
					viewHolder.subTitleView.setVisibility(View.GONE);
				}

				if (recentChat.getUnReadNum() > 0) {
					viewHolder.countView.setText(String.valueOf(recentChat
							.getUnReadNum()));
					viewHolder.countView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.countView.setVisibility(View.GONE);
				}

				viewHolder.timeView.setText(Utility.getDateShortDisplay(recentChat
						.getLastTime()));
			}
		}

		return convertView;
	}

	/**
	 * Headers come first, newest first among themselves. The id "10000" leads the chat rows, and
	 * the other chats follow, newest first. Chat rows need a non-null id. Only mObjects is sorted.
	 */
	public void sort() {
		Collections.sort(mObjects, new Comparator<RecentChat>() {
			@Override
			public int compare(RecentChat entry1, RecentChat entry2) {
				int result = 1;
				if (!entry2.isheader() || entry1.isheader()) {
					if (entry2.isheader() && entry1.isheader()) {
						if (entry2.getLastTime() <= entry1.getLastTime()) {
							result = -1;
						}
					} else if (!entry2.isheader() && entry1.isheader()) {
						result = -1;
					} else {
						if (!entry2.getId().equals("10000")) {
							if (entry1.getId().equals("10000")) {
								result = -1;
							} else {
								if (entry2.getLastTime() <= entry1
										.getLastTime()) {
									result = -1;
								}
							}
						}
					}
				}
				return result;
			}
		});
	}

	/**
	 * 清空
	 */
	public void clear() {
		mObjects.clear();
		mAllObjects.clear();
		notifyDataSetChanged();
	}

	/**
	 * 查看是否存在，如果不存在就添加
	 * 
	 * @param recentChat
	 */
	public void addItem(RecentChat recentChat) {

		// Null is ignored, and so is a chat whose id is already shown. The new entry is added to
		// both lists.
		if (recentChat != null) {
			boolean isExist = isExist(recentChat);
			if (!isExist) {
				mObjects.add(recentChat);
				mAllObjects.add(recentChat);
				sort();
			}
		}
	}

	/**
	 * 判断该recentchat是否存在
	 * 
	 * @param recentChat
	 * @return
	 */
	private boolean isExist(RecentChat recentChat) {
		boolean isExist = false;
		for (RecentChat item : mObjects) {
			// Header entries never count as existing, so each one is added again. Only mObjects is
			// searched, so an entry hidden by the filter can be added twice to mAllObjects.
			if (recentChat.isheader()) {
				isExist = false;
				break;
			}
			if (recentChat.getId().equals(item.getId())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			private boolean isSearched;

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// From here on, mObjects is the filter's own list, so add and remove act on it.
				// mAllObjects is unchanged.
				mObjects = (ArrayList<RecentChat>) results.values;
				sort();
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				ArrayList<RecentChat> filteredUsers = new ArrayList<RecentChat>();
				// Matching is a case-insensitive substring test, not just a prefix test. For
				// example, "ab" matches "Tab".
				prefix = prefix != null ? prefix.toString().toLowerCase() : null;

				if (prefix != null && prefix.length() != 0) {

					if (mAllObjects != null && mAllObjects.size() > 0) {
						for (RecentChat recentChat : mAllObjects) {
							if (recentChat.getName()
									.toLowerCase()
									.indexOf(prefix.toString()) > -1) {
								filteredUsers.add(recentChat);
							}
						}
					}

					results.count = filteredUsers.size();
					results.values = filteredUsers;
					isSearched = true;
				} else {
					// An empty or null constraint restores a copy of the full list, so later
					// changes to mObjects leave mAllObjects untouched.
					ArrayList<RecentChat> all = new ArrayList<RecentChat>(
							mAllObjects);
					results.values = all;
					results.count = all.size();
					isSearched = false;
				}
				return results;
			}
		};
		return filter;
	}

	/**
	 * 移除会话：先在当前列表中查找，找不到再在全部列表中查找
	 * 
	 * @param takId
	 * @return
	 */
	public boolean removeChild(String takId) {

		// If the shown list is empty, this returns false without searching mAllObjects. A match
		// found in mObjects returns at once, so the same entry is not also removed from
		// mAllObjects.
		if (mObjects != null && mObjects.size() > 0) {
			Iterator<RecentChat> it = mObjects.iterator();
			while (it.hasNext()) {
				RecentChat repa = it.next();
				if (repa.isheader())
					continue;
				if (repa.getId().equals(takId)) {
					it.remove();
					return true;
				}
			}

			it = mAllObjects.iterator();
			while (it.hasNext()) {
				RecentChat repa = it.next();
				if (repa.isheader())
					continue;
				if (repa.getId().equals(takId)) {
					it.remove();
					return true;
				}
			}
			notifyDataSetInvalidated();
			return false;
		}
		return false;
	}

	private void setHeaderView(ViewHolder viewHolder, String title, int num,
			int drawableId) {

		viewHolder.header_icon.setImageDrawable(mContext.getResources()
				.getDrawable(drawableId));
		if (num > 0) {
			viewHolder.header_num.setVisibility(View.VISIBLE);
		} else {
			viewHolder.header_num.setVisibility(View.GONE);
		}
		viewHolder.header_title.setText(title);
	}
}
