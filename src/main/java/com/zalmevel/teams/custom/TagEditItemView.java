/*
 * Lays out a list of Tag objects as wrapping rows of inflated chips and handles taps on them in
 * one of three modes. In edit mode, taps and delete-icon clicks go to an onTagEditListener. In
 * select mode, each tap toggles the tag in and out of three parallel selection lists. Otherwise,
 * taps go to an onClickTagListener. onMeasure and onLayout walk the children with the same
 * left-to-right wrap rule, so the measured height matches where chips are placed. Mode flags,
 * colors, backgrounds and preselected ids are read while show() builds each chip, so they must be
 * set before show(); setEditModule called afterwards updates the delete icons of chips already
 * built.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.DoubleClickUtility;
import com.zalmevel.teams.listener.OnDoubleClickListener;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class TagEditItemView extends RelativeLayout {
	/**
	 * Together with the two flags below, makes onTagClick ignore taps on tags whose id is already
	 * selected when adding is allowed but deleting is not.
	 */
	private boolean mHasTwoPermission;

	private boolean mFieldCanAdd;
	private boolean mFieldCanDelete;

	private static final int SIDE_MARGIN = 5;
	private static final int TEXT_MARGIN = 5;
	private static final int PADDING_HOR = 5;
	private static final int PADDING_VERTICAL = 5;

	/**
	 * setTagTextColor changes this for chips built by later show() calls and for the color
	 * restored when a chip is deselected.
	 */
	private int nameTextColor = getResources().getColor(R.color.white);

	/**
	 * Unselected chip background; it is reapplied on deselect, so a later change also reaches
	 * chips deselected afterwards.
	 */
	private int tagViewBackgroup = R.drawable.tag_edit_text_bg;

	private int tagViewBackgroupSelected = R.drawable.tag_selected_bg_blue;
	private boolean catalogShow = true;
	/**
	 * Maximum number of rows counted toward the measured height; 0 means no limit.
	 */
	private int rowNum = 0;
	private boolean isEditmodul = false;
	private boolean isAdmin = false;

	/**
	 * When true, taps outside edit mode toggle selection instead of reaching tagListener, and
	 * chips are built without the privacy icon.
	 */
	private boolean isSelectModule;
	/**
	 * Kept in step with the id and name lists by onTagClick, but setTagdata adds preselected tags
	 * here without adding their names to mSelectedTagNameList.
	 */
	private ArrayList<Tag> mSelectedTagList = new ArrayList<Tag>();
	private ArrayList<String> mSelectedTagIdList = new ArrayList<String>();
	private ArrayList<String> mSelectedTagNameList = new ArrayList<String>();

	public void setHasTwoPermission(boolean hasTwoPermission) {
		mHasTwoPermission = hasTwoPermission;
	}

	public void setHasTwoPermissionForAdd(boolean flag) {
		mFieldCanAdd = flag;
	}

	public void setHasTwoPermissionForDelete(boolean flag) {
		mFieldCanDelete = flag;
	}

	/**
	 * Appends ids, never replaces them, and setTagdata later draws those tags as selected; a null
	 * or empty list changes nothing, and the call must come before show().
	 */
	public void setSelectedTagList(ArrayList<String> taglist) {
		if (taglist != null && taglist.size() > 0) {
			mSelectedTagIdList.addAll(taglist);
		}
	}

	public void setSelectModule(boolean isSelectModule) {
		this.isSelectModule = isSelectModule;
	}

	public TagEditItemView(Context context) {
		super(context);
	}

	public TagEditItemView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public TagEditItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Places chips with the same wrap rule as onMeasure but without the rowNum cutoff, so chips
	 * past the row limit are still positioned, below the measured height.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int sw = r - l;
		// Running right edge of the current row, starting at the side margin.
		int childlen = SIDE_MARGIN;
		int line = 1;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			int viewW = view.getMeasuredWidth();
			int viewH = view.getMeasuredHeight();

			childlen += viewW + TEXT_MARGIN;
			// A chip that would overflow starts a new row with childlen reset to its own width
			// plus TEXT_MARGIN, which puts its left edge at TEXT_MARGIN.
			if (childlen > sw) {
				line++;
				childlen = viewW + TEXT_MARGIN;
			}
			int top = (viewH + TEXT_MARGIN) * line;
			// The first chip's childlen holds SIDE_MARGIN plus a trailing TEXT_MARGIN, so it is
			// shifted left by TEXT_MARGIN: a 100-wide first chip spans 5 to 105, and a second
			// spans 115 to 215.
			if (i == 0) {
				view.layout(childlen - viewW - TEXT_MARGIN, top - viewH,
						childlen - TEXT_MARGIN, top);
			} else {
				view.layout(childlen - viewW, top - viewH, childlen, top);
			}
		}
	}

	@Override
	protected void onMeasure(int mw, int mh) {
		int sizeWidth = MeasureSpec.getSize(mw) - SIDE_MARGIN * 2;
		int childCount = getChildCount();
		int childlen = SIDE_MARGIN;
		int sizeH = 0;
		int line = 1;
		for (int i = 0; i < childCount; i++) {
			View item = getChildAt(i);
			item.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR,
					PADDING_VERTICAL);
			// Children are measured unconstrained with fixed padding, so a chip wider than the row
			// is not shrunk.
			item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = item.getMeasuredWidth();
			int height = item.getMeasuredHeight();
			childlen += width + TEXT_MARGIN;
			if (childlen > sizeWidth) {
				line++;
				childlen = width + TEXT_MARGIN;
			}
			// Once a chip would start a row beyond rowNum, the loop stops, so the height stays at
			// rowNum rows.
			if ((rowNum != 0 && line > rowNum)) {
				break;
			}
			// The height comes from the last counted chip: 40-high chips on 2 rows give (40 + 5) *
			// 2 = 90; with no children it stays 0.
			sizeH = (height + TEXT_MARGIN) * line;
		}
		setMeasuredDimension(sizeWidth, sizeH);
	}

	/**
	 * Stores the flags that onTagClick and later show() calls read, then updates existing chips:
	 * in edit mode a non-admin sees delete icons only on tags whose privacy flag is true.
	 */
	public void setEditModule(boolean isEditmodul, boolean isAdmin) {
		this.isEditmodul = isEditmodul;
		this.isAdmin = isAdmin;
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			View delete_img = childView.findViewById(R.id.delete_img);
			View tag_name = childView.findViewById(R.id.tag_name);

			if (delete_img != null) {
				if (isEditmodul) {
					delete_img.setVisibility(View.VISIBLE);
					if (!isAdmin) {
						// Unboxes the Boolean that setTagdata stored as the name view's tag, so
						// every child must have been built by show().
						boolean privacy = (Boolean) tag_name.getTag();
						if (!privacy) {
							delete_img.setVisibility(View.GONE);
						}
					}
				}
				else {
					delete_img.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setTagTextColor(int textcolor) {
		nameTextColor = textcolor;
	}

	public void setTagViewBackgroud(int background) {
		tagViewBackgroup = background;
	}

	public void setItemRowNum(int rownum) {
		rowNum = rownum;
	}

	public void setCatalogVsibility(boolean catalog) {
		catalogShow = catalog;
	}

	/**
	 * Null is ignored, so these setters cannot clear a listener; listeners are read at tap time
	 * and may be set before or after show().
	 */
	public void setClickTagListener(onClickTagListener tagListener) {
		if (tagListener != null) {
			this.tagListener = tagListener;
		}
	}

	public void setOnLongTagClickListener(
			onLongClickTagListener longClickTagListener) {
		if (longClickTagListener != null) {
			this.longClickTagListener = longClickTagListener;
		}
	}

	public void setEditModulTaglistener(onTagEditListener edittagListener) {
		if (edittagListener != null) {
			this.editTagListener = edittagListener;
		}
	}

	onClickTagListener tagListener;
	onLongClickTagListener longClickTagListener;
	onTagEditListener editTagListener;

	/**
	 * Drops all chips and inflates one item_tagedit layout per tag; the list must not be null.
	 */
	public void show(ArrayList<Tag> list) {
		removeAllViews();
		for (Tag tag : list) {
			LinearLayout parent = (LinearLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.item_tagedit, null);
			setTagdata(parent, tag);
			addView(parent);
		}
	}

	/**
	 * Called for both single and double taps on a chip's name.
	 */
	private void onTagClick(TextView name_tv, Tag tag) {
		// In add-only mode, tapping a tag whose id is already selected does nothing, so
		// preselected tags cannot be deselected.
		if (mHasTwoPermission) {
			if (mFieldCanAdd && (!mFieldCanDelete)) {
				if ((tag != null) && (!TextUtils.isEmpty(tag.getId()))) {
					if (mSelectedTagIdList.contains(tag.getId())) {
						return;
					}
				}
			}
		}
		if (isEditmodul) {
			// Non-admins reach the edit callback only for private tags; their other taps are
			// dropped.
			if (isAdmin || (!isAdmin && tag.isPrivacy())) {
				if (editTagListener != null) {
					editTagListener.onEditModulclickTag(tag, name_tv);
				}
			}
		}
		else {
			if (isSelectModule) {
				// Membership uses Tag equality through ArrayList.contains, so a first tap selects
				// a tag and a second tap deselects it.
				if (!mSelectedTagList.contains(tag)) {

					name_tv.setTextColor(ThemeUtils
							.getColorPrimary(getContext()));
					mSelectedTagList.add(tag);
					mSelectedTagIdList.add(tag.getId());
					mSelectedTagNameList.add(tag.getName());
					// A theme not listed here leaves the current background, while the text still
					// switches to the primary color.
					if (ThemeUtils.getCurrentTheme() == ThemeEnum.white
							|| ThemeUtils.getCurrentTheme() == ThemeEnum.blue) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_blue);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.red) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_red);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.green) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_green);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.orange) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_orange);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.black) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_black);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.purple) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_purple);
					}
				}
				else {
					// Removes one matching id and one matching name from each list and restores
					// the unselected colors.
					name_tv.setTextColor(nameTextColor);
					mSelectedTagIdList.remove(tag.getId());
					mSelectedTagNameList.remove(tag.getName());
					mSelectedTagList.remove(tag);
					name_tv.setBackgroundResource(tagViewBackgroup);
				}
			}
			else {
				if (tagListener != null) {
					tagListener.onClickTag(tag);
				}
			}
		}
	}

	/**
	 * 该方法完成 对标签名的背景 点击事件 的对标签的处理 标签操作
	 */
	private void setTagdata(View v, final Tag tag) {
		final TextView name_tv = (TextView) v.findViewById(R.id.tag_name);
		name_tv.setBackgroundResource(tagViewBackgroup);
		name_tv.setTextColor(nameTextColor);
		name_tv.setClickable(true);
		// Stores the tag's privacy Boolean on the name view, where setEditModule reads it back.
		name_tv.setTag(tag.isPrivacy());

		Drawable nav_private = getResources().getDrawable(R.drawable.ic_icon_type_private_small);
		Drawable nav_public = getResources().getDrawable(R.drawable.ic_icon_type_public_small);


		nav_private.setBounds(0, 0, nav_private.getMinimumWidth(), nav_private.getMinimumHeight());
		nav_public.setBounds(0, 0, nav_public.getMinimumWidth(), nav_public.getMinimumHeight());

		// Outside select mode, the chip shows a private or public icon left of the name; in select
		// mode it has no icon and gets wider side padding for short names.
		if (!isSelectModule) {
			name_tv.setCompoundDrawablePadding(10);
			if (tag.isPrivacy()) {
				name_tv.setCompoundDrawables(nav_private, null, null, null);
			}
			else {
				name_tv.setCompoundDrawables(nav_public, null, null, null);
			}
		}else {
			// Names of one to three characters get 30 px side padding and longer ones get 15; an
			// empty name also takes the 15 branch.
			if (!TextUtils.isEmpty(tag.getName())&&tag.getName().length()<4) {
				name_tv.setPadding(30, 0, 30, 0);
			}else {
				name_tv.setPadding(15, 0, 15, 0);
			}
		}

		// Draws tags whose id came through setSelectedTagList as selected and records them in
		// mSelectedTagList, so a later tap can deselect them.
		if ((tag != null) && (!TextUtils.isEmpty(tag.getId()))) {
			if (mSelectedTagIdList.size() > 0) {
				if (mSelectedTagIdList.contains(tag.getId())) {
					if (ThemeUtils.getCurrentTheme() == ThemeEnum.white
							|| ThemeUtils.getCurrentTheme() == ThemeEnum.blue) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_blue);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.red) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_red);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.green) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_green);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.orange) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_orange);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.black) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_black);
					}
					else if (ThemeUtils.getCurrentTheme() == ThemeEnum.purple) {
						name_tv.setBackgroundResource(R.drawable.tag_selected_bg_purple);
					}
					name_tv.setTextColor(ThemeUtils.getColorPrimary(getContext()));
					mSelectedTagList.add(tag);
				}
			}
		}

		// Single and double taps both go to onTagClick, so one handler governs every tap.
		DoubleClickUtility.registerDoubleClickListener(name_tv, new OnDoubleClickListener() {

			@Override
			public void onSingleClick(View v) {
				onTagClick(name_tv, tag);
			}

			@Override
			public void onDoubleClick(View v) {
				onTagClick(name_tv, tag);
			}
		});
		name_tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (longClickTagListener != null) {
					longClickTagListener.onLongClickTag(tag);
				}
				// Marks the long press as handled even when no listener is set.
				return true;
			}
		});
		ImageView delete_img = (ImageView) v.findViewById(R.id.delete_img);

		// Visibility here depends only on isEditmodul; the admin and privacy filter is applied
		// only by setEditModule.
		if (isEditmodul) {
			delete_img.setVisibility(View.VISIBLE);
		}
		else {
			delete_img.setVisibility(View.GONE);
		}
		name_tv.setText(tag.getName());
		delete_img.setClickable(true);
		delete_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editTagListener != null) {
					editTagListener.ondeleteTagclick(tag);
				}
			}
		});
	}

	/**
	 * These return the live lists, so callers see, and can change, the view's selection state.
	 */
	public ArrayList<Tag> getSelectedTagList() {
		return mSelectedTagList;
	}

	public ArrayList<String> getSelectedTagIdList() {
		return mSelectedTagIdList;
	}

	public ArrayList<String> getSelectedTagNameList() {
		return mSelectedTagNameList;
	}

	public interface onClickTagListener {
		public abstract void onClickTag(Tag tag);
	}

	public interface onLongClickTagListener {
		public abstract void onLongClickTag(Tag tag);
	}

	public interface onTagEditListener {
		public abstract void onEditModulclickTag(Tag tag, View v);
		public abstract void ondeleteTagclick(Tag tag);
	}
}
