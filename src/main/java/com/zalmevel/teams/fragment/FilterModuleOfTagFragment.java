/*
 * Builds a filter menu whose rows depend on the current Module, and lets the user toggle a
 * finished flag or pick users and mainlines in separate activities. Four fields hold the filter
 * state: isTaskFinished, isFlowFinished, mUserIds and mainlineIds. Row taps either flip a flag in
 * place or start a picker, and onActivityResult stores what the picker returns and rebuilds the
 * rows. The OK button hands all four values to the host activity, while setType, the clear button
 * and clearMenu reset them together.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

public class FilterModuleOfTagFragment extends BaseFragment implements
		View.OnClickListener {

	private Button clearButton;
	private Button okButton;
	/**
	 * The host activity, bound in onAttach; it receives the chosen filter values when OK is
	 * tapped.
	 */
	private IFilterMainlineTagItemMenuListener mCallback;
	private boolean isSlidingOpenFlag = false;
	/**
	 * Finished toggles for the task-style and workflow menus; true shows icon type 1 on row 0,
	 * false shows icon type 2.
	 */
	private boolean isTaskFinished = false;
	private boolean isFlowFinished = false;
	private ListView mListView_Menu;
	private List<FilterMenuItem> mList;
	private FilterMenuAdapter mMenuAdapter;
	/**
	 * Null means nothing picked: the picker intent then gets no preselection extra, and the
	 * matching row's description stays empty.
	 */
	private ArrayList<String> mUserIds;
	private ArrayList<String> mainlineIds;
	private Module listModule=Module.task;// 根据不同的模块进行配置过滤条件
	/**
	 * Request codes that tell onActivityResult which picker answered and so which list to replace.
	 */
	private static final int REQUEST_CODE_MODULE_CREATOR = 3;
	private static final int REQUEST_CODE_SET_MAINLINE = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails at attach time, with a message
			// naming the activity, rather than at the first OK tap.
			mCallback = (IFilterMainlineTagItemMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterMainlineTagItemMenuListener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Reuses the cached view across view recreation; it must be detached from its old parent
		// first, because a View can have only one parent and re-adding it would throw.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_filter, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the base class reports the content as already loaded, setup is skipped so the menu
		// state and listeners are not rebuilt.
		if (isContentViewLoaded) {
			return;
		}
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

	/**
	 * Reads mListView_Menu, which initMenuData and initMenuList also use, so both rely on this
	 * having run.
	 */
	private void setupViews() {
		mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);
		clearButton = (Button) contentView.findViewById(R.id.btn_clear);
		okButton = (Button) contentView.findViewById(R.id.btn_ok);

		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		initMenuData();
	}

	//根据不同的模块进行配置过滤条件
	public void setType(Module type) {
		// Row positions mean different filters in each module, so switching module discards every
		// earlier selection and rebuilds the rows.
		listModule = type;
		initMenuData();

	}
	
	/**
	 * Clears all four filter values, rebuilds the rows and installs the click handler that maps
	 * row positions to actions.
	 */
	private void initMenuData() {
		isTaskFinished = false;
		isFlowFinished = false;
		mUserIds = null;
		mainlineIds = null;
		initMenuList();
		mListView_Menu.setAdapter(mMenuAdapter);
		AdapterView.OnItemClickListener popwinItemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				mMenuAdapter.notifyDataSetInvalidated();
				// Row layout by module: for mainline, document, customer and calendar, row 0 picks
				// users and row 1 picks mainlines; for workflow and all others, row 0 toggles
				// finished, row 1 picks users and row 2 picks mainlines.
				switch (position) {
				case 0:
					if(listModule==Module.mainline||listModule==Module.document||listModule==Module.customer||listModule==Module.calendar){
					Intent intent_filter_creator_choose = new Intent();
					intent_filter_creator_choose.setClass(mContext,
							SelectUserActivity.class);
					intent_filter_creator_choose.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
							true);
					intent_filter_creator_choose.putExtra("TITLE",
							getString(R.string.title_activity_select_user_manager)+getString(R.string.title_activity_select_user_parter));
					// Passing the current ids lets the picker show earlier choices as selected.
					if (mUserIds != null) {
						intent_filter_creator_choose.putStringArrayListExtra(
								"USER_IDS", mUserIds);

					}
					startActivityForResult(intent_filter_creator_choose,
							REQUEST_CODE_MODULE_CREATOR);
					getActivity()
							.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);}else if(listModule==Module.workflow){
										//需求的完成情况匹配
										if (isFlowFinished) {
											isFlowFinished = false;
											mMenuAdapter.changeItem(0, 2);
										} else {
											isFlowFinished = true;
											mMenuAdapter.changeItem(0, 1);
										}
										
									}else{
									// Same toggle as above but on the task flag, used for every
									// module not handled by the earlier branches.
									if (isTaskFinished) {
										isTaskFinished = false;
										mMenuAdapter.changeItem(0, 2);
									} else {
										isTaskFinished = true;
										mMenuAdapter.changeItem(0, 1);
									}
								}
					break;
				case 1:
					if(listModule==Module.mainline||listModule==Module.document||listModule==Module.customer||listModule==Module.calendar){
						Intent intent_filter_parter_choose = new Intent();
						intent_filter_parter_choose.setClass(mContext,
								SelectMainLineActivity.class);
						// mainlineIds may still be null here; the extra is put regardless.
						intent_filter_parter_choose.putStringArrayListExtra(
								"SELECTED_IDS",
								mainlineIds);
						startActivityForResult(intent_filter_parter_choose,
								REQUEST_CODE_SET_MAINLINE);
						getActivity()
								.overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
					}else if(listModule==Module.workflow){
						Intent intent_filter_creator_choose = new Intent();
						intent_filter_creator_choose.setClass(mContext,
								SelectUserActivity.class);
						intent_filter_creator_choose
								.putExtra(
										"EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
										true);
						intent_filter_creator_choose.putExtra("TITLE",getString(R.string.title_activity_select_user_manager)+getString(R.string.title_activity_select_user_parter));
						if (mUserIds != null) {
							intent_filter_creator_choose
									.putStringArrayListExtra(
											"USER_IDS",
											mUserIds);

						}
						startActivityForResult(intent_filter_creator_choose,
								REQUEST_CODE_MODULE_CREATOR);
						getActivity()
								.overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
						
					}else{
					Intent intent_filter_parter_choose = new Intent();
					intent_filter_parter_choose.setClass(mContext,
							SelectUserActivity.class);
					intent_filter_parter_choose.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
							true);
					intent_filter_parter_choose.putExtra("TITLE",
							getString(R.string.title_activity_select_user_manager)+getString(R.string.title_activity_select_user_parter));
					if (mUserIds != null) {
						intent_filter_parter_choose.putStringArrayListExtra(
								"USER_IDS", mUserIds);

					}
					startActivityForResult(intent_filter_parter_choose,
							REQUEST_CODE_MODULE_CREATOR);
					getActivity()
							.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);}
					break;
				case 2:
					// Calendar is not excluded by this test, so row 2 opens the mainline picker
					// for calendar and task-style modules; for mainline, document and customer a
					// tap on row 2 does nothing.
					if(listModule!=Module.mainline&&listModule!=Module.document&&listModule!=Module.customer&&listModule!=Module.workflow){
					Intent intent = new Intent();
					intent.setClass(mContext, SelectMainLineActivity.class);
					intent.putStringArrayListExtra(
							"SELECTED_IDS",
							mainlineIds);
					startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);}else if(listModule==Module.workflow){
								Intent intent = new Intent();
								intent.setClass(mContext, SelectMainLineActivity.class);
								intent.putStringArrayListExtra(
										"SELECTED_IDS",
										mainlineIds);
								startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
								getActivity().overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
							}
					break;
				default:
					break;
				}
			}
		};
		// The handler reads the mMenuAdapter field at tap time, so it keeps working after
		// initMenuList replaces the adapter.
		mListView_Menu.setOnItemClickListener(popwinItemListener);
	}

	/**
	 * Creates one FilterMenuItem per string in the module's array, with the index as its id, and
	 * fills selection rows with the picked names. Each name is followed by a space, so two users
	 * named A and B give the description "A B ".
	 */
	private void initMenuList() {
		mList = new ArrayList<FilterMenuItem>();
		String[] typeArray;
		if(listModule==Module.mainline||listModule==Module.document||listModule==Module.customer||listModule==Module.calendar){
			typeArray = getResources().getStringArray(R.array.filter_menu_tag_items_for_others);

			for (int i = 0; i < typeArray.length; i++) {
				FilterMenuItem menuItem = new FilterMenuItem();
				menuItem.setName(typeArray[i]);
				menuItem.setId(i);
				String desc = "";
				switch (i) {
				case 0:
					if (mUserIds != null) {
						List<EmployeeInfo> users = EmployeeManage.getInstance(
								mContext).loadUserByIds(mUserIds);
						for (EmployeeInfo user : users) {
							desc += user.getUsername() + " ";
						}
					}
					break;

				case 1:
					if (mainlineIds != null) {
						List<Mainline> mlist = MainlineManage.getInstance(
								mContext).loadMainlinesByIds(
								TextUtils.join(",", mainlineIds));
						for (Mainline mainline : mlist) {
							desc += mainline.getName() + " ";
						}
					}
					break;
				default:
					break;
				}
				menuItem.setDesc(desc);
				mList.add(menuItem);
			}
		}
		else if(listModule==Module.workflow) {
				typeArray = getResources().getStringArray(R.array.filter_menu_tag_items_for_flow);
				for (int i = 0; i < typeArray.length; i++) {
					FilterMenuItem menuItem = new FilterMenuItem();
					menuItem.setName(typeArray[i]);
					menuItem.setId(i);
					String desc = "";
					switch (i) {
					case 0:
					//需求的完成情况
						if (isFlowFinished) {
							// The icon type mirrors the flag, so the row still shows the current
							// state after the list is rebuilt.
							menuItem.setIconType(1);
						} else {
							menuItem.setIconType(2);
						}
						break;
					case 1:
					//经办人
						if (mUserIds != null) {
							List<EmployeeInfo> users = EmployeeManage.getInstance(
									mContext).loadUserByIds(mUserIds);
							for (EmployeeInfo user : users) {
								desc += user.getUsername() + " ";
							}
						}
						break;

					case 2:
						if (mainlineIds != null) {
							List<Mainline> mlist = MainlineManage.getInstance(
									mContext).loadMainlinesByIds(
											TextUtils.join(",", mainlineIds));
							for (Mainline mainline : mlist) {
								desc += mainline.getName() + " ";
							}
						}
						break;
					default:
						break;
					}
					menuItem.setDesc(desc);
					mList.add(menuItem);
				}
		}else {
		typeArray = getResources().getStringArray(R.array.filter_menu_tag_items_for_task);
		for (int i = 0; i < typeArray.length; i++) {
			FilterMenuItem menuItem = new FilterMenuItem();
			menuItem.setName(typeArray[i]);
			menuItem.setId(i);
			String desc = "";
			switch (i) {
			case 0:
				if (isTaskFinished) {
					menuItem.setIconType(1);
				} else {
					menuItem.setIconType(2);
				}
				break;
			case 1:
				if (mUserIds != null) {
					List<EmployeeInfo> users = EmployeeManage.getInstance(
							mContext).loadUserByIds(mUserIds);
					for (EmployeeInfo user : users) {
						desc += user.getUsername() + " ";
					}
				}
				break;

			case 2:
				if (mainlineIds != null) {
					List<Mainline> mlist = MainlineManage.getInstance(mContext)
							.loadMainlinesByIds(TextUtils.join(",", mainlineIds));
					for (Mainline mainline : mlist) {
						desc += mainline.getName() + " ";
					}
				}
				break;
			default:
				break;
			}
			menuItem.setDesc(desc);
			mList.add(menuItem);
		}}
		// A fresh adapter is built on every call; rebuilding is how the row text is brought up to
		// date after any state change.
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
		// Resets the same state as clearMenu. The click handler stays installed because only the
		// rows are rebuilt.
		case R.id.btn_clear:
			isTaskFinished = false;
			isFlowFinished = false;
			mUserIds = null;
			mainlineIds = null;
			initMenuList();
			break;
		case R.id.btn_ok:
			if (mCallback != null) {
				// Null lists are passed through unchanged when nothing has been picked.
				mCallback.onTagItemsFilter(isTaskFinished, isFlowFinished,mUserIds,
						mainlineIds);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the previous selection and the rows untouched.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_MODULE_CREATOR: {
			// Replaces the earlier selection entirely, and becomes null if the picker returned no
			// such extra.
			mUserIds = data
					.getStringArrayListExtra("USER_IDS");

			break;
		}
		case REQUEST_CODE_SET_MAINLINE: {
			mainlineIds = data
					.getStringArrayListExtra("SELECTED_IDS");
			break;
		}
	
		default:
			break;
		}
		// Rebuilds the rows so their descriptions show the newly picked names. This also runs for
		// unrecognised request codes that return RESULT_OK.
		initMenuList();
	}
	/**
	 * Resets the menu for callers outside the fragment without notifying the host callback. Like
	 * setType, it depends on the views having been set up.
	 */
	public void clearMenu() {
		isTaskFinished = false;
		isFlowFinished = false;
		mUserIds = null;
		mainlineIds = null;
		initMenuList();
	}
}
