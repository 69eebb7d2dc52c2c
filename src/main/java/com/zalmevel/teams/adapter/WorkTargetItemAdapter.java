/*
 * Backs an expandable list with swipe rows that shows tasks, customers, documents, workflow
 * requests, sales chances or schedules, picked by the module passed to setDataList. Group headers
 * live in the groups list and each group's children live in mHashMap under the same integer index,
 * so every mutator must keep key i matched to groups.get(i). In the task module, tasks are split
 * by stage id. A default stage with sort value 100000, which sortGroup places after stages with
 * smaller sort values, collects tasks that have no stage. Every other module uses one group whose
 * children sit at key 0. setDataList must run before the mutators, because they read mModule and
 * mHashMap, and rows are bound through getChildView and fillValues.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.daimajia.BaseSwipeExpandableListAdapter;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.FileUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint advice to use SparseArray for the Integer-keyed HashMap held in mHashMap.
 */
@SuppressLint("UseSparseArrays")
public class WorkTargetItemAdapter extends BaseSwipeExpandableListAdapter {
	/**
	 * Used for resources, layout inflation and the long-press dialog, so it must be able to host
	 * an AlertDialog.
	 */
	private Context mContext = null;
	/**
	 * Header text for the default group, read from R.string.no_group_task in the constructor and
	 * reused whenever a default stage is built.
	 */
	private String DEFAULT_CATEGORY = "";
	/**
	 * When false, getGroupCount reports exactly one group and getGroupView inflates the plain
	 * header. setDataList and clearList set it from the module.
	 */
	private boolean showGroup = false;

	/**
	 * These singleton managers are fetched once per adapter from the context in the constructor.
	 */
	private TaskManage mTaskManage = null;
	private CustomerManage mCustomerManage = null;
	private DocumentManage mDocumentManage = null;
	private WorkflowManage mWorkflowManage = null;
	private FormManage mFormManage = null;

	/**
	 * The value 1 switches the document module to the three-per-row grid. getChildView also reuses
	 * a recycled row through the swipe item manager only when this is nonzero.
	 */
	private int mDocumentType = 0;
	/**
	 * Built from mContext in the constructor and used by generateView. Group views inflate through
	 * their own LayoutInflater.from call.
	 */
	private LayoutInflater mInflater;

	/**
	 * Ordered group headers. Index i here and key i in mHashMap describe the same group, and in
	 * the task module the last index is treated as the ungrouped bucket.
	 */
	private List<Stage> groups;

	// 用于存放list的map
	private HashMap<Integer, List<Object>> mHashMap;
	/**
	 * Chosen by setDataList. It decides which model class each child is cast to, which binding
	 * branch fillValues runs, and whether the task-only mutators do anything.
	 */
	private Module mModule;

