/*
 * Shows a list of task filter criteria, lets the user edit each one in a separate activity for a
 * result, and hands the chosen filter to the host activity. The selections live in this fragment's
 * fields. A row click starts the editor activity, onActivityResult copies the returned extras into
 * the fields, and initMenuList rebuilds every row's summary text from them. The host must
 * implement IFilterMenuListener, and it receives the filter when OK is pressed, while Clear resets
 * the fields. setupViews must run before setDropdownType, initMenuData or initMenuList, because
 * all of them use the ListView it looks up.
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
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.activity.SelectCommentTimeActivity;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the click switch and the summary switch treat a row's position as its id: 0 comment time, 1
 * users, 2 creation date range, 3 mainlines, 4 tags, 5 include-finished toggle.
 */
public class FilterTaskFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Assigned from the host activity in onAttach; it receives the assembled filter when OK is
	 * clicked.
	 */
	private IFilterMenuListener mCallback;
	private Constants.CommentType mCommentType;
	private ArrayList<String> mainlineIDs;
	private ArrayList<String> mTagIds;
	private ArrayList<String> mPublicTagIds;
	private ArrayList<String> mUserIds;
	/**
	 * Creation-date bounds, where 0 means no bound on that side; positive values are formatted
	 * with Utility.getDateDisplay for the row summary.
	 */
	private long mStartDate = 0;
	private long mEndDate = 0;
	/**
	 * Flipped only by row 5 while mDataType is all, and passed unchanged to onFilterTask.
	 */
	private boolean isIncludeTaskFinish = false;
	/**
	 * Picks the menu string array; only the all variant gives row 5 an icon state.
	 */
	private Constants.LoadDataType mDataType;

	EmployeeManage employeeManage;
	MainlineManage mainlineManage;
	TagManage tagManage;

	private ListView mListView_Menu;
	private Button clearButton;
	private Button okButton;
	private List<FilterMenuItem> mList;
	private FilterMenuAdapter mMenuAdapter;
	private boolean isSlidingOpenFlag=false;

	/**
	 * Codes derived from USER_JOIN (1) work out to SET_DATE 0, ENDDATE 2, MAINLINE 3 and FINISHED
	 * 5, so with TAG at 4 every code differs and onActivityResult can tell the results apart.
	 */
	protected static final int REQUEST_CODE_SET_USER_JOIN = 1;
	protected static final int REQUEST_CODE_SET_TAG = 4;
	protected static final int REQUEST_CODE_SET_DATE = REQUEST_CODE_SET_USER_JOIN - 1;
	protected static final int REQUEST_CODE_SET_FINISHED = REQUEST_CODE_SET_USER_JOIN + 4;
	protected static final int REQUEST_CODE_SET_MAINLINE = REQUEST_CODE_SET_USER_JOIN + 2;
	protected static final int REQUEST_CODE_SET_ENDDATE = REQUEST_CODE_SET_USER_JOIN + 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that does not implement the interface fails at attach time with a
			// ClassCastException naming the activity.
			mCallback = (IFilterMenuListener)activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement IFilterListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// reuse the cached view, detaching it from any previous parent
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		} else {
			// Inflated without a parent; the framework attaches the returned view to the
			// container.
			contentView = inflater.inflate(R.layout.fragment_filter, null);
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setup is skipped when isContentViewLoaded is already true, so buttons and menu are not
		// wired twice.
		if (!isContentViewLoaded) {
			setupViews();
		}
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

		initMenuData();
	}
	
	public boolean isOpened(){
		return isSlidingOpenFlag;
	}
	
	/**
	 * Resets the selections and rebuilds the menu for the new type; the comment time and public
	 * tags are kept, unlike in clearInput.
	 */
	public void setDropdownType(Constants.LoadDataType type){
		this.mDataType = type;
		initMenuData();
	}

	private void initMenuData(){
		// Comment time and public tag ids are left untouched here.
		isIncludeTaskFinish = false;
		mainlineIDs = null;
		mTagIds = null;
		mUserIds = null;
		mEndDate=0;
		mStartDate=0;
		initMenuList();
		// A single listener serves all rows and dispatches on the item id, which initMenuList sets
		// to the row position.
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMenuAdapter.notifyDataSetInvalidated();

				FilterMenuItem menuItem = (FilterMenuItem) parent.getItemAtPosition(position);

				switch (menuItem.getId()) {
				//筛选分享时间
				case 0:
					Intent intent = new Intent();
					intent.setClass(mContext, SelectCommentTimeActivity.class);
					// Sends the current time type by enum name so the picker can preselect it; the
					// same extra key is parsed back with valueOf in onActivityResult.
					if(mCommentType!=null)
						intent.putExtra("COMMENT_TIME_TYPE", mCommentType.name());
					intent.putExtra("TASK_TYPE", com.zalmevel.teams.model.Module.task);
					// REQUEST_CODE_SET_DATE evaluates to 0.
					startActivityForResult(intent, REQUEST_CODE_SET_DATE);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					break;

				case 1://用户
					intent = new Intent();
					intent.setClass(mContext, SelectUserActivity.class);
					// The title is the concatenation of two string resources.
					intent.putExtra("TITLE", getString(R.string.title_activity_select_user_manager)+getString(R.string.title_activity_select_user_parter));

					if (mUserIds != null) {
						intent.putStringArrayListExtra("USER_IDS", mUserIds);
					}

					startActivityForResult(intent, REQUEST_CODE_SET_USER_JOIN);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					break;

				case 2://创建日期，开始
					intent = new Intent();
					intent.setClass(mContext, AdvancedSearchCusValuesSetting.class);
					// Reuses the advanced-search date entity with the create_time definition and
					// preloads the current bounds, so the picker opens on them. The edited entity
					// comes back under the same extra key.
					CusAdvancedSearchEntity cusEntity = CusAdvancedSearchEntity.newInstance();
					cusEntity.setDefineId(CusAdvancedSearchEntity.Type_Define_Customer.create_time);
					cusEntity.setDefineName(CusAdvancedSearchEntity.Type_Define_Customer.create_time.getDescribe());
					cusEntity.setStart(mStartDate);
					cusEntity.setEnd(mEndDate);
					intent.putExtra("EXTRA_ITEM_DATA_ENTITY", cusEntity);
					intent.putExtra("EXTRA_SELECTED_BETWEEN_DATE", true);
					// Uses the ENDDATE code (2) even though the entity carries both bounds;
					// onActivityResult reads start and end from it.
					startActivityForResult(intent, REQUEST_CODE_SET_ENDDATE);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 3://主线
					intent = new Intent();
					intent.setClass(mContext, SelectMainLineActivity.class);
					// Sends the current mainline selection, which is null until one has been
					// chosen.
					intent.putStringArrayListExtra("SELECTED_IDS",mainlineIDs);
					startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 4:
					intent = new Intent();
					intent.setClass(mContext, SelectTagsActivity.class);
					if (mTagIds != null) {
						intent.putStringArrayListExtra("TAG_IDS", mTagIds);
					}
					intent.putExtra("TAG_TYPE", true);
					intent.putExtra("TAG_TYPE_ALL", true);
					startActivityForResult(intent, REQUEST_CODE_SET_TAG);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 5:
					// Flips the flag and the row icon in place without rebuilding the list. Icon
					// type 1 means finished tasks are included and 2 means excluded, matching
					// initMenuList.
					if(mDataType==Constants.LoadDataType.all){
						if(isIncludeTaskFinish)
						{
							isIncludeTaskFinish = false;
							mMenuAdapter.changeItem(5, 2);
						}
						else
						{
							isIncludeTaskFinish = true;
							mMenuAdapter.changeItem(5, 1);
						}
					}
					break;
				default:
					break;
				}
			}

		};
		mListView_Menu.setOnItemClickListener(listener);
	}
	/**
	 * Rebuilds every row from the current fields and installs a fresh adapter; the item click
	 * listener set by initMenuData stays on the ListView. Runs after each OK result and on clear.
	 */
	public void initMenuList(){
		mList = new ArrayList<FilterMenuItem>();
		
		if(mDataType==Constants.LoadDataType.all)
		{
			String[] title = getResources().getStringArray(R.array.filter_menu_task_all);
			for (int i = 0; i < title.length; i++) {
				FilterMenuItem item = new FilterMenuItem();
				item.setName(title[i]);
				item.setId(i);
				String text = "";
				switch (i) {
				case 0:// 分享时间
					if(mCommentType != null){
						String[] type_desc = getResources().getStringArray(R.array.comment_time);
						// The ordinal indexes the comment_time array, so that array must follow
						// CommentType's declaration order; for example, the third constant shows
						// the third string.
						text = type_desc[mCommentType.ordinal()];
					}
					break;
				case 1:// 用户
					if(mUserIds != null){
						if (employeeManage == null) {
							employeeManage = EmployeeManage.getInstance(mContext);
						}
						ArrayList<EmployeeInfo> userList = employeeManage.loadUserByIds(mUserIds);
						// Names are concatenated with a trailing space each, so two users give "u1
						// u2 ".
						for (EmployeeInfo user : userList) {
							text += user.getUsername() + " ";
						}
					}
					break;
				case 2://创建日期
					// A start-only range shows the start date with the 以后 suffix, an end-only
					// range shows the end date with 以前, and both give "start ~ end"; with neither
					// set the summary is empty.
					if(mStartDate > 0 || mEndDate > 0){
						if(mStartDate > 0 && mEndDate <= 0){
							text = Utility.getDateDisplay(mStartDate)+"以后";
						}else if(mStartDate <= 0 && mEndDate >0){
							text = Utility.getDateDisplay(mEndDate)+"以前";
						}else {
							text =
							String.format("%s ~ %s", Utility.getDateDisplay(mStartDate),Utility.getDateDisplay(mEndDate));
						}
					}else {
						text = "";
					}
					break;
				case 3:// 主线
					if(mainlineIDs != null){
						if (mainlineManage == null) {
							mainlineManage = MainlineManage.getInstance(mContext);
						}
						// Ids go to the manager as one comma-separated string, so ["7","9"]
						// becomes "7,9"; tags are handled the same way.
						String mainlineNames = TextUtils.join(",", mainlineIDs);
						ArrayList<Mainline> mainlineDatas = mainlineManage.loadMainlinesByIds(mainlineNames);
						for (Mainline mainlineData : mainlineDatas) {
							text += mainlineData.getName() + " ";
						}
					}
					break;
				case 4:// 标签
					if(mTagIds != null){
						if (tagManage == null) {
							tagManage = TagManage.getInstance(mContext);
						}
						String tagNames = TextUtils.join(",", mTagIds);
						ArrayList<Tag> tagList = tagManage.loadTagByIds(tagNames);
						
						for (Tag tag : tagList) {
							text += tag.getName() + " ";
						}
					}
					break;
				case 5:// 是否包含已结束
					// Row 5 shows no text, only an icon: 1 when finished tasks are included, 2
					// otherwise.
					if(isIncludeTaskFinish){
						item.setIconType(1);
		        	}
					else{
						item.setIconType(2);
					}
					text = "";
					break;
				default:
					break;
				}
	
				item.setDesc(text);
				mList.add(item);
			}
		}
		else
		{
			// Other data types use the other menu array, where no row gets an icon type.
			String[] title = getResources().getStringArray(R.array.filter_menu_task);
			for (int i = 0; i < title.length; i++) {
				FilterMenuItem item = new FilterMenuItem();
				item.setName(title[i]);
				item.setId(i);
				String text = "";
				switch (i) {
				case 0://分享时间
					if(mCommentType != null){
						String[] type_desc = getResources().getStringArray(R.array.comment_time);
						text = type_desc[mCommentType.ordinal()];
					}
					break;
				case 1:// 用户
					if(mUserIds != null){
						if (employeeManage == null) {
							employeeManage = EmployeeManage.getInstance(mContext);
						}
						ArrayList<EmployeeInfo> userList = employeeManage.loadUserByIds(mUserIds);
	
						for (EmployeeInfo user : userList) {
							text += user.getUsername() + " ";
						}
	
					}
					break;
				case 2://创建日期
					if(mStartDate > 0 || mEndDate > 0){
						if(mStartDate > 0 && mEndDate <= 0){
							text = Utility.getDateDisplay(mStartDate)+"以后";
						}else if(mStartDate <= 0 && mEndDate >0){
							text = Utility.getDateDisplay(mEndDate)+"以前";
						}else {
							text =
							String.format("%s ~ %s", Utility.getDateDisplay(mStartDate),Utility.getDateDisplay(mEndDate));
						}
					}else {
						text = "";
					}
					break;
				case 3:// 主线
					if(mainlineIDs != null){
						if (mainlineManage == null) {
							mainlineManage = MainlineManage.getInstance(mContext);
						}
						String mainlineNames = TextUtils.join(",", mainlineIDs);
						ArrayList<Mainline> mainlineDatas = mainlineManage.loadMainlinesByIds(mainlineNames);
	
						for (Mainline mainlineData : mainlineDatas) {
							text += mainlineData.getName() + " ";
						}
					}
					break;
				case 4:// 标签
					if(mTagIds != null){
						if (tagManage == null) {
							tagManage = TagManage.getInstance(mContext);
						}
						String tagNames = TextUtils.join(",", mTagIds);
						ArrayList<Tag> tagList = tagManage.loadTagByIds(tagNames);
						
						for (Tag tag : tagList) {
							text += tag.getName() + " ";
						}
					}
					break;
				default:
					break;
				}
	
				item.setDesc(text);
				mList.add(item);
			}
		}
		
		// A new adapter each time means later changeItem calls from the listener act on the
		// freshly built list.
		mMenuAdapter = new FilterMenuAdapter(mContext, mList);
		mListView_Menu.setAdapter(mMenuAdapter);
		mMenuAdapter.notifyDataSetChanged();
	}


	@Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK changes state, so a cancelled editor keeps the previous selection; any OK
        // result, even one with an unknown code, refreshes the menu.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
			case REQUEST_CODE_SET_DATE:
					String commentTypeStr = data.getStringExtra("COMMENT_TIME_TYPE");
					// The returned string must name a CommentType constant exactly; a missing or
					// unknown value makes valueOf throw.
					mCommentType = Constants.CommentType.valueOf(commentTypeStr);
				break;
			case REQUEST_CODE_SET_ENDDATE:
					CusAdvancedSearchEntity tempEntity = (CusAdvancedSearchEntity) data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
					// A missing entity clears both bounds, so the date row goes back to an empty
					// summary.
					if(tempEntity != null){
						mStartDate = tempEntity.getStart();
						mEndDate = tempEntity.getEnd();
					}else {
						mStartDate = 0;
						mEndDate = 0;
					}
					break;
			case REQUEST_CODE_SET_USER_JOIN:
					// The returned list replaces the previous selection entirely; it is null if
					// the activity sent no USER_IDS extra.
					mUserIds = data.getStringArrayListExtra("USER_IDS");

					break;
			case REQUEST_CODE_SET_TAG:
					mTagIds = data.getStringArrayListExtra("TAG_IDS");
					break;
			case REQUEST_CODE_SET_MAINLINE:
					mainlineIDs = data.getStringArrayListExtra("SELECTED_IDS");

					break;
			default:
					break;
            }
            
            initMenuList();
        }
        
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			//确定
			// 将用户列表设置为空
			if(mCallback != null && mUserIds != null && mUserIds.size() == 0)	{
				mUserIds = null;
			}
			
			// 将主线列表设置为空
			if(mainlineIDs != null && mainlineIDs.size() == 0) {
				mainlineIDs = null;
			}
			
			// 将普通标签列表设置为空
			if(mTagIds != null && mTagIds.size() == 0) {
				mTagIds = null;
			}
			
			// 将公开标签列表设置为空
			if(mPublicTagIds != null && mPublicTagIds.size() == 0)	{
				mPublicTagIds = null;
			}
			if (mCallback != null) {
				// Normal and public tags are merged into one new list, so the callback always gets
				// a non-null tag list, which is empty when neither is set.
				ArrayList<String> tempArrayList = new ArrayList<String>();
				if (mTagIds != null && mTagIds.size() > 0) {
					tempArrayList.addAll(mTagIds);
				}
				
				if (mPublicTagIds != null && mPublicTagIds.size() > 0) {
					tempArrayList.addAll(mPublicTagIds);
				}
				
				mCallback.onFilterTask(mCommentType, mUserIds, mainlineIDs,
						tempArrayList, isIncludeTaskFinish,mStartDate,mEndDate);
			}
			
			break;
		case R.id.btn_clear:
			clearInput();
			break;
		default:
			break;
		}
	}
	public void clearInput(){
		// Unlike initMenuData, this also clears the comment time and public tags; the row click
		// listener stays installed.
		mCommentType = null;
		mainlineIDs = null;
		isIncludeTaskFinish = false;
		mTagIds = null;
		mPublicTagIds = null;
		mUserIds = null;
		mStartDate = 0;
		mEndDate = 0;
		initMenuList();
	}
}
