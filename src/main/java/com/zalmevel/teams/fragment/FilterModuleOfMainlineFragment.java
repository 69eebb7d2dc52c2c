/*
 * Shows a filter menu for one list module and reports the chosen filters to the host activity. The
 * module picks the menu rows and the action each row runs. Task and workflow menus start with a
 * "finished" toggle, then creator, tag and public-tag rows. Customer and document menus have
 * creator, tag and public-tag rows. The picker rows open selection activities for a result, and
 * onActivityResult stores the returned ids and rebuilds the rows. The OK button passes the
 * finished flag, the user ids and the merged tag ids to IFilterMainlineTagItemMenuListener, while
 * clear and clearMenu reset everything.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 带筛选的 fragment.
 */
public class FilterModuleOfMainlineFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = FilterModuleOfMainlineFragment.class
			.getSimpleName();

	/**
	 * Request codes for startActivityForResult. onActivityResult must tell the two tag pickers
	 * apart by code, because both return their ids under the same "TAG_IDS" key.
	 */
	private static final int REQUEST_CODE_HIDE_COMPLETE_TASK = 0x01;

	private static final int REQUEST_CODE_FINISH_FLOW = 0x02;

	private static final int REQUEST_CODE_MODULE_CREATOR = 0x03;

	private static final int REQUEST_CODE_TAG = 0x04;

	private static final int REQUEST_CODE_PUBLICTAG = 0x05;

	/**
	 * The host activity, cast in onAttach. onClick only reports filters to it when it is non-null.
	 */
	private IFilterMainlineTagItemMenuListener mCallback;

	private boolean isSlidingOpenFlag = false;

	/**
	 * Task and workflow "finished" toggle. initMenuList turns it into icon type 1 when true and 2
	 * when false on row 0, and the click handler keeps the adapter in step with changeItem.
	 */
	private boolean isTaskFinished = false;
	/**
	 * Current selections from the pickers. Null means nothing is chosen, so the row description
	 * stays empty and no preselection is sent to the picker. Each list is replaced whole by a
	 * picker result and set back to null by initMenuData, the clear button and clearMenu.
	 */
	private ArrayList<String> mUserIds;
	private ArrayList<String> tagIds;
	private ArrayList<String> publicTagIds;

	// mod list
	private Module listModule = Module.task;

	/**
	 * Rebuilt from scratch on every initMenuList call, so descriptions always come from the
	 * current selection fields.
	 */
	private List<FilterMenuItem> mList;
	private ListView mListView_Menu;
	private FilterMenuAdapter mMenuAdapter;

	private Button clearButton;
	private Button okButton;

	public FilterModuleOfMainlineFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Fails fast if the host activity cannot receive filter results, rather than failing
			// later when OK is pressed.
			mCallback = (IFilterMainlineTagItemMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterMainlineTagItemMenuListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation and detached from its old parent before
		// being returned again, because a view can have only one parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(
					R.layout.fragment_filter, null);
		}
		
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Finds the views and wires the buttons only while the base-class flag reports the content
		// as not yet loaded.
		if (!isContentViewLoaded)
			setupViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setupViews() {
		mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);
		
		clearButton = (Button) contentView.findViewById(R.id.btn_clear);
		okButton = (Button) contentView.findViewById(R.id.btn_ok);
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		// Runs last because initMenuData sets the adapter on mListView_Menu, which is assigned
		// just above.
		initMenuData();
	}
	
	/**
	 * Resets every selection for the new module and rebuilds the rows. It must run after
	 * setupViews, since initMenuList calls setAdapter on mListView_Menu, which is null until then.
	 */
	public void setType(Module module) {
		listModule = module;
		initMenuData();
	}

	private void initMenuData() {
		// Clears the selections before building the rows, so the new menu starts with empty
		// descriptions and an unfinished toggle.
		isTaskFinished = false;
		mUserIds = null;
		tagIds = null;
		publicTagIds = null;

		initMenuList();
		mListView_Menu.setAdapter(mMenuAdapter);

		// ListView Item Click Listener
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Runs before handling the row, and on every tap, including taps that return
				// early.
				mMenuAdapter.notifyDataSetInvalidated();

				// The position means different things per module. For example, position 1 opens
				// the tag picker for customer and document, but the creator picker for workflow
				// and task.
				switch (arg2) {
				case 0:

					// 文档模块，客户模块：选择创建人
					if (listModule == Module.customer
							|| listModule == Module.document) {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectUserActivity.class);
						intent.putExtra(
								"TITLE",
								getString(R.string.title_activity_select_user_manager)
										+ getString(R.string.title_activity_select_user_parter));
						if (mUserIds != null) {
							intent.putStringArrayListExtra(
									"USER_IDS", mUserIds);
						}

						startActivityForResult(intent,
								REQUEST_CODE_MODULE_CREATOR);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						return;
					}

					// flow：切换“已完成”
					if (listModule == Module.workflow) {
						// The workflow toggle flips the flag and updates only the adapter row,
						// with icon 1 for finished and 2 for not finished. It does not rebuild the
						// list.
						if (isTaskFinished) {
							isTaskFinished = false;
							mMenuAdapter.changeItem(0, 2);

						} else {
							isTaskFinished = true;
							mMenuAdapter.changeItem(0, 1);

						}
						return;
					}

					// task：切换“已完成”
					if (isTaskFinished) {
						isTaskFinished = false;
						mMenuAdapter.changeItem(0, 2);

					} else {
						isTaskFinished = true;
						mMenuAdapter.changeItem(0, 1);

					}

					break;
				case 1: {
					// 文档模块，客户模块 ，标签
					if (listModule == Module.customer
							|| listModule == Module.document) {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectTagsActivity.class);
						if (tagIds != null) {
							intent.putStringArrayListExtra(
									"TAG_IDS", tagIds);
						}
						// TAG_TYPE true plus TAG_TYPE_ALL marks the request as the tag picker. The
						// public-tag rows send TAG_TYPE false and no TAG_TYPE_ALL.
						intent.putExtra("TAG_TYPE", true);
						intent.putExtra("TAG_TYPE_ALL",
								true);

						startActivityForResult(intent, REQUEST_CODE_TAG);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						return;
					}

					// flow
					if (listModule == Module.workflow) {

						Intent intent = new Intent();
						intent.setClass(mContext, SelectUserActivity.class);
						intent.putExtra(
								"TITLE",
								getString(R.string.title_activity_select_user_manager)
										+ getString(R.string.title_activity_select_user_parter));
						if (mUserIds != null) {
							intent.putStringArrayListExtra(
									"USER_IDS", mUserIds);
						}

						startActivityForResult(intent,
								REQUEST_CODE_MODULE_CREATOR);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						return;
					}

					// task ,创建人
					Intent intent = new Intent();
					intent.setClass(mContext, SelectUserActivity.class);
					intent.putExtra(
							"TITLE",
							getString(R.string.title_activity_select_user_manager)
									+ getString(R.string.title_activity_select_user_parter));
					if (mUserIds != null) {
						intent.putStringArrayListExtra(
								"USER_IDS", mUserIds);
					}

					startActivityForResult(intent, REQUEST_CODE_MODULE_CREATOR);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);

					break;
				}
				case 2: {
					// 文档模块，客户模块 ，标签
					if (listModule == Module.customer
							|| listModule == Module.document) {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectTagsActivity.class);
						if (publicTagIds != null) {
							intent.putStringArrayListExtra("TAG_IDS", publicTagIds);
						}
						// Customer and document row 2 is the public-tag picker. Its result comes
						// back under REQUEST_CODE_PUBLICTAG and is stored in publicTagIds.
						intent.putExtra("TAG_TYPE", false);

						startActivityForResult(intent, REQUEST_CODE_PUBLICTAG);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						return;
					}

					// flow
					if (listModule == Module.workflow) {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectTagsActivity.class);
						if (tagIds != null) {
							intent.putStringArrayListExtra(
									"TAG_IDS", tagIds);
						}
						intent.putExtra("TAG_TYPE", true);
						intent.putExtra("TAG_TYPE_ALL",
								true);

						startActivityForResult(intent, REQUEST_CODE_TAG);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						return;
					}

					// task
					Intent intent2 = new Intent();
					intent2.setClass(mContext, SelectTagsActivity.class);
					if (tagIds != null) {
						intent2.putStringArrayListExtra(
								"TAG_IDS", tagIds);
					}
					intent2.putExtra("TAG_TYPE", true);
					intent2.putExtra("TAG_TYPE_ALL", true);

					startActivityForResult(intent2, REQUEST_CODE_TAG);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				}
				case 3: {
					// 文档模块，客户模块 ：无此项
					if (listModule == Module.customer
							|| listModule == Module.document) {
						// Customer and document menus have no fourth row, so this position does
						// nothing for them.
						return;
					}

					// flow
					if (listModule == Module.workflow) {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectTagsActivity.class);
						if (publicTagIds != null) {
							intent.putStringArrayListExtra("TAG_IDS", publicTagIds);
						}
						intent.putExtra("TAG_TYPE", false);

						startActivityForResult(intent, REQUEST_CODE_PUBLICTAG);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
						return;
					}

					// task
					Intent intent2 = new Intent();
					intent2.setClass(mContext, SelectTagsActivity.class);
					if (publicTagIds != null) {
						intent2.putStringArrayListExtra("TAG_IDS", publicTagIds);
					}
					intent2.putExtra("TAG_TYPE", false);

					startActivityForResult(intent2, REQUEST_CODE_PUBLICTAG);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				}
				default:
					break;
				}
			}
		};

		mListView_Menu.setOnItemClickListener(listener);
	}

	/**
	 * Builds one FilterMenuItem per title in the module's string array, with the array index as
	 * its id. Picker rows get a description made from the current selection, and the task and
	 * workflow toggle row gets an icon type instead.
	 */
	private void initMenuList() {
		mList = new ArrayList<FilterMenuItem>();

		if (listModule == Module.customer || listModule == Module.document) {
			String[] titles = mContext.getResources().getStringArray(
					R.array.filter_menu_mainline_items_for_doc_and_customer);

			for (int loop = 0; loop < titles.length; loop++) {
				FilterMenuItem item = new FilterMenuItem();
				item.setName(titles[loop]);
				item.setId(loop);

				// Each description starts empty and gets one name plus a trailing space per loaded
				// record. For example, users "a" and "b" give "a b ".
				String desc = "";
				switch (loop) {
				case 0:

					if (mUserIds != null) {
						EmployeeManage employeeManage = EmployeeManage
								.getInstance(mContext);

						ArrayList<EmployeeInfo> users = employeeManage
								.loadUserByIds(mUserIds);
						for (EmployeeInfo employeeInfo : users) {
							String name = employeeInfo.getUsername() + " ";
							desc += name;
						}
					}

					break;
				case 1:
					if (tagIds != null) {
						TagManage tagManage = TagManage.getInstance(mContext);

						// The tag ids are passed as one comma-joined string. For example, ids
						// ["3","7"] become "3,7".
						ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils
								.join(",", tagIds));
						for (Tag tag : tags) {
							String tagName = tag.getName() + " ";
							desc += tagName;
						}
					}

					break;
				case 2:
					if (publicTagIds != null) {
						TagManage tagManage = TagManage.getInstance(mContext);

						ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils.join(",", publicTagIds));
						for (Tag tag : tags) {
							String tagName = tag.getName() + " ";
							desc += tagName;
						}
					}
					break;
				default:
					break;
				}

				item.setDesc(desc);
				mList.add(item);
			}

		} else {

			if (listModule == Module.workflow) {
				String[] titles = mContext.getResources().getStringArray(
						R.array.filter_menu_mainline_items_for_flow);

				for (int loop = 0; loop < titles.length; loop++) {
					FilterMenuItem item = new FilterMenuItem();
					item.setName(titles[loop]);
					item.setId(loop);

					String desc = "";

					switch (loop) {
					case 0:
						// The icon type mirrors isTaskFinished using the same 1 and 2 values that
						// the click handler passes to changeItem.
						if (isTaskFinished) {
							item.setIconType(1);
						} else {
							item.setIconType(2);
						}
						break;

					case 1:

						if (mUserIds != null) {
							EmployeeManage employeeManage = EmployeeManage
									.getInstance(mContext);

							ArrayList<EmployeeInfo> users = employeeManage
									.loadUserByIds(mUserIds);
							for (EmployeeInfo employeeInfo : users) {
								String name = employeeInfo.getUsername() + " ";
								desc += name;
							}
						}
						break;

					case 2:
						if (tagIds != null) {
							TagManage tagManage = TagManage
									.getInstance(mContext);

							ArrayList<Tag> tags = tagManage
									.loadTagByIds(TextUtils.join(",", tagIds));
							for (Tag tag : tags) {
								String tagName = tag.getName() + " ";
								desc += tagName;
							}
						}
						break;

					case 3:

						if (publicTagIds != null) {
							TagManage tagManage = TagManage
									.getInstance(mContext);

							ArrayList<Tag> tags = tagManage
									.loadTagByIds(TextUtils.join(",", publicTagIds));
							for (Tag tag : tags) {
								String tagName = tag.getName() + " ";
								desc += tagName;
							}
						}
						break;

					default:
						break;
					}

					item.setDesc(desc);
					mList.add(item);
				}
			} else {

				// task
				String[] titles = mContext.getResources().getStringArray(
						R.array.filter_menu_mainline_items_for_task);

				for (int loop = 0; loop < titles.length; loop++) {
					FilterMenuItem item = new FilterMenuItem();
					item.setName(titles[loop]);
					item.setId(loop);

					String desc = "";

					switch (loop) {
					case 0:
						if (isTaskFinished) {
							item.setIconType(1);
						} else {
							item.setIconType(2);
						}
						break;

					case 1:

						if (mUserIds != null) {
							EmployeeManage employeeManage = EmployeeManage
									.getInstance(mContext);

							ArrayList<EmployeeInfo> users = employeeManage
									.loadUserByIds(mUserIds);
							for (EmployeeInfo employeeInfo : users) {
								String name = employeeInfo.getUsername() + " ";
								desc += name;
							}
						}
						break;

					case 2:
						if (tagIds != null) {
							TagManage tagManage = TagManage
									.getInstance(mContext);

							ArrayList<Tag> tags = tagManage
									.loadTagByIds(TextUtils.join(",", tagIds));
							for (Tag tag : tags) {
								String tagName = tag.getName() + " ";
								desc += tagName;
							}
						}
						break;

					case 3:

						if (publicTagIds != null) {
							TagManage tagManage = TagManage
									.getInstance(mContext);

							ArrayList<Tag> tags = tagManage
									.loadTagByIds(TextUtils.join(",", publicTagIds));
							for (Tag tag : tags) {
								String tagName = tag.getName() + " ";
								desc += tagName;
							}
						}
						break;

					default:
						break;
					}

					item.setDesc(desc);
					mList.add(item);
				}
			}
		}

		// A new adapter is created and attached on each rebuild. Code holding the old mMenuAdapter
		// would see stale rows.
		mMenuAdapter = new FilterMenuAdapter(mContext, mList);
		mListView_Menu.setAdapter(mMenuAdapter);
		mMenuAdapter.notifyDataSetChanged();
	}

	public boolean isOpened() {
		return isSlidingOpenFlag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (mCallback != null) {

				// Merges private tags first, then public tags, into one list without removing
				// duplicates. It is never null and is empty when no tags are chosen, while
				// mUserIds may still be null.
				ArrayList<String> tempArrayList = new ArrayList<String>();

				if ((tagIds != null) && (tagIds.size() > 0)) {
					tempArrayList.addAll(tagIds);
				}

				if ((publicTagIds != null) && (publicTagIds.size() > 0)) {
					tempArrayList.addAll(publicTagIds);
				}

				// Reports the current filter state without resetting it, so the menu keeps its
				// selections after OK.
				mCallback.onMainlineItemsFilter(isTaskFinished, mUserIds,
						tempArrayList);
			}
			break;

		case R.id.btn_clear:
			// Clearing rebuilds the menu but does not notify the callback. The host sees the reset
			// only on the next OK.
			isTaskFinished = false;
			mUserIds = null;
			tagIds = null;
			publicTagIds = null;

			initMenuList();

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker leaves all selections and rows unchanged. A result intent
		// without the extra stores null, which means no selection.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_FINISH_FLOW:
				break;
			case REQUEST_CODE_PUBLICTAG:
				// tag
				publicTagIds = data
						.getStringArrayListExtra("TAG_IDS");
				break;
			case REQUEST_CODE_MODULE_CREATOR:
				mUserIds = data
						.getStringArrayListExtra("USER_IDS");
				break;

			case REQUEST_CODE_TAG:
				tagIds = data
						.getStringArrayListExtra("TAG_IDS");
				break;

			default:
				break;
			}

			// Rebuilds after any OK result so the row descriptions show the newly stored ids.
			initMenuList();

		}
	}

	/**
	 * Public form of the clear button's reset for the host. Like setType, it needs the views set
	 * up, because initMenuList uses mListView_Menu.
	 */
	public void clearMenu() {
		isTaskFinished = false;
		mUserIds = null;
		tagIds = null;
		publicTagIds = null;
		
		initMenuList();
	}

}