	/**
	 * Only stores collaborators. groups and mHashMap stay null until setDataList or clearList
	 * runs, so getChildrenCount and getGroupCount report zero before then.
	 */
	public WorkTargetItemAdapter(Context context) {
		mContext = context;
		DEFAULT_CATEGORY = mContext.getResources().getString(
				R.string.no_group_task);
		// Each manager is obtained through getInstance with the same context.
		mTaskManage = TaskManage.getInstance(mContext);
		mCustomerManage = CustomerManage.getInstance(mContext);
		mDocumentManage = DocumentManage.getInstance(mContext);
		mWorkflowManage = WorkflowManage.getInstance(mContext);
		mFormManage = FormManage.getInstance(mContext);
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The callback receives document taps and the long-press dialog choices from grid cells. A
	 * null value makes those gestures do nothing.
	 */
	public void setOnTargetClickImp(OnTargetClickImp mOnTargetClickImp) {
		this.mOnTargetClickImp = mOnTargetClickImp;
	}

	/**
	 * Affects only later bindings, because no refresh is triggered here. Set it before setDataList
	 * or follow it with notifyDataSetChanged.
	 */
	public void setDocumentType(int type) {
		this.mDocumentType = type;
	}

	/**
	 * Delegates to the single-argument constructor and then keeps the mainline. getGroupView reads
	 * it to hide both group edit controls when canEditBaseInfo is false.
	 */
	public WorkTargetItemAdapter(Context context, Mainline mainline) {
		this(context);
		mMainline = mainline;
	}

	/**
	 * Null when the single-argument constructor is used, and getGroupView then leaves the edit
	 * controls visible.
	 */
	private Mainline mMainline;

	/**
	 * Maps a task id to the text shown in the tail-number view. A null map or a missing id hides
	 * that view for the row.
	 */
	private HashMap<String, String> mSernumMap;

	/**
	 * Stores the caller's map by reference, so later changes the caller makes show up on the next
	 * bind.
	 */
	public void setTaskSernum(HashMap<String, String> sernumMap) {
		mSernumMap = sernumMap;
	}

	/**
	 * Inserts a stage as the first group and shifts every existing group and its children up by
	 * one index. It needs mHashMap from a prior setDataList in the task module, and it leaves the
	 * list refresh to the caller.
	 */
	public void addGroups(Stage group) {
		if (group == null) {
			return;
		}

		// Only the task module has real stages, so other modules ignore new groups.
		if (mModule != Module.task) {
			return;
		}

		if (groups == null) {
			groups = new ArrayList<Stage>();
		}

		// Example: A(sort 0), B(1) and the default stage (100000) become N(0), A(1), B(2),
		// default(100000), and because every shifted stage rises by the same amount their relative
		// order survives sortGroup.
		List<Stage> list = new ArrayList<Stage>();
		group.setSort(0);
		list.add(group);
		for (int i = 0; i < groups.size(); i++) {
			Stage stage = groups.get(i);
			int level = stage.getSort();
			// The default stage keeps 100000 so setDataList-style checks and sorting still treat
			// it as the trailing bucket.
			if (level != 100000) {
				level += 1;
				stage.setSort(level);
			}
			list.add(stage);
		}

		// A fresh list replaces the old one so the caller's category list, if it was stored
		// directly, is not reordered here.
		groups = new ArrayList<Stage>();
		groups.addAll(list);
		sortGroup();

		// Rebuilds the map with every key moved up by one. Old keys 0..2 become 1..3, matching the
		// groups that moved up by one.
		HashMap<Integer, List<Object>> temp = new HashMap<Integer, List<Object>>();
		// The new group starts with no children. getChildrenCount treats null as zero, and addItem
		// replaces null with a new list.
		temp.put(0, null);
		// This loop reads keys 0..size-1, so it relies on mHashMap holding contiguous keys
		// starting at 0.
		for (int i = 0; i < mHashMap.size(); i++) {
			List<Object> value = mHashMap.get(i);
			temp.put(i + 1, value);
		}
		mHashMap.clear();
		mHashMap.putAll(temp);
	}

	/**
	 * Replaces the children of the matching group with a new list built from the stage's own task
	 * list. It then removes those tasks from the list at the last key, which holds ungrouped tasks
	 * when the default stage sorts last.
	 */
	@Deprecated
	public void updateGroup(Stage group) {

		if (group == null)
			return;

		if (mModule != Module.task) {
			return;
		}

		if (groups == null) {
			return;
		}

		// indexOf compares with Stage's equals, so the passed stage is located by the same test
		// List.indexOf uses.
		int n = -1;
		n = groups.indexOf(group);
		if (n == -1) {
			return;
		}

		mHashMap.remove(n);
		// A new list is built so the stage's own task list is not stored in the map.
		List<Object> add = new ArrayList<Object>();
		add.addAll(group.getTasks());
		mHashMap.put(n, add);

		List<Object> modify = mHashMap.get(mHashMap.size() - 1);
		modify.removeAll(add);

		notifyDataSetChanged();
	}

	/**
	 * Removes the stage with the same id and closes the gap in the map. The removed group's tasks
	 * are moved, with their stage cleared, into the last group. It does not refresh the list
	 * itself.
	 */
	public void deleteGroup(Stage group) {
		if (group == null) {
			return;
		}

		if (mModule != Module.task) {
			return;
		}

		if (groups == null) {
			return;
		}

		if (mHashMap == null) {
			return;
		}

		// Example with groups A, B, C and default at keys 0-3, deleting B: key 1 takes C's list,
		// key 2 takes the default list, key 3 is dropped, and B's tasks join key 2.
		boolean hit = false;
		List<Object> recovery = new ArrayList<Object>();
		// The size is read before removal, so the loop still visits the old last key and can shift
		// it down.
		int size = groups.size();
		for (int i = 0; i < size; i++) {
			// After the match, the lookup is skipped, so groups.get(i) is never called past the
			// end of the shortened list.
			if (hit == false) {
				Stage stage = groups.get(i);
				if (group.getId().equals(stage.getId())) {
					hit = true;
					// The children are read before the key is cleared, so recovery still holds the
					// deleted group's tasks.
					recovery = mHashMap.get(i);
					mHashMap.put(i, null);
					groups.remove(i);
					continue;
				}
			}

			if (hit == true) {
				// Each later group's children move one key down to follow their stage, which
				// itself moved down on removal.
				mHashMap.put(i - 1, mHashMap.get(i));
			}
		}

		// After the shift, the highest old key duplicates the one below it, so it is removed to
		// keep the keys contiguous.
		mHashMap.remove(groups.size());
		// The last remaining index receives the orphaned tasks, and it gets a new empty list when
		// it had none.
		List<Object> list = mHashMap.get(groups.size() - 1);
		if (list == null) {
			list = new ArrayList<Object>();
			mHashMap.put(groups.size() - 1, list);
		}

		// In the task module, children are Task objects, so the cast holds. Clearing the stage
		// makes them count as ungrouped for later lookups.
		if (hit && recovery != null && recovery.size() > 0) {
			for (int i = 0; i < recovery.size(); i++) {
				((Task) recovery.get(i)).setStages(null);
			}
			list.addAll(recovery);
		}
		list = sortChild(list);
	}

	/**
	 * Rebuilds groups and children from scratch for the given module. Exceptions are printed and
	 * swallowed, so fields assigned before a failure keep their new values.
	 */
	public void setDataList(List<Object> pmDataList, Module module,
			List<Stage> categorys) {

		try {
			// The module is stored first, so it changes even when the method returns early with no
			// data and no categories, and groups and mHashMap then keep their previous contents.
			mModule = module;

			// With no records but some categories, the headers are still built and the map is left
			// empty, so every group reports zero children.
			if (pmDataList == null || pmDataList.size() < 1) {
				if (categorys == null || categorys.size() < 1)
					return;
				// Modules outside the ungrouped list show the categories as groups plus a default
				// stage sorted after them.
				if (module != Module.customer && module != Module.document
						&& module != Module.workflow
						&& module != Module.saleChance
						&& module != Module.calendar) {
					showGroup = true;
					groups = new ArrayList<Stage>();
					mHashMap = new HashMap<Integer, List<Object>>();

					Stage defnewCategory = new Stage();
					defnewCategory.setSort(100000);
					defnewCategory.setName(DEFAULT_CATEGORY);
					groups.add(defnewCategory);
					for (Stage pmCategory : categorys) {
						groups.add(pmCategory);
					}
					sortGroup();
				} else {
					showGroup = false;
					groups = new ArrayList<Stage>();
					Stage defnewCategory = new Stage();
					defnewCategory.setSort(0);
					defnewCategory.setName(DEFAULT_CATEGORY);
					groups.add(defnewCategory);
					mHashMap = new HashMap<Integer, List<Object>>();

				}
				return;
			}

			// The whole passed list is stored at key 0 without copying, so later addItem or
			// removeItem calls on these modules change the caller's list too.
			if (module == Module.customer || module == Module.document
					|| module == Module.workflow
					|| module == Module.saleChance || module == Module.calendar) {

				// 不分组的模块
				showGroup = false;
				groups = new ArrayList<Stage>();
				Stage defnewCategory = new Stage();
				defnewCategory.setSort(0);
				defnewCategory.setName(DEFAULT_CATEGORY);
				groups.add(defnewCategory);
				mHashMap = new HashMap<Integer, List<Object>>();
				mHashMap.put(0, pmDataList);

				// 文档
				if (module == Module.document) {
					// The grid view reads mDocumentList rather than the map, so it is refilled
					// here with the same documents in the same order.
					mDocumentList.clear();
					for (int i = 0; i < pmDataList.size(); i++) {
						mDocumentList.add((EDocument) pmDataList.get(i));
					}
				}

			} else if (module == Module.task) {

				// 工作计划分组
				showGroup = true;
				groups = new ArrayList<Stage>();

				// The default stage goes in first. sortGroup later moves it behind any stage whose
				// sort value is below 100000.
				Stage defnewCategory = new Stage();
				defnewCategory.setSort(100000);
				defnewCategory.setName(DEFAULT_CATEGORY);
				groups.add(defnewCategory);
				List<Object> defTasks = new ArrayList<Object>();

				// Tasks without a stage or with a blank stage id go to the default list, and each
				// stage object not already in groups is added as a header.
				for (int i = 0; i < pmDataList.size(); i++) {
					Task task = (Task) pmDataList.get(i);
					if (task.getStages() == null
							|| TextUtils.isEmpty(task.getStages().getId())) {
						defTasks.add(task);
					} else {
						if (!groups.contains(task.getStages())) {
							groups.add(task.getStages());
						}
					}
				}

				// Categories are added after the stages found on tasks and are skipped when their
				// id is already present, so a stage appears once even if the task's copy and the
				// category are different objects.
				if (categorys != null && categorys.size() > 0) {
					for (Stage category : categorys) {
						// Stage has no equals, so a stage already taken from the tasks is matched
						// by id.
						boolean exist = false;
						for (Stage group : groups) {
							if (category.getId() != null && category.getId().equals(group.getId())) {
								exist = true;
							}
						}
						if (!exist) {
							groups.add(category);
						}
					}
				}
				// The sort runs before the map is built, because the map keys are the sorted
				// positions. Building the map first would attach children to the wrong headers.
				sortGroup();

				// Example: t1 with stage S2, t2 with no stage and t3 with S1, where S1 sorts 0, S2
				// sorts 1 and categories add S3 at 2. The result is keys 0→[t3], 1→[t1], 2→[], and
				// 3 (default)→[t2].
				mHashMap = new HashMap<Integer, List<Object>>();
				for (int i = 0; i < groups.size(); i++) {
					// The default bucket is recognised by its sort value, not by position, and it
					// receives the ungrouped tasks collected above.
					if (groups.get(i).getSort() == 100000) {
						defTasks = sortChild(defTasks);
						mHashMap.put(i, defTasks);
					} else {
						List<Object> tasks = new ArrayList<Object>();
						// Each stage group scans the whole input and keeps tasks whose stage id
						// equals the header's id, keeping their input order.
						for (int to = 0; to < pmDataList.size(); to++) {
							Task task = (Task) pmDataList.get(to);
							if (task.getStages() != null
									&& !TextUtils.isEmpty(task.getStages()
											.getId())) {
								if (task.getStages().getId()
										.equals(groups.get(i).getId())) {
									tasks.add(task);
								}
							}
						}
						tasks = sortChild(tasks);
						mHashMap.put(i, tasks);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reorders groups to follow categorys, carrying each matched group's children to its new
	 * index. The passed list itself becomes the group list and gets the default stage appended, so
	 * the caller's list changes too. Keys not overwritten keep the list the old map held at that
	 * index, except the old default index, which is emptied; the default stage's children move to
	 * the new last index.
	 */
	public void resertData(List<Stage> categorys) {
		if (categorys == null)
			return;

		if (groups == null || mHashMap == null)
			return;

		// Starts from a copy of the current keys that shares the same child lists. The copy is
		// null only when the map is empty, so an empty map is replaced by a new one.
		HashMap<Integer, List<Object>> memory = getNewHashMap(mHashMap);
		if (memory == null) {
			memory = new HashMap<Integer, List<Object>>();
		}
		// The old default index is emptied first. A category that matches no current group and
		// lands on that index therefore ends up with no children instead of the default tasks.
		memory.put(groups.size() - 1, new ArrayList<Object>());
		// Example: groups A, B and default with keys 0..2, and categories B, A, C. Key 0 gets B's
		// list and key 1 gets A's list. C matches nothing, so key 2 stays as the empty list put
		// above, and key 3 gets the default tasks.
		for (int i = 0; i < categorys.size(); i++) {

			int position = -1;

			for (int j = 0; j < groups.size(); j++) {
				// Ids are compared by calling equals on the category's id, so a category with a
				// null id throws NullPointerException here.
				if (categorys.get(i).getId().equals(groups.get(j).getId())) {
					position = j;
					break;
				}
			}

			if (position != -1) {
				List<Object> tasks = mHashMap.get(position);
				memory.put(i, tasks);
			}
		}
		// The default stage's children are always read from the old last index, which assumes the
		// default stage sorted last before this call.
		memory.put(categorys.size(), mHashMap.get(groups.size() - 1));
		mHashMap = memory;
		groups = new ArrayList<Stage>();
		groups = categorys;

		Stage defnewCategory = new Stage();
		defnewCategory.setSort(100000);
		defnewCategory.setName(DEFAULT_CATEGORY);
		groups.add(defnewCategory);
		notifyDataSetChanged();
	}

	/**
	 * Copies keys 0..size-1 of mHashMap into a new map, so the child lists are shared and not
	 * duplicated. It returns null when mHashMap is null or empty.
	 */
	private HashMap<Integer, List<Object>> getNewHashMap(
			HashMap<Integer, List<Object>> hashMap) {
		HashMap<Integer, List<Object>> result = new HashMap<Integer, List<Object>>();

		if (mHashMap == null || mHashMap.size() < 1)
			return null;

		for (int i = 0; i < mHashMap.size(); i++) {
			List<Object> tasks = mHashMap.get(i);
			result.put(i, tasks);
		}

		return result;
	}

	/**
	 * Resets to a single default header with no children. Grouped headers are shown only when the
	 * module is task.
	 */
	public void clearList(Module module) {
		groups = new ArrayList<Stage>();
		Stage defnewCategory = new Stage();
		defnewCategory.setSort(100000);
		defnewCategory.setName(DEFAULT_CATEGORY);
		groups.add(defnewCategory);
		mHashMap = new HashMap<Integer, List<Object>>();
		if (module == Module.task) {
			showGroup = true;
		} else {
			showGroup = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Moves a task after its stage changed, comparing the old and current stage ids. The object
	 * kept in the lists is old, which takes current's stage, and current itself is never inserted.
	 */
	public void changeTask(Task old, Task current) {

		try {

			// Both versions are needed, because old locates where the task sits now and current
			// gives its target stage.
			if (old == null || current == null) {
				return;
			}

			if (mModule != Module.task) {
				return;
			}

			// old--->有组别
			if (old.getStages() != null
					&& !TextUtils.isEmpty(old.getStages().getId())) {

				// 修改后--->有组别
				if (current.getStages() != null
						&& !TextUtils.isEmpty(current.getStages().getId())) {

					// 从原来组别删除
					int pOld = -1;
					for (int i = 0; i < groups.size(); i++) {
						if (old.getStages().getId()
								.equals(groups.get(i).getId())) {
							pOld = i;
							break;
						}
					}

					// A matching child is found by task id, not by reference, so a different
					// instance with the same id is still removed.
					if (pOld != -1) {
						List<Object> tasks = mHashMap.get(pOld);
						if (tasks != null) {
							for (int i = 0; i < tasks.size(); i++) {
								Task mO = (Task) tasks.get(i);
								if (mO.getId().equals(old.getId())) {
									tasks.remove(i);
									break;
								}
							}
						}
						mHashMap.put(pOld, tasks);
					}

					// 加入到对应组别
					int pNew = -1;
					for (int i = 0; i < groups.size(); i++) {
						if (current.getStages().getId()
								.equals(groups.get(i).getId())) {
							pNew = i;
							break;
						}
					}

					// When current's stage is not among the headers, the task has already left its
					// old group and is not reinserted.
					if (pNew != -1) {
						old.setStages(current.getStages());
						List<Object> tasks = mHashMap.get(pNew);
						if (tasks != null) {
							tasks.add(old);
							tasks = sortChild(tasks);
						} else {
							tasks = new ArrayList<Object>();
							tasks.add(old);
						}
						mHashMap.put(pNew, tasks);
					}
				} else {

					// 从原来组别删除
					int pOld = -1;
					for (int i = 0; i < groups.size(); i++) {
						if (old.getStages().getId()
								.equals(groups.get(i).getId())) {
							pOld = i;
							break;
						}
					}

					if (pOld != -1) {
						List<Object> tasks = mHashMap.get(pOld);
						if (tasks != null) {
							for (int i = 0; i < tasks.size(); i++) {
								Task mO = (Task) tasks.get(i);
								if (mO.getId().equals(old.getId())) {
									tasks.remove(i);
									break;
								}
							}
						}
						mHashMap.put(pOld, tasks);
					}

					old.setStages(current.getStages());
					// The ungrouped bucket is taken to be the last index, which matches the
					// default stage only while it sorts last.
					List<Object> records = mHashMap.get(groups.size() - 1);
					if (records != null) {
						records.add(old);
						records = sortChild(records);
					} else {
						records = new ArrayList<Object>();
						records.add(old);
					}
					mHashMap.put(groups.size() - 1, records);
				}
			} else {

				// 修改后--->有组别
				if (current.getStages() != null
						&& !TextUtils.isEmpty(current.getStages().getId())) {

					// 加入到对应组别
					int pNew = -1;
					for (int i = 0; i < groups.size(); i++) {
						if (current.getStages().getId()
								.equals(groups.get(i).getId())) {
							pNew = i;
							break;
						}
					}

					if (pNew != -1) {
						List<Object> records = mHashMap.get(groups.size() - 1);
						if (records != null && records.size() > 0) {
							for (int i = 0; i < records.size(); i++) {
								Task mO = (Task) records.get(i);
								if (mO.getId().equals(old.getId())) {
									records.remove(i);
									break;
								}
							}
						}
						mHashMap.put(groups.size() - 1, records);

						List<Object> tasks = mHashMap.get(pNew);

						old.setStages(current.getStages());
						if (tasks != null) {
							tasks.add(old);
							tasks = sortChild(tasks);
						} else {
							tasks = new ArrayList<Object>();
							tasks.add(old);
						}
						mHashMap.put(pNew, tasks);
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves one child between two positions, as needed after a drag. Both group lists must exist,
	 * and out-of-range child indexes throw, since nothing catches them. The task's own stage is
	 * left unchanged.
	 */
	public void changeTaskGroup(int pOldGroup, int pOldChild, int pOCNewGroup,
			int pOCNNewChild) {
		if (pOldGroup == -1 || pOCNewGroup == -1) {
			return;
		}
		List<Object> add = mHashMap.get(pOCNewGroup);
		List<Object> minus = mHashMap.get(pOldGroup);

		if (add == null || minus == null) {
			return;
		}

		// Example within one group: [a, b, c] with old child 0 and new child 2 becomes [b, c]
		// after the removal and then [b, c, a], because the insert index applies to the shortened
		// list.
		Object pos = minus.get(pOldChild);
		minus.remove(pOldChild);
		mHashMap.put(pOldGroup, minus);
		if (pos != null) {
			add.add(pOCNNewChild, pos);
			mHashMap.put(pOCNewGroup, add);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the stored child that has the same id as the passed object with that object. Tasks
	 * are looked up in their stage's group or in the last index, and other modules are looked up
	 * at key 0.
	 */
	@Deprecated
	public void updateItem(Object task) {

		if (task == null) {
			return;
		}

		try {
			// The module decides the cast, so passing a model of another kind throws
			// ClassCastException, which the catch below only prints.
			if (mModule == Module.task) {
				Task updata = (Task) task;
				int groupP = -1;
				if (updata.getStages() != null
						&& !TextUtils.isEmpty(updata.getStages().getId())) {
					for (int i = 0; i < groups.size(); i++) {
						if (updata.getStages().getId()
								.equals(groups.get(i).getId())) {
							groupP = i;
							break;
						}
					}
				} else {
					// A task without a stage is searched for in the last index, the ungrouped
					// bucket.
					groupP = groups.size() - 1;
				}

				if (groupP == -1) {
					return;
				}

				List<Object> tasks = mHashMap.get(groupP);
				if (tasks == null) {
					return;
				}

				// Only the first child with an equal id is replaced. If none matches, the list is
				// put back unchanged.
				for (int i = 0; i < tasks.size(); i++) {
					Task item = (Task) tasks.get(i);
					if (updata.getId().equals(item.getId())) {
						tasks.set(i, updata);
						break;
					}
				}
				mHashMap.put(groupP, tasks);
				notifyDataSetChanged();
			} else if (mModule == Module.customer) {
				Customer updata = (Customer) task;
				List<Object> customers = mHashMap.get(0);
				if (customers == null || customers.size() <= 0) {
					return;
				}

				int child = -1;

				for (int i = 0; i < customers.size(); i++) {
					Customer item = (Customer) customers.get(i);
					if (updata.getId().equals(item.getId())) {
						child = i;
						break;
					}
				}

				if (child != -1) {
					customers.set(child, updata);
					mHashMap.put(0, customers);
					notifyDataSetChanged();
				}
			} else if (mModule == Module.document) {
				EDocument updata = (EDocument) task;
				List<Object> documents = mHashMap.get(0);
				if (documents == null || documents.size() <= 0) {
					return;
				}

				int child = -1;
				for (int i = 0; i < documents.size(); i++) {
					EDocument item = (EDocument) documents.get(i);
					if (updata.getId().equals(item.getId())) {
						child = i;
						break;
					}
				}

				if (child != -1) {
					documents.set(child, updata);
					mHashMap.put(0, documents);
					notifyDataSetChanged();
				}
			} else if (mModule == Module.workflow) {
				FlowRequest updata = (FlowRequest) task;
				List<Object> workflows = mHashMap.get(0);
				if (workflows == null || workflows.size() <= 0) {
					return;
				}

				int child = -1;
				for (int i = 0; i < workflows.size(); i++) {
					FlowRequest item = (FlowRequest) workflows.get(i);
					if (updata.getId().equals(item.getId())) {
						child = i;
						break;
					}
				}

				if (child != -1) {
					workflows.set(child, updata);
					mHashMap.put(0, workflows);
					notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a task to the group of its stage, or to the last index when it has none. A task whose
	 * stage id matches no header is dropped, but the list still refreshes.
	 */
	public void addItem(Task addTask) {

		try {
			if (addTask == null) {
				return;
			}

			// Nothing can be placed before setDataList or clearList has built the headers and the
			// map.
			if (mHashMap == null || groups == null) {
				return;
			}

			if (mModule != Module.task) {
				return;
			}

			int groupP = -1;
			if (addTask.getStages() != null
					&& !TextUtils.isEmpty(addTask.getStages().getId())) {
				for (int i = 0; i < groups.size(); i++) {
					if (addTask.getStages().getId()
							.equals(groups.get(i).getId())) {
						groupP = i;
						break;
					}
				}
			} else {
				groupP = groups.size() - 1;
			}

			// A group whose list is still null, for example one just added by addGroups, gets a
			// new list holding only this task.
			if (groupP != -1) {
				List<Object> tasks = mHashMap.get(groupP);
				if (tasks != null) {
					tasks.add(addTask);
					tasks = sortChild(tasks);
				} else {
					tasks = new ArrayList<Object>();
					tasks.add(addTask);
				}
				mHashMap.put(groupP, tasks);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变分组后，更新条目
	 * 
	 * @param addTask
	 *            条目
	 * @param current
	 *            条目当前所在分组
	 */
	public void addItem(Object addTask, Stage current) {
		if (addTask == null) {
			return;
		}

		try {
			// 任务
			if (mModule == Module.task) {
				Task itemTask = (Task) addTask;
				Stage mStages = itemTask.getStages();
				int groupP = -1;
				// A blank or missing stage means the task is looked for in the last index, the
				// ungrouped bucket.
				if (mStages != null && !TextUtils.isEmpty(mStages.getId())) {
					for (int i = 0; i < groups.size(); i++) {
						if (mStages.getId().equals(groups.get(i).getId())) {
							groupP = i;
							break;
						}
					}
				} else {
					groupP = groups.size() - 1;
				}
				if (groupP != -1) {
					List<Object> tasks = mHashMap.get(groupP);
					if (tasks != null) {
						for (int i = 0; i < tasks.size(); i++) {
							Task mTask = (Task) tasks.get(i);
							if (mTask.getId().equals(itemTask.getId())) {
								tasks.remove(i);
								break;
							}
						}
						mHashMap.put(groupP, tasks);
					}
				}

				int currentGroupP = -1;
				// A null target stage or one with a blank id sends the task to the last index.
				if (current != null && !TextUtils.isEmpty(current.getId())) {
					for (int i = 0; i < groups.size(); i++) {
						if (current.getId().equals(groups.get(i).getId())) {
							currentGroupP = i;
							break;
						}
					}
				} else {
					currentGroupP = groups.size() - 1;
				}
				if (currentGroupP != -1) {
					List<Object> tasks = mHashMap.get(currentGroupP);
					// The stage is set before the task is inserted, so later lookups by stage find
					// it in the group it was just put into.
					itemTask.setStages(current);
					if (tasks != null) {
						tasks.add(itemTask);
						tasks = sortChild(tasks);
					} else {
						tasks = new ArrayList<Object>();
						tasks.add(itemTask);
					}
					mHashMap.put(currentGroupP, tasks);
				}
				notifyDataSetChanged();
			}
			// 业务机会、客户、文档、工作流
			else if (mModule == Module.customer || mModule == Module.document
					|| mModule == Module.workflow
					|| mModule == Module.saleChance) {
				int groupP = 0;
				List<Object> tasks = mHashMap.get(groupP);
				if (tasks == null) {
					tasks = new ArrayList<Object>();
				}
				tasks.add(addTask);
				// The grid reads mDocumentList, so a new document is appended there as well to
				// show up as a cell.
				if (mModule == Module.document) {
					mDocumentList.add((EDocument) addTask);
				}
				mHashMap.put(groupP, tasks);
				notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes one child. Tasks are matched by id inside their stage's group, and the other modules
	 * use List.remove with the object's equals at key 0.
	 */
	@Deprecated
	public void removeItem(Object delTask) {
		if (delTask == null) {
			return;
		}

		try {
			if (mModule == Module.task) {
				Task delItem = (Task) delTask;
				int groupP = -1;
				if (delItem.getStages() != null
						&& !TextUtils.isEmpty(delItem.getStages().getId())) {
					for (int i = 0; i < groups.size(); i++) {
						if (delItem.getStages().getId()
								.equals(groups.get(i).getId())) {
							groupP = i;
							break;
						}
					}
				} else {
					groupP = groups.size() - 1;
				}

				if (groupP != -1) {
					List<Object> tasks = mHashMap.get(groupP);
					if (tasks == null) {
						return;
					}

					for (int i = 0; i < tasks.size(); i++) {
						Task t = (Task) tasks.get(i);
						if (delItem.getId().equals(t.getId())) {
							tasks.remove(i);
							break;
						}
					}
					mHashMap.put(groupP, tasks);
					notifyDataSetChanged();
				}
			} else if (mModule == Module.customer
					|| mModule == Module.document
					|| mModule == Module.workflow
					|| mModule == Module.saleChance) {
				int groupP = 0;
				List<Object> tasks = mHashMap.get(groupP);
				if (tasks == null) {
					return;
				}
				// Unlike the task branch, this match uses equals on the whole object rather than
				// the id.
				tasks.remove(delTask);
				if (mModule == Module.document) {
					// The document is also removed from the grid's copy so the cell count falls
					// with the list.
					mDocumentList.remove(delTask);
				}
				mHashMap.put(groupP, tasks);
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders headers by ascending sort value. Collections.sort is stable, so stages with equal
	 * sort values keep the order they were added in.
	 */
	private void sortGroup() {
		if (groups != null && groups.size() > 0) {
			Collections.sort(groups, new Comparator<Stage>() {
				@Override
				public int compare(Stage arg0, Stage arg1) {
					if (arg0.getSort() > arg1.getSort()) {
						return 1;
					} else if (arg0.getSort() < arg1.getSort()) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}
	}

	private List<Object> sortChild(List<Object> record) {
		if (record == null || record.size() <= 0
				|| mModule != Module.document) {
			return record;
		}

		return record;
	}

	/**
	 * Receives row menu clicks, group header clicks and swipe events. While it is null, those
	 * events are ignored.
	 */
	private ItemMenuClickListener onMenuClickListener;

	/**
	 * One listener is shared by every row and only forwards the events to onMenuClickListener.
	 * fillValues removes it before adding it, so a recycled row never has it registered twice.
	 */
	private final com.daimajia.swipe.SwipeLayout.SwipeListener mRowSwipeListener = new com.daimajia.swipe.SwipeLayout.SwipeListener() {
		@Override
		public void onStartOpen(SwipeLayout swipeLayout) {
			if (onMenuClickListener != null) {
				onMenuClickListener.onSwipeStartOpen();
			}
		}

		@Override
		public void onStartClose(SwipeLayout swipeLayout) {
			if (onMenuClickListener != null) {
				onMenuClickListener.onSwipeStartClose();
			}

		}

		@Override
		public void onOpen(SwipeLayout swipeLayout) {
		}

		@Override
		public void onClose(SwipeLayout swipeLayout) {
		}

		// Fires repeatedly while a row is dragged, and the offsets are not forwarded.
		@Override
		public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
			if (onMenuClickListener != null) {
				onMenuClickListener.onSwipeUpdate();
			}
		}

		@Override
		public void onHandRelease(SwipeLayout swipeLayout,
				float v, float v1) {
			if (onMenuClickListener != null) {
				onMenuClickListener.onHandlerRelease();
			}
		}
	};

	public void setOnItemMenuClickListener(
			ItemMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	/**
	 * Returns null when the group has no list or an empty list, and throws when the child index is
	 * past the end of an existing list.
	 */
	@Override
	public Object getChild(int pmGroupPosition, int pmChildPosition) {
		if (mHashMap == null || mHashMap.size() < 1
				|| mHashMap.get(pmGroupPosition) == null
				|| mHashMap.get(pmGroupPosition).size() < 1)
			return null;
		return mHashMap.get(pmGroupPosition).get(pmChildPosition);
	}

	/**
	 * Inflates a fresh child row. Calendar rows cannot be swiped, and every other module opens its
	 * menu from the right edge.
	 */
	@Override
	public View generateView(int position, int childPosition,
			ViewGroup pmParent) {
		final View v = mInflater.inflate(R.layout.list_allitem_child, pmParent,
				false);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(childPosition));
		if (mModule == Module.calendar) {
			swipeLayout.setSwipeEnabled(false);
		} else {
			swipeLayout.setSwipeEnabled(true);
		}
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		return v;
	}

	/**
	 * 获得指定组的子项数
	 * 
	 * @return 子项数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (mModule == Module.document && mDocumentType == 1) {
			if (mDocumentList == null || mDocumentList.size() == 0) {
				return 0;
			}
			if (mDocumentList.size() <= 3) {
				return 1;
			} else if (mDocumentList.size() % 3 == 0) {
				return mDocumentList.size() / 3;
			} else if (mDocumentList.size() % 3 != 0) {
				return mDocumentList.size() / 3 + 1;
			}
		} else {
			// Otherwise it returns the size of the group's list, with a missing or empty list
			// counting as zero.
			if (mHashMap == null || mHashMap.size() < 1
					|| mHashMap.get(groupPosition) == null
					|| mHashMap.get(groupPosition).size() < 1)
				return 0;
			return mHashMap.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int pmGroupPosition) {
		if (groups == null || groups.size() < 1)
			return null;
		return groups.get(pmGroupPosition);
	}

	/**
	 * Ungrouped modules report one group even before any data is set, so getChildrenCount(0) is
	 * still asked and returns zero.
	 */
	@Override
	public int getGroupCount() {
		if (showGroup) {
			if (groups == null || groups.size() < 1)
				return 0;
			return groups.size();
		} else {
			return 1;
		}

	}

	/**
	 * Group rows are inflated anew on every call and the recycled view is not reused. The grouped
	 * header shows the stage name and a child count and wires the edit and expand clicks.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup pmParent) {

		if (showGroup) {
			// Closed over by the click handlers below, so a click reports the stage that was bound
			// to this header.
			final Stage category = groups.get(groupPosition);
			final GroupViewHolder groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_worktarget_item_group, pmParent, false);
			groupViewHolder.groupAddNew = (ImageView) convertView
					.findViewById(R.id.iv_edit);
			groupViewHolder.groupTitle = (TextView) convertView
					.findViewById(R.id.tv_group_text);
			groupViewHolder.groupAdd = (TextView) convertView
					.findViewById(R.id.tv_edit);
			groupViewHolder.groupLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_group);
			convertView.setTag(groupViewHolder);
			groupViewHolder.groupAdd.setVisibility(View.GONE);
			groupViewHolder.groupAddNew.setVisibility(View.VISIBLE);
			if (category != null) {
				String count = "";
				// The label is the stage name followed by the child count, for example a group
				// holding three tasks gets "(3)" appended.
				if (mHashMap == null || mHashMap.get(groupPosition) == null) {
					count = "(0)";
				} else {
					count = "(" + mHashMap.get(groupPosition).size() + ")";
				}
				groupViewHolder.groupTitle.setText(category.getName() + count);
				// A stage with an empty id, such as the default stage, shows the text button
				// instead of the edit icon.
				if (TextUtils.isEmpty(category.getId())) {
					groupViewHolder.groupAdd.setVisibility(View.VISIBLE);
					groupViewHolder.groupAddNew.setVisibility(View.GONE);
				}
			}

			// A mainline that forbids base-info edits hides both controls, overriding the choice
			// made above.
			if (mMainline != null && !mMainline.canEditBaseInfo()) {
				groupViewHolder.groupAddNew.setVisibility(View.GONE);
				groupViewHolder.groupAdd.setVisibility(View.GONE);
			}

			groupViewHolder.groupAddNew
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View pmV) {
							if (onMenuClickListener != null) {
								onMenuClickListener.onGroupEditClick(category,
										pmV);
							}
						}
					});
			groupViewHolder.groupAdd
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View pmV) {
							if (onMenuClickListener != null) {
								onMenuClickListener.onGroupEditClick(category);
							}
						}
					});
			groupViewHolder.groupLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View pmV) {
							// Expansion is left to the listener, which gets the position and
							// whether the group was expanded when bound.
							if (onMenuClickListener != null) {
								onMenuClickListener.onGroupLayoutClick(
										groupPosition, isExpanded);
							}
						}
					});
			return convertView;
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_commonlist_group, pmParent, false);
		}
		return convertView;
	}

	/**
	 * Ids are positions and hasStableIds returns false, so the list cannot track a child across
	 * data changes by id.
	 */
	@Override
	public long getChildId(int pmGroupPosition, int pmChildPosition) {
		return pmChildPosition;
	}

	@Override
	public long getGroupId(int pmGroupPosition) {
		return pmGroupPosition;
	}

	/**
	 * Every row uses the same swipe container id whatever the position.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {

		return R.id.swipe;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int pmGroupPosition, int pmChildPosition) {
		return true;
	}

	/**
	 * Holds the header's four views, and each holder is attached as the view's tag.
	 */
	public static class GroupViewHolder {
		public ImageView groupAddNew;
		public TextView groupTitle;
		public RelativeLayout groupLayout;
		public TextView groupAdd;
	}

	/**
	 * Menu 1, 2 and 3 fire from the right1, right2 and right3 views of a row, together with the
	 * bound item, the pressed view, the row view and the module. The two onGroupEditClick
	 * overloads come from the edit icon, which passes its view, and from the text button, which
	 * passes no view.
	 */
	public interface ItemMenuClickListener {
		public void onMenu1Click(Object target, View v, View item,
				Module module);

		public void onMenu2Click(Object target, View v, View item,
				Module module);

		public void onMenu3Click(Object target, View v, View item,
				Module module);

		public void onGroupEditClick(Stage group);

		public void onGroupEditClick(Stage group, View v);

		public void onGroupLayoutClick(int groupPosition, boolean isExpanded);

		public void onSwipeStartOpen();

		public void onSwipeStartClose();

		public void onSwipeUpdate();

		public void onHandlerRelease();
	}

	// =======================文档分格显示实现============================/

	private List<EDocument> mDocumentList = new ArrayList<EDocument>();
	/**
	 * Public and also set through setOnTargetClickImp. The grid cell handlers read it at click
	 * time.
	 */
	public OnTargetClickImp mOnTargetClickImp;

	/**
	 * Receives a tap on a document cell and the three long-press choices: watch or unwatch, share,
	 * and the chat-app share.
	 */
	public interface OnTargetClickImp {
		void onClickDocument(EDocument document);

		void onWatchDocument(EDocument document);

		void onShateDocument(EDocument document);

		void onWechatDocument(EDocument o);
	}

	/**
	 * Grid mode always inflates a new row and fills it. Other modes compute a flat position from
	 * the group and child indexes that the base class's swipe item manager uses to track each
	 * row's open state.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, android.view.ViewGroup parent) {

		if (mModule == Module.document && mDocumentType == 1) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.target_document_grid_item, null);
			fillValues(groupPosition, childPosition, convertView);
		} else {

			// Recycled rows are reused only when mDocumentType is nonzero, and otherwise every
			// call builds a fresh row.
			if (convertView != null && mDocumentType != 0) {
				int position;
				// The flat position adds the children of the earlier groups plus one. For example,
				// with groups of 3 and 2 children, child 1 of group 1 gets 1 + 3 + 1 = 5.
				if (groupPosition > 0) {
					int count = 0;
					for (int i = 0; i < groupPosition; i++) {
						count += getChildrenCount(i);
					}
					position = childPosition + count + 1;
				} else if (groupPosition == 0) {
					position = childPosition;
				} else {
					position = 0;
				}

				mItemManger.updateConvertView(convertView, position);
			} else {
				convertView = generateView(groupPosition, childPosition, parent);
				int position;
				if (groupPosition > 0) {
					int count = 0;
					for (int i = 0; i < groupPosition; i++) {
						count += getChildrenCount(i);
					}
					position = childPosition + count + 1;
				} else if (groupPosition == 0) {
					position = childPosition;
				} else {
					position = 0;
				}
				mItemManger.initialize(convertView, position);
			}

			// A row hidden earlier is shown again before binding.
			if (convertView.getVisibility() != View.VISIBLE) {
				convertView.setVisibility(View.VISIBLE);
			}

			fillValues(groupPosition, childPosition, convertView);
		}

		return convertView;
	}

	/**
	 * Binds one grid cell and wires its gestures. The handlers are attached before the null check,
	 * so a null document still gets click listeners that pass null on.
	 */
	private void setData(ImageView mImageView, TextView mTextView,
			final EDocument mDocument) {

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTargetClickImp != null) {
					mOnTargetClickImp.onClickDocument(mDocument);
				}
			}
		});

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press builds a three-item dialog. The first item reads as unwatch or
				// watch depending on the current watch state, but both report through
				// onWatchDocument.
				final String title = mContext.getResources().getString(
						R.string.picture_prompt);
				final EDocument document = mDocument;
				String[] items;
				if (document.isWatched()) {
					items = new String[] {
							mContext.getResources()
									.getString(R.string.str_cancel_watch),
							mContext.getResources().getString(
									R.string.share_seletor),
							mContext.getResources().getString(
									R.string.nav_wechat) };
				} else {
					items = new String[] {
							mContext.getResources().getString(R.string.watch),
							mContext.getResources().getString(
									R.string.share_seletor),
							mContext.getResources().getString(
									R.string.nav_wechat) };
				}
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
						.setTitle(title)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The indexes follow the items array order: 0 is watch or unwatch,
								// 1 is share and 2 is the chat-app share.
								switch (which) {
								case 0:
									if (mOnTargetClickImp != null) {
										mOnTargetClickImp
												.onWatchDocument(document);
									}
									break;
								case 1:
									if (mOnTargetClickImp != null) {
										mOnTargetClickImp
												.onShateDocument(document);
									}
									break;
								case 2:
									if (mOnTargetClickImp != null) {
										mOnTargetClickImp
												.onWechatDocument(document);
									}
									break;
								}
							}
						}).create();
				alertDialog.show();
				// This is called after show, which the Dialog API permits, so a tap outside the
				// dialog dismisses it.
				alertDialog.setCanceledOnTouchOutside(true);
				// Returning true consumes the long press, so the click listener does not also run
				// when the finger lifts.
				return true;
			}
		});

		if (mDocument == null) {
			return;
		}

		// The icon is chosen by the type string, and unknown types get the generic icon. A null
		// type throws here, because equals is called on it.
		if (mDocument.getType().equals("txt")) {
			mImageView.setImageResource(R.drawable.target_document_txt);
		} else if (mDocument.getType().equals("video")) {
			mImageView.setImageResource(R.drawable.target_document_video);
		} else if (mDocument.getType().equals("pdf")) {
			mImageView.setImageResource(R.drawable.target_document_pdf);
		} else if (mDocument.getType().equals("audio")) {
			mImageView.setImageResource(R.drawable.target_document_audio);
		} else if (mDocument.getType().equals("image")) {
			mImageView.setImageResource(R.drawable.target_document_image);
		} else if (mDocument.getType().equals("html")) {
			mImageView.setImageResource(R.drawable.target_document_html);
		} else if (mDocument.getType().equals("office")) {
			mImageView.setImageResource(R.drawable.target_document_office);
		} else {
			mImageView.setImageResource(R.drawable.target_document_other);
		}
		mTextView.setText(mDocument.getName());
	}

	/**
	 * In grid mode, childPosition is a row index and the row shows documents 3r, 3r+1 and 3r+2.
	 * Otherwise it binds one item from the map for the current module and wires the three swipe
	 * menu actions.
	 */
	@Override
	public void fillValues(final int groupPosition, final int childPosition,
			final View itemView) {

		if (mModule == Module.document && mDocumentType == 1) {
			LinearLayout mColumn1Linearlayout = (LinearLayout) itemView
					.findViewById(R.id.linearLayout01);
			LinearLayout mColumn2Linearlayout = (LinearLayout) itemView
					.findViewById(R.id.linearLayout02);
			LinearLayout mColumn3Linearlayout = (LinearLayout) itemView
					.findViewById(R.id.linearLayout03);
			ImageView mColumn1ImageView = (ImageView) itemView
					.findViewById(R.id.image_view_01);
			ImageView mColumn2ImageView = (ImageView) itemView
					.findViewById(R.id.image_view_02);
			ImageView mColumn3ImageView = (ImageView) itemView
					.findViewById(R.id.image_view_03);

			TextView mLine1TextView = (TextView) itemView
					.findViewById(R.id.name1);
			TextView mLine2TextView = (TextView) itemView
					.findViewById(R.id.name2);
			TextView mLine3TextView = (TextView) itemView
					.findViewById(R.id.name3);

			// The branch is chosen by the remainder of the total document count after dividing by
			// three, which tells whether the last row is full.
			if (mDocumentList == null || mDocumentList.size() == 0) {
				return;
			} else if (mDocumentList.size() % 3 == 0) {
				// 3,6,9,12
				EDocument mColumn1itItem = mDocumentList.get(childPosition * 3);
				EDocument mColumn2itItem = mDocumentList
						.get(childPosition * 3 + 1);
				EDocument mColumn3itItem = mDocumentList
						.get(childPosition * 3 + 2);

				mColumn1Linearlayout.setVisibility(View.VISIBLE);
				mColumn2Linearlayout.setVisibility(View.VISIBLE);
				mColumn3Linearlayout.setVisibility(View.VISIBLE);

				setData(mColumn1ImageView, mLine1TextView, mColumn1itItem);
				setData(mColumn2ImageView, mLine2TextView, mColumn2itItem);
				setData(mColumn3ImageView, mLine3TextView, mColumn3itItem);
			} else if (mDocumentList.size() % 3 == 1) {
				// 4,7,10
				if (childPosition * 3 + 1 < mDocumentList.size()) {
					EDocument mColumn1itItem = mDocumentList
							.get(childPosition * 3);
					EDocument mColumn2itItem = mDocumentList
							.get(childPosition * 3 + 1);
					EDocument mColumn3itItem = mDocumentList
							.get(childPosition * 3 + 2);

					mColumn1Linearlayout.setVisibility(View.VISIBLE);
					mColumn2Linearlayout.setVisibility(View.VISIBLE);
					mColumn3Linearlayout.setVisibility(View.VISIBLE);

					setData(mColumn1ImageView, mLine1TextView, mColumn1itItem);
					setData(mColumn2ImageView, mLine2TextView, mColumn2itItem);
					setData(mColumn3ImageView, mLine3TextView, mColumn3itItem);
				} else if (childPosition * 3 + 1 == mDocumentList.size()) {
					EDocument mColumn1itItem = mDocumentList
							.get(childPosition * 3);
					mColumn1Linearlayout.setVisibility(View.VISIBLE);
					mColumn2Linearlayout.setVisibility(View.INVISIBLE);
					mColumn3Linearlayout.setVisibility(View.INVISIBLE);
					setData(mColumn1ImageView, mLine1TextView, mColumn1itItem);
				}
			} else if (mDocumentList.size() % 3 == 2) {
				// 5,8,11
				if (childPosition * 3 + 2 < mDocumentList.size()) {
					EDocument mColumn1itItem = mDocumentList
							.get(childPosition * 3);
					EDocument mColumn2itItem = mDocumentList
							.get(childPosition * 3 + 1);
					EDocument mColumn3itItem = mDocumentList
							.get(childPosition * 3 + 2);

					mColumn1Linearlayout.setVisibility(View.VISIBLE);
					mColumn2Linearlayout.setVisibility(View.VISIBLE);
					mColumn3Linearlayout.setVisibility(View.VISIBLE);

					setData(mColumn1ImageView, mLine1TextView, mColumn1itItem);
					setData(mColumn2ImageView, mLine2TextView, mColumn2itItem);
					setData(mColumn3ImageView, mLine3TextView, mColumn3itItem);

				} else if (childPosition * 3 + 2 == mDocumentList.size()) {
					EDocument mColumn1itItem = mDocumentList
							.get(childPosition * 3);
					EDocument mColumn2itItem = mDocumentList
							.get(childPosition * 3 + 1);
					mColumn1Linearlayout.setVisibility(View.VISIBLE);
					mColumn2Linearlayout.setVisibility(View.VISIBLE);
					mColumn3Linearlayout.setVisibility(View.INVISIBLE);
					setData(mColumn1ImageView, mLine1TextView, mColumn1itItem);
					setData(mColumn2ImageView, mLine2TextView, mColumn2itItem);
				}
			}
			// Grid rows never reach the single-item binding below.
			return;
		}
		// =======================文档分格显示实现============================/

		final Object task = mHashMap.get(groupPosition).get(childPosition);

		TextView mShate = (TextView) itemView.findViewById(R.id.right1);
		TextView mFollow = (TextView) itemView.findViewById(R.id.right2);
		TextView mDelete = (TextView) itemView.findViewById(R.id.right3);

		TextView mProgressTxt = (TextView) itemView
				.findViewById(R.id.list_allitem_progress);
		TextView mManagerName = (TextView) itemView
				.findViewById(R.id.tv_manager);
		TextView mTaskSernum = (TextView) itemView
				.findViewById(R.id.tv_tail_number);
		TextView mName = (TextView) itemView.findViewById(R.id.tv_title);
		TextView mDesc = (TextView) itemView.findViewById(R.id.tv_subtitle);
		TextView mTime = (TextView) itemView.findViewById(R.id.tv_date);
		FrescoView mManagerIcon = (FrescoView) itemView
				.findViewById(R.id.iv_user);
		View mTips = itemView.findViewById(R.id.status_flag);
		View line = itemView.findViewById(R.id.line);
		View lineNoMargin = itemView.findViewById(R.id.line_no_margin);
		SwipeLayout swipeLayout = (SwipeLayout) itemView
				.findViewById(getSwipeLayoutResourceId(childPosition));
		// The row may be recycled, so the shared listener is removed first to keep it registered
		// only once.
		swipeLayout.removeSwipeListener(mRowSwipeListener);
		swipeLayout.addSwipeListener(mRowSwipeListener);

		// The status flag is reset to transparent on each bind. Each branch then sets the unread
		// colour after the new-comment colour, so an item with both flags shows the unread colour.
		mTips.setVisibility(View.VISIBLE);
		mTips.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		mName.setTextColor(mContext.getResources().getColor(
				R.color.common_text_title));

		// The last task in a group shows the full-width divider, and every other row shows the
		// inset one.
		if (childPosition == getChildrenCount(groupPosition) - 1
				&& mModule == Module.task) {
			lineNoMargin.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			lineNoMargin.setVisibility(View.GONE);
		}

		/***
		 * 工作计划
		 */
		if (mModule == Module.task) {

			// Only task rows show the drag handle.
			ImageView mDragAble = (ImageView) itemView
					.findViewById(R.id.iv_drag);
			mDragAble.setVisibility(View.VISIBLE);

			mShate.setBackgroundResource(R.color.swipe_menu_color_1);
			mFollow.setBackgroundResource(R.color.swipe_menu_color_3);
			mDelete.setBackgroundResource(R.color.swipe_menu_color_2);

			Task t = null;
			t = (Task) task;

			if (t != null && t.getManager() != null
					&& !TextUtils.isEmpty(t.getManager().getUsername())) {
				mManagerName.setText(t.getManager().getUsername());
				mManagerName.setVisibility(View.VISIBLE);
			} else {
				mManagerName.setText("");
				mManagerName.setVisibility(View.GONE);
			}

			if (t != null) {
				if (mSernumMap != null
						&& !TextUtils.isEmpty(mSernumMap.get(t.getId()))) {
					mTaskSernum.setVisibility(View.VISIBLE);
					mTaskSernum.setText(mSernumMap.get(t.getId()));
				} else {
					mTaskSernum.setVisibility(View.GONE);
				}
			}

			mDesc.setText("");
			if (t != null) {
				mTime.setText(Utility.getMonthDayDisplay(t.getDueDate()));
			}
			if (t != null) {
				FrescoView.displayUserAvatarP3(mManagerIcon, t.getManager());

				if (t.isNewConment()) {
					mTips.setBackgroundColor(mContext.getResources().getColor(
							R.color.common_newresponse_status));
				}

				if (t.isUnread()) {
					mTips.setBackgroundColor(mContext.getResources().getColor(
							R.color.common_unread_status));
				}

				mName.setText(t.getName());

				if (t.isWatched()) {
					mDelete.setText(R.string.nav_follow_cancel);
				} else {
					mDelete.setText(R.string.follow);
				}

				if (t.isFinished()) {
					mFollow.setText(R.string.unfinish);
					// setFlags replaces all paint flags, so the unfinished branch sets
					// DEV_KERN_TEXT_FLAG on its own to clear a strike-through left on a recycled
					// row.
					mName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					mName.getPaint().setAntiAlias(true);
					mName.setTextColor(mContext.getResources().getColor(
							R.color.common_text_content));
				} else {
					mFollow.setText(R.string.finish);
					mName.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
					mName.getPaint().setAntiAlias(true);
					mName.setTextColor(mContext.getResources().getColor(
							R.color.common_text_title));
				}
				// For tasks, the first menu deletes, the second toggles finished, and the third
				// toggles follow. The first two are shown only when the task's edit rights allow
				// them.
				mShate.setText(R.string.delete);
				if (t.canEditBaseInfo()) {
					mFollow.setVisibility(View.VISIBLE);
				} else {
					mFollow.setVisibility(View.GONE);
				}

				if (t.canEditAll()) {
					mShate.setVisibility(View.VISIBLE);
				} else {
					mShate.setVisibility(View.GONE);
				}

				// The priority colour is applied after the finished colour, so high and urgency
				// override it. Normal reapplies the finished or unfinished colour, and any other
				// value keeps the colour already set.
				if (t.getPriority() != null) {
					if ("high".equals(t.getPriority())) {
						mName.setTextColor(Color.parseColor("#f1932e"));
					} else if ("urgency".equals(t.getPriority())) {
						mName.setTextColor(Color.parseColor("#c91620"));
					} else if ("normal".equals(t.getPriority())) {
						if (t.isFinished()) {
							mName.setTextColor(mContext.getResources()
									.getColor(R.color.common_text_content));
						} else {
							mName.setTextColor(mContext.getResources()
									.getColor(R.color.common_text_title));
						}
					}
				}
			}
			// This runs outside the null checks above, so a null item throws here.
			if (!TextUtils.isEmpty(t.getProgress())) {
				try {
					double progress = Double.parseDouble(t.getProgress());
					// Progress is a fraction scaled to a percentage. BigDecimal.valueOf uses the
					// double's decimal string, so "0.29" gives exactly 29, whereas 0.29 * 100 in
					// double arithmetic is just under 29 and would truncate to 28.
					int intP = BigDecimal.valueOf(progress).multiply(BigDecimal.valueOf(100)).intValue();
					// 100 shows in the finished colour, 0 hides the label, and any other result,
					// including values above 100, shows in the unfinished colour.
					if (intP == 100) {
						mProgressTxt.setVisibility(View.VISIBLE);
						mProgressTxt.setText(intP + "%");
						mProgressTxt.setTextColor(mContext.getResources()
								.getColor(R.color.task_item_finished_color));
					} else if (intP == 0) {
						mProgressTxt.setVisibility(View.GONE);
					} else {
						mProgressTxt.setVisibility(View.VISIBLE);
						mProgressTxt.setText(intP + "%");
						mProgressTxt.setTextColor(mContext.getResources()
								.getColor(R.color.task_item_unfinished_color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mProgressTxt.setVisibility(View.GONE);
			}
		}

		/***
		 * 业务机会
		 */
		else if (mModule == Module.saleChance) {

			mShate.setBackgroundResource(R.color.swipe_menu_color_4);
			mFollow.setBackgroundResource(R.color.swipe_menu_color_3);
			mDelete.setBackgroundResource(R.color.swipe_menu_color_2);

			mManagerName.setVisibility(View.VISIBLE);

			BusinessVo t = (BusinessVo) task;
			if (t != null && t.isNewConment()) {
				mTips.setBackgroundColor(mContext.getResources().getColor(
						R.color.common_newresponse_status));
			}

			if (t != null && t.isUnread()) {
				mTips.setBackgroundColor(mContext.getResources().getColor(
						R.color.common_unread_status));
			}

			if (t != null && t.getManager() != null
					&& !TextUtils.isEmpty(t.getManager().getName())) {
				mManagerName.setText(t.getManager().getName());
			} else {
				mManagerName.setText("");
			}

			// This second naming overwrites the one just set, so the label ends up with the
			// manager's username, or the unknown-user string when there is no manager.
			EmployeeInfo manager = t != null ? t.getManager() : null;
			String tempName = manager == null ? mContext.getResources()
					.getString(R.string.select_user_unknow) : manager
					.getUsername();
			FrescoView.displayUserAvatarP3(mManagerIcon, manager);
			mManagerName.setText(tempName);

			if (t != null) {
				mTime.setText(Utility.getMonthDayDisplay(t.getCreateTime()));
			} else {
				mTime.setText("");
			}

			if (t != null) {
				mName.setText(t.getName());
				if (t.isWatched()) {
					mDelete.setText(R.string.nav_follow_cancel);
				} else {
					mDelete.setText(R.string.follow);
				}
				mFollow.setText(R.string.share_seletor);
				mShate.setText(R.string.app_wechat_title);
			}

		}
		/***
		 * 日程
		 */
		else if (mModule == Module.calendar) {

			mShate.setBackgroundResource(R.color.swipe_menu_color_4);
			mFollow.setBackgroundResource(R.color.swipe_menu_color_3);
			mDelete.setBackgroundResource(R.color.swipe_menu_color_2);

			mManagerName.setVisibility(View.VISIBLE);

			Schedule t = (Schedule) task;
			if (t != null && t.isNewConment()) {
				mTips.setBackgroundColor(mContext.getResources().getColor(
						R.color.common_newresponse_status));
			}

			if (t != null && t.isUnread()) {
				mTips.setBackgroundColor(mContext.getResources().getColor(
						R.color.common_unread_status));
			}

			if (t != null && t.getCreator() != null
					&& !TextUtils.isEmpty(t.getCreator().getName())) {
				mManagerName.setText(t.getCreator().getName());
			} else {
				mManagerName.setText("");
			}

			// As for sales chances, the creator's username, or the unknown-user string, replaces
			// the name set above.
			EmployeeInfo manager = t == null ? null : t.getCreator();
			String tempName = manager == null ? mContext.getResources()
					.getString(R.string.select_user_unknow) : manager
					.getUsername();
			FrescoView.displayUserAvatarP3(mManagerIcon, manager);
			mManagerName.setText(tempName);

			if (t != null) {
				mTime.setText(Utility.getMonthDayDisplay(t.getCreateTime()));
			} else {
				mTime.setText("");
			}

			if (t != null) {
				mName.setText(t.getName());
				if (t.isWatched()) {
					mDelete.setText(R.string.nav_follow_cancel);
				} else {
					mDelete.setText(R.string.follow);
				}
				mFollow.setText(R.string.share_seletor);
				mShate.setText(R.string.app_wechat_title);
			}
		}

		/***
		 * 客户
		 */
		else if (mModule == Module.customer) {

			mShate.setBackgroundResource(R.color.swipe_menu_color_4);
			mFollow.setBackgroundResource(R.color.swipe_menu_color_3);
			mDelete.setBackgroundResource(R.color.swipe_menu_color_2);

			mManagerName.setVisibility(View.VISIBLE);
			Customer t = (Customer) task;

			if (t != null && t.isNewConment()) {
				mTips.setBackgroundColor(mContext.getResources().getColor(
						R.color.common_newresponse_status));
			}

			if (t != null && t.isUnread()) {
				mTips.setBackgroundColor(mContext.getResources().getColor(
						R.color.common_unread_status));
			}

			if (t != null && t.getManager() != null
					&& !TextUtils.isEmpty(t.getManager().getName())) {
				mManagerName.setText(t.getManager().getName());
			} else {
				mManagerName.setText("");
			}
			// A customer row shows its status name as the subtitle and its last contact time as
			// the date.
			if (t != null && t.getStatus() != null
					&& !TextUtils.isEmpty(t.getStatus().getName())) {
				mDesc.setText(t.getStatus().getName());
			} else {
				mDesc.setText("");
			}

			if (t != null) {
				mTime.setText(Utility.getMonthDayDisplay(t.getLastContactTime()));
			} else {
				mTime.setText("");
			}

			FrescoView.displayUserAvatarP3(mManagerIcon,
					t == null ? null : t.getManager());

			if (t != null) {
				mName.setText(t.getName());
				if (t.isWatched()) {
					mDelete.setText(R.string.nav_follow_cancel);
				} else {
					mDelete.setText(R.string.follow);
				}
				mFollow.setText(R.string.share_seletor);
				mShate.setText(R.string.app_wechat_title);

				if (t.canRead()) {
					mFollow.setVisibility(View.VISIBLE);
				} else {
					mFollow.setVisibility(View.GONE);
				}
			}
		}

		/***
		 * 文档
		 */
		else if (mModule == Module.document) {

			mShate.setBackgroundResource(R.color.swipe_menu_color_4);
			mFollow.setBackgroundResource(R.color.swipe_menu_color_3);
			mDelete.setBackgroundResource(R.color.swipe_menu_color_2);

			mManagerName.setVisibility(View.VISIBLE);

			EDocument t = (EDocument) task;
			if (t != null && t.getCreator() != null
					&& !TextUtils.isEmpty(t.getCreator().getName())) {
				mManagerName.setText(t.getCreator().getName());
			} else {
				mManagerName.setText("");
			}

			if (t != null) {
				FrescoView.displayUserAvatarP3(mManagerIcon, t.getCreator());
			}

			if (t != null) {
				mName.setText(t.getName());
				mTime.setText(Utility.getMonthDayDisplay(t.getCreateTime()));
			} else {
				mTime.setText("");
			}

			// The size sentinel -1 means there is no file, which leaves the subtitle empty.
			// Otherwise the size is narrowed to int before formatting.
			long size = t != null && t.getDocFile() != null ? t.getDocFile()
					.getSize() : -1;

			if (size != -1) {
				mDesc.setText(FileUtils.getReadableFileSize((int) size));
			} else {
				mDesc.setText("");
			}

			if (t != null) {
				if (t.isNewConment()) {
					mTips.setBackgroundColor(mContext.getResources().getColor(
							R.color.common_newresponse_status));
				}

				if (t.isUnread()) {
					mTips.setBackgroundColor(mContext.getResources().getColor(
							R.color.common_unread_status));
				}

				mName.setText(t.getName());
				mShate.setText(R.string.app_wechat_title);
				if (t.isWatched()) {
					mDelete.setText(R.string.nav_follow_cancel);
				} else {
					mDelete.setText(R.string.follow);
				}
				mFollow.setText(R.string.share_seletor);

				if (t.canRead()) {
					mFollow.setVisibility(View.VISIBLE);
				} else {
					mFollow.setVisibility(View.GONE);
				}
			}
		}

		/***
		 * 工作流
		 */
		else if (mModule == Module.workflow) {

			mShate.setBackgroundResource(R.color.swipe_menu_color_4);
			mFollow.setBackgroundResource(R.color.swipe_menu_color_3);
			mDelete.setBackgroundResource(R.color.swipe_menu_color_2);
			mManagerName.setVisibility(View.VISIBLE);
			FlowRequest t = (FlowRequest) task;
			if (t != null && t.isFinished()) {
				mName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mName.setTextColor(mContext.getResources().getColor(
						R.color.common_text_content));
			} else {
				// Clearing every paint flag removes a strike-through left from a finished workflow
				// bound earlier to this recycled row.
				mName.getPaint().setFlags(0);
				mName.setTextColor(mContext.getResources().getColor(
						R.color.common_text_title));
			}

			if (t != null && t.getmForm() != null) {
				mDesc.setText(TextUtils.isEmpty(t.getmForm().getName()) ? ""
						: t.getmForm().getName());
			} else {
				mDesc.setText("");
			}

			if (t != null) {
				FrescoView.displayUserAvatarP3(mManagerIcon, t.getCreator());
			}

			if (t != null && t.getCreator() != null
					&& !TextUtils.isEmpty(t.getCreator().getName())) {
				mManagerName.setText(t.getCreator().getName());
			}

			if (t != null) {
				mTime.setText(Utility.getMonthDayDisplay(t.getCreateTime()));
			} else {
				mTime.setText("");
			}

			if (t != null) {

				if (t.isNewConment()) {
					mTips.setBackgroundColor(mContext.getResources().getColor(
							R.color.common_newresponse_status));
				}

				if (t.isUnread()) {
					mTips.setBackgroundColor(mContext.getResources().getColor(
							R.color.common_unread_status));
				}

				mName.setText(t.getName());
				if (t.isWatched()) {
					mDelete.setText(R.string.nav_follow_cancel);
				} else {
					mDelete.setText(R.string.follow);
				}
				mFollow.setText(R.string.share_seletor);
				mShate.setText(R.string.app_wechat_title);

				if (t.canRead()) {
					mFollow.setVisibility(View.VISIBLE);
				} else {
					mFollow.setVisibility(View.GONE);
				}
			}
		}

		// The item and row are captured at bind time, but mModule is read when the click happens,
		// so it reports the module that is current at that moment.
		mShate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onMenuClickListener != null) {
					onMenuClickListener.onMenu1Click(task, v, itemView,
							mModule);
				}
			}
		});

		mFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onMenuClickListener != null) {
					onMenuClickListener.onMenu2Click(task, v, itemView,
							mModule);
				}
			}
		});

		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onMenuClickListener != null) {
					onMenuClickListener.onMenu3Click(task, v, itemView,
							mModule);
				}
			}
		});
	}
}
