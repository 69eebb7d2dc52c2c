/*
 * Turns a flat list of departments, linked by parent ids, into an indented, collapsible tree for a
 * ListView, and tracks which departments are chosen. setList links each department to its children
 * and flattens the tree depth-first into mList, giving each row a level. mObjects starts as a copy
 * of mList and holds only the visible rows, while objectDels keeps the rows hidden by a collapse
 * so that updateList can put them back. addItem, removeItems and updateItem edit both lists
 * together, and getView draws mObjects with indentation, an expand icon and a checkbox. Row clicks
 * are only passed to the registered listener; selection and expand state change only through
 * addOrRemoveSelected and updateList.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.Department;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Every department reachable from a root, in depth-first order, whether or not its row is
	 * visible; isChild and isDescendant look parents up here by id.
	 */
	private List<Department> mList;
	// 缓存用于显示在listview中的列表，由于实现树形结构需要在mList中进行一定的修改
	private List<Department> mObjects;
	// 用于保存用户收起时从mObjects中删除的对象，便于在用户再展开时还原
	private List<Department> objectDels;
	// 用于判断给出的树型列表是否是单选模式
	private boolean isSingleChoice = false;
	/**
	 * When false, rows show a go-to-users arrow and report expand clicks instead of showing a
	 * checkbox.
	 */
	private boolean isSelectDepartment = true;
	// 用于暂时保存已选择的Department列表
	private ArrayList<Department> hasSelectedList;

	/**
	 * Used with mDeparmentId: the department with that id gets a disabled checkbox and is skipped
	 * when a parent's descendants are selected.
	 */
	private boolean isFromPartTimeDeparment;
	/**
	 * Used with mPositionId in the same way as the part-time department mode, which takes
	 * precedence when both are set.
	 */
	private boolean isFromPartPosition;

	private String mDeparmentId;
	private String mPositionId;

	/**
	 * Scratch output of traverseDeparment; callers clear it before each walk and read it right
	 * after.
	 */
	private ArrayList<Department> mTempChildDeparments = new ArrayList<Department>();

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public SelectDepartmentAdapter(Context context) {
		// Defaults to the mode that shows checkboxes.
		this(context, true);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public SelectDepartmentAdapter(Context context, boolean isSelectDepartment) {
		this.mContext = context;
		mList = new ArrayList<>();
		mObjects = new ArrayList<>();
		objectDels = new ArrayList<>();
		hasSelectedList = new ArrayList<>();
		this.isSelectDepartment = isSelectDepartment;
	}

	/**
	 * 设置界面是否从兼职部门进入
	 * @param isFromPartTimeDeparment
	 */
	public void setIsFromPartTimeDeparment(boolean isFromPartTimeDeparment) {
		this.isFromPartTimeDeparment = isFromPartTimeDeparment;
	}

	/**
	 * 设置界面是否从兼职部门职位进入
	 * @param isFromPartPosition
	 */
	public void setIsFromPartTimePosition(boolean isFromPartPosition) {
		this.isFromPartPosition = isFromPartPosition;
	}

	/**
	 * 设置主部门id
	 * @param deparmentId	主部门id
	 */
	public void setDeparmentId(String deparmentId) {
		this.mDeparmentId = deparmentId;
	}

	/**
	 * 设置主职位id
	 * @param positionId	员工职位
	 */
	public void setPositionId(String positionId) {
		this.mPositionId = positionId;
	}

	/**
	 * 获取一个部门树形列表,该列表以层次结构的方式展现，之后根据用户的点击情况对列表项目的层次进行处理
	 *
	 * @param list
	 */
	public void setList(List<Department> list, boolean checkBox) {
		// The checkBox flag sets single-choice mode, which addOrRemoveSelected reads later.
		this.isSingleChoice = checkBox;
		mList.clear();
		// Builds mList from scratch and changes the given Department objects in place (children,
		// level, expand flag). Every department with children starts expanded, so all rows are
		// visible and nothing is hidden, which is why objectDels is emptied.
		computeNewListData(list);
		mObjects.clear();
		mObjects.addAll(mList);
		objectDels.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 删除当前部门和其所有子部门的显示列表
	 *
	 * @param department
	 */
	public void removeItems(Department department) {
		if (department == null)
			return;
		ArrayList<Department> childList = new ArrayList<Department>();
		// Collects the department and all its descendants depth-first; as a side effect, each of
		// them that has children is marked expanded.
		getChilds(department, childList);
		for (int i = 0; i < childList.size(); i++) {
			Department item = childList.get(i);
			for (int j = 0; j < mObjects.size(); j++) {
				Department obj = mObjects.get(j);
				// Entries are matched by id, so the objects in the lists need not be the ones
				// collected here.
				if (item.getId().equals(obj.getId())) {
					mObjects.remove(j);
				}
			}
			for (int k = 0; k < mList.size(); k++) {
				Department object = mList.get(k);
				if (item.getId().equals(object.getId())) {
					mList.remove(k);
				}
			}
		}
		// Also detaches the department from its parent's child list in mList, so later walks and
		// expands no longer reach it; a root has no parent entry to update.
		if (department.getParent() != null && !TextUtils.isEmpty(department.getParent().getId())) {
			for (int k = 0; k < mList.size(); k++) {
				Department parent = mList.get(k);
				if (department.getParent().getId().equals(parent.getId()) && parent.getChilds() != null) {
					for (int c = 0; c < parent.getChilds().size(); c++) {
						if (department.getId().equals(parent.getChilds().get(c).getId())) {
							parent.getChilds().remove(c);
							break;
						}
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 将新创建或设置父部门的Department添加显示列表中
	 *
	 * @param department
	 */
	public void addItem(Department department) {
		if (department == null)
			return;
		// A root row is appended after every other row, and its level is left as the caller set
		// it.
		if (department.getParent() == null
				|| TextUtils.isEmpty(department.getParent().getId())) {
			mList.add(department);
			mObjects.add(department);
			// 顶级部门无需查找父部门
			this.notifyDataSetChanged();
			return;
		}

		// The child is inserted right after its parent, so it shows as the parent's first child
		// row even though it is appended last to the child list; if no entry has the parent id,
		// mList is left unchanged.
		for (int i = 0; i < mList.size(); i++) {
			Department obj = mList.get(i);
			if (department.getParent().getId().equals(obj.getId())) {
				Department parent = mList.get(i);
				department.setLevel(parent.getLevel() + 1);

				ArrayList<Department> childs = parent.getChilds();
				if (childs == null)
					childs = new ArrayList<Department>();
				childs.add(department);
				parent.setChilds(childs);
				mList.set(i, parent);
				mList.add(i + 1, department);
				break;
			}
		}

		// The visible list gets the row only when the parent row is visible, and that parent is
		// forced to expanded. When the parent is the same object as in mList, it already received
		// the child above, and the contains check keeps it from being added twice.
		for (int i = 0; i < mObjects.size(); i++) {
			Department obj = mObjects.get(i);
			if (department.getParent().getId().equals(obj.getId())) {
				Department parent = mObjects.get(i);
				parent.setExpand(true);
				department.setLevel(parent.getLevel() + 1);

				ArrayList<Department> childs = parent.getChilds();
				if (childs == null)
					childs = new ArrayList<Department>();
				if (!childs.contains(department))
					childs.add(department);
				parent.setChilds(childs);
				mObjects.set(i, parent);
				mObjects.add(i + 1, department);
				break;
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * 更新显示列表中部门信息
	 *
	 * @param department
	 */
	public void updateItem(Department department) {
		if (department == null)
			return;
		// Only the name is copied, onto the first entry with the same id in each list; level,
		// parent and children are kept.
		for (int i = 0; i < mList.size(); i++) {
			Department obj = mList.get(i);
			if (department.getId().equals(obj.getId())) {
				obj.setName(department.getName());
				mList.set(i, obj);
				break;
			}
		}

		for (int i = 0; i < mObjects.size(); i++) {
			Department obj = mObjects.get(i);
			if (department.getId().equals(obj.getId())) {
				obj.setName(department.getName());
				mObjects.set(i, obj);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 初始化列表中已选中的项目
	 *
	 * @param list
	 */
	public void initSelected(ArrayList<Department> list) {
		// Replaces the selection with a copy of the given list; null leaves it empty.
		hasSelectedList = new ArrayList<>();
		if (list == null)
			return;
		hasSelectedList.addAll(list);
	}


	/**
	 * 将选中的Department保存到列表中
	 *
	 * @param department
	 */
	public void addOrRemoveSelected(Department department) {
		if (department == null) return;
		if (hasSelectedList == null) hasSelectedList = new ArrayList<>();
		// Single choice toggles: picking the selected department clears the selection, and any
		// other pick replaces it.
		if (isSingleChoice) {
			if (hasSelectedList.contains(department)) {
				hasSelectedList.clear();
			} else {
				hasSelectedList.clear();
				hasSelectedList.add(department);
			}
		} else {
			// Multiple choice: deselecting also drops every selected descendant, and selecting
			// adds all descendants. Example: with A above B above C, deselecting A removes A, then
			// B and C if they were selected.
			if (hasSelectedList.contains(department)) {
				for (int i = 0; i < hasSelectedList.size(); i++) {
					Department object = hasSelectedList.get(i);
					if (object.getId().equals(department.getId())) {
						hasSelectedList.remove(i);
						break;
					}
				}

				mTempChildDeparments.clear();
				traverseDeparment(department);
				ArrayList<Department> list = new ArrayList<>();
				if (mTempChildDeparments.size() > 0) {
					for (int i = 0; i < hasSelectedList.size(); i++) {
						Department dt = hasSelectedList.get(i);
						if (!mTempChildDeparments.contains(dt)) {
							list.add(dt);
						}
					}
				} else {
					list.addAll(hasSelectedList);
				}
				hasSelectedList.clear();
				hasSelectedList.addAll(list);
			} else {
				hasSelectedList.add(department);
				mTempChildDeparments.clear();
				traverseDeparment(department);
				hasSelectedList.addAll(mTempChildDeparments);
			}
		}
		this.notifyDataSetChanged();

	}

	/**
	 * Walks all descendants of the department depth-first, not the department itself, and appends
	 * them to mTempChildDeparments, which the caller must clear first. In the part-time modes, the
	 * child whose id matches mDeparmentId or mPositionId is skipped but its own children are still
	 * walked, and an empty id adds nothing at all. Example: for A above B above C, with
	 * mDeparmentId equal to B's id, walking A yields only C.
	 */
	public void traverseDeparment(Department department) {
		if (department == null || department.getChilds() == null || department.getChilds().size() <= 0)
			return;
		for (int i = 0; i < department.getChilds().size(); i++) {
			Department department1 = department.getChilds().get(i);
			if (isFromPartTimeDeparment) {
				if (!TextUtils.isEmpty(mDeparmentId) && department1 != null && !mDeparmentId.equals(department1.getId())) {
					mTempChildDeparments.add(department1);
				}
			} else if (isFromPartPosition) {
				if (!TextUtils.isEmpty(mPositionId) && department1 != null && !mPositionId.equals(department1.getId())) {
					mTempChildDeparments.add(department1);
				}
			} else {
				mTempChildDeparments.add(department1);
			}

			traverseDeparment(department1);
		}
	}

	/**
	 * 判断当前位置的Department是否已选中
	 *
	 * @param department
	 */
	public boolean isSelected(Department department) {
		if (department == null)
			return false;
		// Membership uses contains, so a match depends on Department's equals.
		if (hasSelectedList == null || hasSelectedList.size() < 1)
			return false;
		return hasSelectedList.contains(department);
	}

	/**
	 * 获取最终选中的Department列表
	 *
	 * @return
	 */
	public ArrayList<Department> getSelectDepartments() {
		// Returns the adapter's own list, not a copy; initSelected swaps in a new list, so a
		// reference taken earlier stops seeing later changes.
		return hasSelectedList;
	}

	/**
	 * 获取部门id和其子部门的id
	 */
	public ArrayList<String> getSubDepartmentIncludeSelf(Department mDepartment) {
		// The department's own id always comes first, followed by every mList entry that lies
		// below it, whatever the expand state of the rows in between.
		ArrayList<String> departmentIdList = new ArrayList<String>();
		if (mDepartment == null || mList == null)
			return departmentIdList;
		departmentIdList.add(mDepartment.getId());
		for (int i = 0; i < mList.size(); i++) {
			if (isDescendant(mDepartment, mList.get(i))) {
				departmentIdList.add(mList.get(i).getId());
			}
		}
		return departmentIdList;
	}

	/**
	 * Follows parent ids upward through mList until one equals mDepartment's id; the walk ends
	 * with false at a root or at a parent id that has no mList entry. Example: checking C under B
	 * under A against A looks up B, whose parent id is A's.
	 */
	private boolean isDescendant(Department mDepartment, Department department) {
		if (department == null || department.getParent() == null
				|| TextUtils.isEmpty(department.getParent().getId()))
			return false;
		if (department.getParent().getId().equals(mDepartment.getId()))
			return true;
		Department parent = null;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(department.getParent().getId())) {
				parent = mList.get(i);
				break;
			}
		}
		return isDescendant(mDepartment, parent);
	}

	/**
	 * 更新mObjects，即更新可见列表
	 *
	 * @param department
	 */
	public void updateList(Department department) {
		// Toggles a department's expand state; departments without children or without a visible
		// row are ignored.
		if (department == null || mList == null || mObjects == null)
			return;
		int objIndex = -1;
		if (!department.isHasChild())
			return;
		for (int i = 0; i < mObjects.size(); i++) {
			if (department.getId().equals(mObjects.get(i).getId())) {
				objIndex = i;
				break;
			}
		}
		if (objIndex == -1)
			return;

		if (department.isExpand()) {
			department.setExpand(false);
			// Puts this same object into mList too, so the expand flag that isChild reads from
			// mList matches the new state.
			dynmicListData(department);
			for (int i = 0; i < mObjects.size(); i++) {
				if (department.getId().equals(mObjects.get(i).getId())) {
					mObjects.set(i, department);
					break;
				}
			}
			// Every visible row below the department that reaches it through expanded parents is
			// hidden and saved in objectDels, in display order; rows under children that were
			// already collapsed are in objectDels from before.
			for (int i = objIndex; i < mObjects.size(); i++) {
				if (isChild(department, mObjects.get(i))) {
					Department obj = mObjects.get(i);
					if (!objectDels.contains(obj)) {
						objectDels.add(obj);
					}
				}
			}
			mObjects.removeAll(objectDels);
			this.notifyDataSetChanged();
		} else {
			department.setExpand(true);
			dynmicListData(department);

			for (int i = 0; i < mObjects.size(); i++) {
				if (department.getId().equals(mObjects.get(i).getId())) {
					mObjects.set(i, department);
					break;
				}
			}

			if (objIndex != -1) {
				List<Department> addDels = new ArrayList<Department>();
				// Only saved rows that reach the department through expanded parents come back,
				// inserted one after another below it in their saved order. Example: collapsing B,
				// then A, saves C and then B; expanding A restores only B, because C's parent B is
				// still collapsed.
				for (int j = 0; j < objectDels.size(); j++) {
					if (isChild(department, objectDels.get(j))) {
						Department del = objectDels.get(j);
						addDels.add(del);
						mObjects.add(++objIndex, del);
					}
				}
				objectDels.removeAll(addDels);
			}
			this.notifyDataSetChanged();
		}
		return;
	}

	/**
	 * Leaves hasSelectedList as it is and does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void clear() {
		mList.clear();
		mObjects.clear();
		objectDels.clear();
	}

	/**
	 * 对mList对象进行动态更新，用于实现用户点击部门时出现动态效果
	 *
	 * @param department
	 */
	private void dynmicListData(Department department) {
		// Replaces the first mList entry with the same id by the given object.
		if (department == null || mList == null)
			return;
		for (int i = 0; i < mList.size(); i++) {
			if (department.getId().equals(mList.get(i).getId())) {
				mList.set(i, department);
				break;
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the view lookups.
	 */
	private class ViewHolder {
		// 部门前面的展开或收起标识
		public ImageView expand;
		// 是否选中
		public CustomCheckBox checkBox;
		// 部门名称
		public TextView departmentName;
		public ImageView gotoUsers;
	}

	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; an index past the end still throws.
		if (mObjects == null || mObjects.size() < 1)
			return null;
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever rows are collapsed, expanded, added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_department, null);
			viewHolder.departmentName = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewHolder.expand = (ImageView) convertView
					.findViewById(R.id.iv_expand);
			viewHolder.checkBox = (CustomCheckBox) convertView.findViewById(R.id.checkbox);
			// The checkbox does not toggle itself; its checked look is set only from
			// hasSelectedList on each bind.
			viewHolder.checkBox.setClickable(false);
			viewHolder.gotoUsers = (ImageView) convertView
					.findViewById(R.id.iv_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Department department = mObjects.get(position);
		// Rows without children use INVISIBLE rather than GONE, so the icon keeps its space.
		if (department.isHasChild()) {
			viewHolder.expand.setVisibility(View.VISIBLE);
			if (department.isExpand()) {
				viewHolder.expand.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_collapse));
			} else {
				viewHolder.expand.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_expand));
			}
		} else {
			viewHolder.expand.setVisibility(View.INVISIBLE);
		}

		// The two-argument setChecked runs only when the box is not already checked, so rebinding
		// a checked row does not call it again.
		if (hasSelectedList != null && hasSelectedList.contains(department)) {
			if (!viewHolder.checkBox.isChecked()) {
				viewHolder.checkBox.setChecked(true, true);
			}
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		// Left padding is the level times Utility.dip2px(mContext, 20): level 0 gets none, and
		// level 2 gets twice the value returned for 20.
		convertView.setPadding(
				department.getLevel() * Utility.dip2px(mContext, 20), 0, 0, 0);

		viewHolder.departmentName.setText(department.getName());
		if(department.isInvisible()){
			viewHolder.departmentName.setTextColor(mContext.getResources().getColor(R.color.common_text_content_hint));
		}else{
			viewHolder.departmentName.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
		}

		// In the part-time modes, the row whose id equals the stored id gets a disabled checkbox;
		// every other row is enabled explicitly, because recycled views keep their old state.
		if (isFromPartTimeDeparment) {
			if (!TextUtils.isEmpty(mDeparmentId) && !TextUtils.isEmpty(department.getId()) && mDeparmentId.equals(department.getId()))
				viewHolder.checkBox.setEnabled(false);
			else
				viewHolder.checkBox.setEnabled(true);
		} else if (isFromPartPosition) {
			if (!TextUtils.isEmpty(mPositionId) && !TextUtils.isEmpty(department.getId()) && mPositionId.equals(department.getId())) {
				viewHolder.checkBox.setEnabled(false);
			} else {
				viewHolder.checkBox.setEnabled(true);
			}
		} else {
			viewHolder.checkBox.setEnabled(true);
		}


		if (isSelectDepartment) {
			viewHolder.gotoUsers.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gotoUsers.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);

			// The position passed on is the row's index in mObjects, not in mList.
			viewHolder.expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onExpandClickListener(department, position);
					}
				}
			});

		}

		// The listeners are reattached on every bind, so each one captures the department of the
		// row it is now showing.
		viewHolder.gotoUsers
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onUsersForDepartmentClick(department);
						}
					}
				});

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelectedDepartmentClick(department);
				}
			}
		});

		return convertView;
	}

	/**
	 * 判断mDepartment是否是department的子元素
	 *
	 * @param mDepartment
	 * @param department
	 * @return
	 */
	private boolean isChild(Department mDepartment, Department department) {
		// Like isDescendant, but the upward walk only passes through parents in mList that are
		// expanded and have children; a collapsed parent ends it with false. A direct child of
		// mDepartment matches whatever its parent's state.
		if (mDepartment == null || mList == null || department == null
				|| department.getParent() == null
				|| TextUtils.isEmpty(department.getParent().getId())
				|| mList == null) {
			return false;
		}
		if (department.getParent().getId().equals(mDepartment.getId())) {
			return true;
		}
		Department parent = null;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId()
					.equals(department.getParent().getId())) {
				if (mList.get(i).isExpand() && mList.get(i).isHasChild()) {
					parent = mList.get(i);
				}
				break;
			}
		}

		return isChild(mDepartment, parent);
	}

	/**
	 * 计算树形结构在列表中的关系
	 *
	 * @param list
	 */
	private void computeNewListData(List<Department> list) {
		// Null or empty input leaves mList empty, since setList has already cleared it.
		if (list == null || list.size() < 1)
			return;
		// Each department's child list is rebuilt by scanning the whole list for entries whose
		// parent id equals its id, so the cost is quadratic in the list size.
		for (int index = 0; index < list.size(); index++) {
			Department department = list.get(index);
			ArrayList<Department> childs = new ArrayList<Department>();
			for (int i = 0; i < list.size(); i++) {
				Department child = list.get(i);
				if (child.getParent() == null) {
					continue;
				}
				if (department.getId().equals(child.getParent().getId())) {
					childs.add(child);
				}
			}
			department.setChilds(childs);
			list.set(index, department);
		}

		// Only departments with no parent, or an empty parent id, start a walk, so an entry whose
		// parent id matches nothing in the list never reaches mList.
		List<Department> departments = new ArrayList<Department>();
		for (Department department : list) {
			if (department.getParent() == null
					|| TextUtils.isEmpty(department.getParent().getId())) {
				departments.add(department);
			}
		}
		if (departments.size() > 0) {
			for (int i = 0; i < departments.size(); i++) {
				getChilds(0, departments.get(i));
			}
		}
	}

	/**
	 * 获取department下的多层次结构的子部门列表
	 *
	 * @param level
	 * @param department
	 */
	private void getChilds(int level, Department department) {
		// Appends the department, then its children recursively at level + 1, which gives
		// depth-first order; each department with children is marked expanded.
		if (department == null)
			return;
		department.setLevel(level);
		if (department.getChilds() != null && department.getChilds().size() > 0) {
			department.setExpand(true);
			mList.add(department);
			for (int j = 0; j < department.getChilds().size(); j++) {
				getChilds(department.getLevel() + 1, department.getChilds()
						.get(j));
			}
		} else {
			mList.add(department);
		}
	}

	/**
	 * 获取department下的所有子部门
	 *
	 * @param department
	 * @param list
	 */
	private void getChilds(Department department, List<Department> list) {
		// Collects the department and its descendants depth-first into list and marks those with
		// children as expanded; with a null list, the results go into a local list the caller
		// never sees.
		if (department == null)
			return;
		if (list == null) {
			list = new ArrayList<Department>();
		}
		if (department.getChilds() != null && department.getChilds().size() > 0) {
			department.setExpand(true);
			list.add(department);
			for (int j = 0; j < department.getChilds().size(); j++) {
				getChilds(department.getChilds().get(j), list);
			}
		} else {
			list.add(department);
		}
	}

	/**
	 * Callbacks for row clicks; the adapter changes no state of its own when they fire.
	 */
	public interface IDepartmentViewsClickListener {
		public void onExpandClickListener(Department department, int arg);

		public void onSelectedDepartmentClick(Department department);

		public void onUsersForDepartmentClick(Department department);
	}

	private IDepartmentViewsClickListener listener;

	public void setOnDepartmentViewsClickListener(
			IDepartmentViewsClickListener listener) {
		this.listener = listener;
	}
}
