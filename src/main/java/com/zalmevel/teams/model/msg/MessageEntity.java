/*
 * Holds one row of a message list: an id, a numeric type, an unread number, a last time, a display
 * order and labels. When name or subTitle is empty, their getters fill them from the type and keep
 * the result, so a later type change does not refresh a label already filled. equals groups
 * entries by type, matching some types by id, and compareTo puts types 26 and 27 ahead, then ranks
 * the rest by order or by last time.
 */
package com.zalmevel.teams.model.msg;

import android.text.TextUtils;

import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.mc.McConstants;

import java.io.Serializable;

public class MessageEntity implements Serializable, Cloneable, Comparable<MessageEntity> {

	private static final long serialVersionUID = 2767333116716808418L;

	private String id = "";
	private String name = "";
	private int number;
	private long lastTime;
	private int type = 0;
	private String subTitle = "";

	private boolean isShowPoint = true; // 是否显示提示点

	private int order = -1;
	
	private String img = "";
	
	/**
	 * 获取渲染channel面板显示的内容是否成功获取，false表示需要刷新网络再显示
	 */
	private boolean isChannelInfoLoaded = false; 

	/**
	 * 原先的最近联系人category <br>
	 * <b>注：已废弃</b>
	 */
	@Deprecated
	private RecentChat recentChat;
	
	private String url = "";

	/**
	 * Builds an entry with lastTime -1 instead of the field default 0; the other assignments
	 * repeat the field defaults, and url and img stay empty.
	 */
	public static MessageEntity newInstance() {

		MessageEntity me = new MessageEntity();
		me.id = "";
		me.type = 0;
		me.name = "";
		me.number = 0;
		me.lastTime = -1;
		me.recentChat = null;
		me.isShowPoint = true;
		me.order = -1;
		me.subTitle = "";
		me.isChannelInfoLoaded = false;
		return me;
	}

	
	public String getUrl() {
		return url;
	}

	
	public void setUrl(String url) {
		this.url = url;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Lazily fills an empty name: types 1 to 18, 20 and 21 take the label from
	 * McConstants.getTypeName, type 19 picks one of two fixed labels by id, and every other type,
	 * including the default 0, gets a fallback label; the value is then cached in the field.
	 */
	public String getName() {
		if (TextUtils.isEmpty(name)) {
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
				name = McConstants.getTypeName(type);
				break;
			case 19:
				if ("10000".equals(this.id))
					name = "eteams服务号";
				else
					name = "信息";
				break;
			default:
				name = "未知哟";
			}

		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public RecentChat getRecentChat() {
		return recentChat;
	}

	public void setRecentChat(RecentChat recentChat) {
		this.recentChat = recentChat;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Lazily fills an empty subtitle with a fixed label for the type; types 14, 20, 21 and unknown
	 * types get an empty string, which is derived again on each call because it still counts as
	 * empty.
	 */
	public String getSubTitle() {
		if (TextUtils.isEmpty(subTitle)) {
			switch (type) {
			case 1:
				subTitle = "关注申请";
				break;
			case 2:
				subTitle = "加入申请";
				break;
			case 3:
				subTitle = "未读事项";
				break;
			case 4:
				subTitle = "新完成事项";
				break;
			case 5:
				subTitle = "事项的新反馈";
				break;
			case 6:
				subTitle = "提醒";
				break;
			case 7:
				subTitle = "今天的任务";
				break;
			case 8:
				subTitle = "新用户加入";
				break;
			case 9:
				subTitle = "今天的日程";
				break;
			case 10:
				subTitle = "待办审批";
				break;
			case 11:
				subTitle = "未读日报";
				break;
			case 12:
				subTitle = "@我的事项";
				break;	
			case 13:
				subTitle = "共享申请";
				break;
			case 15:
				subTitle = "最新公告";
				break;	
			case 16:
				// Clamps a negative count to zero and stores it back, so number -3 becomes 0 and
				// the subtitle starts with (0).
				number = number > 0 ? number : 0;
				subTitle = "(" + String.valueOf(number) + ")下属昨日工作成效";
				break;
			case 17:
				subTitle = "评论我的日报";
				break;
			case 18:
				subTitle = "回复我的日报";
				break;
			case 19:
				if ("10000".equals(this.id))
					subTitle = "eteams服务号";
				else
					subTitle = "";
				break;
			default:
				subTitle = "";
				break;
			}
		}
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public boolean isShowPoint() {
		return isShowPoint;
	}

	public void setShowPoint(boolean isShowPoint) {
		this.isShowPoint = isShowPoint;
	}

	public boolean isChannelInfoLoaded() {
		return isChannelInfoLoaded;
	}

	public void setIsChannelInfoLoaded(boolean isChannelInfoLoaded) {
		this.isChannelInfoLoaded = isChannelInfoLoaded;
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Types 19 and 20 count as one group and, like type 21, match only on a non-empty equal id;
	 * any other pair is equal when the types match, whatever their ids.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == null) {
			result = false;
		} else {
			if (o instanceof MessageEntity) {
				MessageEntity ob = (MessageEntity) o;
				// types 19 and 20 are compared by id
				if (ob.getType() == 19
						|| ob.getType() == 20) {
					result = (type == 19 || type == 20) && (!TextUtils.isEmpty(this.id)) && (this.id
							.equals(ob.id));
				} else if (ob.getType() == 21) {
					if (type == 21) {
						result = (!TextUtils.isEmpty(this.id))
								&& (this.id.equals(ob.id));
					} else {
						result = false;
					}

				} else {
					result = ob.getType() == type;
				}
			} else {
				result = false;
			}

		}
		return result;
	}

	
	@Override
	public int compareTo(MessageEntity another) {
		// type 26 sorts first, then type 27, then by order / last time
		int r = -1;
		// Two entries both of type 26, or both of type 27, tie.
		if (this.type == another.getType() && (type == 26 || type == 27)) {
			r = 0;
		} else if (this.type != 26) {
			if (another.getType() == 26) {
				r = 1;
			} else if (this.type == 27) {
				if (another.getType() == 26)
					r = 1;
			} else if (another.getType() == 27) {
				if (this.type != 26)
					r = 1;
			} else if (order == -1 && another.getOrder() == -1) {
				r = lastTime > another.getLastTime() ? -1
						: (lastTime == another.getLastTime() ? 0 : 1);
			} else {
				// Order 0 ranks ahead of any other set order; otherwise the higher order comes
				// first, and equal orders fall back to name in reverse string order.
				if (order == 0) {
					r = -1;
				} else {
					if (another.getOrder() == 0) {
						r = 1;
					} else {

						r
								= order < another.getOrder() ? -1
										: (order == another.getOrder() ? 0 : 1);
						if (r != 0) {
							r = -r;
						} else {
							r = -name.compareTo(another.getName());
						}
					}
				}

			}
		}
		return r;
	}

}
