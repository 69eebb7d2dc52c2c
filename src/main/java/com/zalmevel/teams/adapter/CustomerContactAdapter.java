/*
 * Plain list adapter for contacts. Each row shows a name, customer name, work title, avatar,
 * create time and up to two checkboxes. getView inflates a row and caches its views in a
 * ViewHolder only when no recycled view is passed in, then rebinds every field on each call. Two
 * separate selection sources exist: mSelectedMap drives cbSelect in selected mode, and
 * mSelectedIdS drives the edit checkbox. The edit checkbox visibility and the click listener are
 * decided only when a row is inflated, so setIsShowCheckBox and setNoUseListener must be called
 * before rows are created. The pinyin-based section methods map upper-cased first letters to
 * positions.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.listener.OnConvertViewClickListener;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class CustomerContactAdapter extends BaseAdapter {
	public interface MembersItemClickListener {
		public void onCustomClick(View v, Contact contact);
	}

	/**
	 * setSelected swaps in a new map each time, so this never holds more than one id.
	 */
	private HashMap<String, Boolean> mSelectedMap = new HashMap<String, Boolean>();

	private boolean isSelectedMode;
	private boolean isFromBatch;
	// 是否显示编辑复选框
	private boolean isShowEditCheckBox;
	// 记录已经选择的人员
	private ArrayList<String> mSelectedIdS = new ArrayList<String>();

	/**
	 * Must be non-null, since getCount calls size() without a check.
	 */
	private List<Contact> contactList;
	private MembersItemClickListener listener;

	// 为 true 时不设置点击监听
	private boolean isNoUseListner;

	public CustomerContactAdapter(List<Contact> contactList) {
		this.contactList = contactList;
	}

	public void setFromBatch(boolean isFromBatch) {
		this.isFromBatch = isFromBatch;
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}

	public void setMembersItemClickListener(MembersItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * When false, getView leaves cbSelect's visibility and checked state untouched.
	 */
	public void setIsSelected(boolean mode) {
		isSelectedMode = mode;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Contact getItem(int position) {
		return contactList.get(position);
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_customer_contact_item, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.tvWorkTitle = (TextView) convertView
					.findViewById(R.id.tv_work_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.ivIcon = (FrescoView) convertView.findViewById(R.id.icon);
			holder.ll_Contact = (LinearLayout) convertView
					.findViewById(R.id.ll_contact);
			holder.iconLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_icon);
			holder.ivmore = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.divider_line_bottom = convertView
					.findViewById(R.id.divider_line_bottom);
			holder.divider = convertView.findViewById(R.id.divider_line_top);
			holder.cbSelect = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			holder.cbShowEdit = (CustomCheckBox) convertView
					.findViewById(R.id.workflow_edit_checkbox);
			// Neither checkbox reacts to taps itself; their state changes only through the
			// setChecked calls in getView.
			holder.cbShowEdit.setClickable(false);
			holder.cbSelect.setClickable(false);
			if (isShowEditCheckBox) {
				holder.cbShowEdit.setVisibility(View.VISIBLE);
			} else {
				holder.cbShowEdit.setVisibility(View.GONE);
			}

			// The listener is attached once per inflated row and is handed the row plus the
			// R.id.ll_constact key. getView refreshes the tag under that key with the current
			// position on every bind, so a recycled row reports the contact it shows now. The
			// listener receives the clicked view's parent.
			if (!isNoUseListner) {
				holder.ll_Contact.setOnClickListener(new OnConvertViewClickListener(
						convertView, R.id.ll_constact) {

					@Override
					public void onClickCallBack(View v, int... params) {
						if (listener != null) {
							listener.onCustomClick(
									(View) v.getParent(),
									CustomerContactAdapter.this.getItem(params[0]));
						}
					}
				});
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This tag must be rewritten on every bind, because a recycled row moves to a different
		// position.
		convertView.setTag(R.id.ll_constact, position);
		// The recycled row may have hidden these views, so they are reset to their defaults first.
		holder.ivIcon.setVisibility(View.VISIBLE);
		holder.ivmore.setVisibility(View.GONE);
		Contact contact = getItem(position);
		if (contact.getCustomer() != null
				&& !TextUtils.isEmpty(contact.getCustomer().getName())) {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(contact.getCustomer().getName());
		} else {
			holder.tvContent.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(contact.getUsername());

		if (!TextUtils.isEmpty(contact.getTitle())) {
			holder.tvWorkTitle.setVisibility(View.VISIBLE);
			holder.tvWorkTitle.setText(contact.getTitle());
		} else {
			holder.tvWorkTitle.setVisibility(View.GONE);
		}

		// The icon is tagged with the contact it is meant to show. The async callback below uses
		// this tag to detect that the row was rebound.
		holder.ivIcon.setTag(R.id.icon, contact);
		String headimgsmall = contact.getHeadimgsmall();
		// The avatar source is chosen in three steps. A photo id together with a username loads a
		// round image through FrescoView. Otherwise a local icon path is shown as a file URI.
		// Otherwise a default bitmap is generated from the username, or from the "unknown user"
		// string when the name is empty.
		if (!TextUtils.isEmpty(headimgsmall) && !TextUtils.isEmpty(contact.getUsername())) {
			FrescoView.displayRoundImageByPhotoId(holder.ivIcon,
					context, contact.getUsername(),headimgsmall);
		} else {
			if (!TextUtils.isEmpty(contact.getIconPath())) {
				holder.ivIcon.setImageURI(Uri.fromFile(new File(contact
						.getIconPath())));
			} else {
				final ViewHolder viewHolder = holder;
				// The bitmap is built in the Func0 and delivered to the Action1. The reference
				// check against the icon's tag drops the result if the row has since been bound to
				// another contact.
				RxAsyncUtil.run(new Func0<Bitmap>() {
					@Override
					public Bitmap call() {
						if(TextUtils.isEmpty(contact.getUsername())){
							return ImageUtils.getDefaultBitmapByString(context.getString(R.string.select_user_unknow));
						}
						return ImageUtils.getDefaultBitmapByString(contact.getUsername());
					}
				}, new Action1<Bitmap>() {
					@Override
					public void call(Bitmap bitmap) {
						if (viewHolder.ivIcon.getTag(R.id.icon) == contact) {
							viewHolder.ivIcon.setImageBitmap(bitmap);
						}
					}
				});
			}
		}

		// A create time of 0 counts as unset, and the text is then cleared.
		if (contact.getCreateTime() != 0L) {
			holder.tvCreateTime.setText(Utility
					.getMonthDayDisplay(contact.getCreateTime()));
		} else {
			holder.tvCreateTime.setText("");
		}

		// cbSelect is changed only when its state differs from isSelected for this contact's id.
		if (isSelectedMode) {
			holder.cbSelect.setVisibility(View.VISIBLE);
			if (!holder.cbSelect.isChecked() && isSelected(contact.getId())) {
				holder.cbSelect.setChecked(true, true);
			}

			if (holder.cbSelect.isChecked() && !isSelected(contact.getId())) {
				holder.cbSelect.setChecked(false, true);
			}
		}

		// holder.divider_line_bottom用于最后一个view item的底部，显示分割线条
		// holder.divider用于view item的顶部分割线条，批量模式下隐藏
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.divider_line_bottom
				.getLayoutParams();
		// With 5 rows, only position 4 shows the bottom divider, and with no margin. Every other
		// row hides it and gets a left margin of R.dimen.view_bottom_margin.
		if (position == (getCount() - 1)) {
			params.setMargins(0, 0, 0, 0);
			holder.divider_line_bottom.setVisibility(View.VISIBLE);
		} else {
			params.setMargins((int) context.getResources().getDimension(
					R.dimen.view_bottom_margin), 0, 0, 0);
			holder.divider_line_bottom.setVisibility(View.GONE);
		}

		if (isFromBatch) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// With an empty or null selection list, or an empty contact id, the edit box is unchecked.
		// Otherwise it ends up checked exactly when the id is in the list; for example, with list
		// ["a"] a row for "a" becomes checked and a row for "b" unchecked.
		if (holder.cbShowEdit.getVisibility() == View.VISIBLE) {

			if (mSelectedIdS != null && mSelectedIdS.size() > 0
					&& !TextUtils.isEmpty(contact.getId())) {
				if (holder.cbShowEdit.isChecked()
						&& !mSelectedIdS.contains(contact.getId())) {
					holder.cbShowEdit.setChecked(false);
				}

				if (!holder.cbShowEdit.isChecked()
						&& mSelectedIdS.contains(contact.getId())) {
					holder.cbShowEdit.setChecked(true);

				}
			} else {
				holder.cbShowEdit.setChecked(false);
			}
		}
		return convertView;
	}

	/**
	 * An id with no entry counts as not selected.
	 */
	public boolean isSelected(String id) {
		return mSelectedMap.get(id) != null ? mSelectedMap.get(id) : false;
	}

	public void setNoUseListener(boolean b) {
		this.isNoUseListner = b;
	}

	public static final class ViewHolder {
		public CustomCheckBox cbSelect, cbShowEdit;
		TextView tvTitle, tvCreateTime, tvContent, tvWorkTitle;
		FrescoView ivIcon;
		LinearLayout ll_Contact;
		View divider_line_bottom, divider;
		FrameLayout iconLayout;
		ImageView ivmore;

	}

	/**
	 * Replacing the map means passing false clears every earlier selection, not just this id.
	 * notifyDataSetChanged makes the visible rows rebind their checkboxes.
	 */
	public void setSelected(String id, boolean isChecked) {
		mSelectedMap = new HashMap<String, Boolean>();
		mSelectedMap.put(id, isChecked);
		notifyDataSetChanged();
	}

	/**
	 * The list is kept by reference, and rows are not refreshed here.
	 */
	public void setSelectedIdList(ArrayList<String> selectedIdS) {
		this.mSelectedIdS = selectedIdS;
	}

	/**
	 * Returns the first row whose upper-cased pinyin starts with the given character code, or -1
	 * if none does. For example, section 66 matches "bai" at the first such index.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contactList.get(i).getPinyin();
			if (!TextUtils.isEmpty(sortStr)
					&& sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// Returns the code of the upper-cased first pinyin character, e.g. 'z' gives 90, or 0 when
		// the pinyin is empty.
		String pinyin = contactList.get(position).getPinyin();
		if (contactList == null || contactList.size() == 0
				|| TextUtils.isEmpty(pinyin)) {
			return 0;
		}
		return pinyin.toUpperCase().charAt(0);
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<Contact> getAllItemList() {
		return contactList;
	}

	/**
	 * Read only when a row is inflated; rows that already exist keep their checkbox visibility.
	 */
	public void setIsShowCheckBox(boolean b) {
		isShowEditCheckBox = b;

	}
}
