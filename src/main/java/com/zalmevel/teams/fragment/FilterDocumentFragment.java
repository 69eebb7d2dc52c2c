/*
 * Builds a document filter menu with five criteria: people, document type, mainline, private tags
 * and public tags. Tapping a row opens a picker activity for a result. onActivityResult stores the
 * returned ids in the matching field and rebuilds the menu so each row shows the names of its
 * current selection. The OK button hands the selections to the host activity through
 * IFilterMenuListener, merging both tag lists into one, and Clear resets the selections. The
 * selection lists are the state shared by the menu builder, the row click handler, the result
 * handler and the two buttons.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DocumentTypeActivity;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MenuCategory;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FilterDocumentFragment extends BaseFragment implements
		OnClickListener {

	private ArrayList<String> mUserIds;
	private ArrayList<String> typelist;
	private ArrayList<String> mainlineIDs;
	/**
	 * Each request code is sent by one menu row in onItemClick and routes the returned extra back
	 * to one selection field in onActivityResult.
	 */
	protected final static int REQUEST_CODE_SET_USER_JOIN = 0;
	protected final static int REQUEST_CODE_SET_TYPE = 1;
	protected final static int REQUEST_CODE_SET_MAINLINE = 2;
	private final static int REQUEST_CODE_SET_TAG = 3;
	private final static int REQUEST_CODE_SET_PUBLICTAG = 4;
	private List<FilterMenuItem> mList;

	private boolean isSlidingOpenFlag = false;

	private ListView mListView_Menu;
	private FilterMenuAdapter mMenuAdapter;
	private IFilterMenuListener mCallback;
	private MenuCategory selected = MenuCategory.NONE;
	private EmployeeManage employeeManage;
	private MainlineManage mainlineManage;
	private TagManage tagManage;

	private Button clearButton;
	private Button okButton;
	
	/**
	 * Private and public tags are kept apart so each picker reopens with its own selection, but OK
	 * sends them as one list.
	 */
	private ArrayList<String> mTagIds;
	private ArrayList<String> mPublicTagIds;

	/**
	 * All five selections start as empty lists rather than null, so the first menu build runs each
	 * lookup and shows blank descriptions.
	 */
	public FilterDocumentFragment() {

		mUserIds = new ArrayList<String>();
		typelist = new ArrayList<String>();
		mainlineIDs = new ArrayList<String>();
		mTagIds = new ArrayList<String>();
		mPublicTagIds = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement IFilterMenuListener. Otherwise the cast fails at
			// attach time and is rethrown with a message naming the activity.
			mCallback = (IFilterMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. It is detached from its old parent
		// first because Android throws if a view that already has a parent is added to another
		// container.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}

			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_filter, null);
			return contentView;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Listeners and the menu are set up only while the inherited flag says the content view
		// has not been loaded.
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
		clearButton = (Button)contentView.findViewById(R.id.btn_clear);
		okButton = (Button)contentView.findViewById(R.id.btn_ok);
		
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		initMenuData();
	}

	public boolean isOpened() {
		return isSlidingOpenFlag;
	}

	/**
	 * Rebuilds the rows from scratch on every call and installs a new adapter, so it runs after
	 * each picker result and after clear to refresh the descriptions. A row's id is its index in
	 * the string array, which is what onItemClick switches on; rows past index 4 get an empty
	 * description.
	 */
	public void initMenuList() {
		mList = new ArrayList<FilterMenuItem>();
		String[] ss = getResources()
				.getStringArray(R.array.filter_menu_document);
		for (int loop = 0; loop < ss.length; loop++) {
			FilterMenuItem item = new FilterMenuItem();
			item.setName(ss[loop]);
			item.setId(loop);

			String desc = "";

			switch (loop) {
			case 0:
				// A null selection (after clear) leaves the description empty, and so does an
				// empty list. Names are concatenated with a space after each one, including the
				// last.
				if (mUserIds != null) {
					if (employeeManage == null) {
						employeeManage = EmployeeManage.getInstance(mContext);
					}

					ArrayList<EmployeeInfo> users = employeeManage
							.loadUserByIds(mUserIds);
					for (EmployeeInfo employeeInfo : users) {
						desc += employeeInfo.getUsername() + " ";
					}
				}
				break;
			case 1:
				if (typelist != null) {

					ArrayList<String> typeNames = new ArrayList<String>();
					for (int i = 0; i < typelist.size(); i++) {
						// Only the five known type keys get a label. Any other value is skipped,
						// so ["image", "pdf"] produces a single label.
						if (typelist.get(i).equals("office")) {
							typeNames.add("office文档");
						} else if (typelist.get(i).equals("image")) {
							typeNames.add("图片文档");
						} else if (typelist.get(i).equals("audio")) {
							typeNames.add("音频文档");
						} else if (typelist.get(i).equals("video")) {
							typeNames.add("视频文档");
						} else if (typelist.get(i).equals("other")) {
							typeNames.add("其他文档");
						}
					}

					desc = TextUtils.join(" ", typeNames);

				}
				break;
			case 2:
				if (mainlineIDs != null) {
					if (mainlineManage == null) {
						mainlineManage = MainlineManage.getInstance(mContext);
					}

					// Ids are passed as one comma-joined string, e.g. ["3", "7"] becomes "3,7".
					ArrayList<Mainline> mainlines = mainlineManage
							.loadMainlinesByIds(TextUtils.join(",",
									mainlineIDs));
					for (Mainline mainline : mainlines) {
						desc += mainline.getName() + " ";
					}
				}
				break;
			case 3:
				if (mTagIds != null) {
					if (tagManage == null) {
						tagManage = TagManage.getInstance(mContext);
					}

					ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils
							.join(",", mTagIds));
					for (Tag tag : tags) {
						desc += tag.getName() + " ";
					}
				}
				break;
			case 4:
				// Same lookup as the private tags, sharing the one TagManage instance created
				// lazily by whichever case runs first.
				if (mPublicTagIds != null) {
					if (tagManage == null) {
						tagManage = TagManage.getInstance(mContext);
					}

					ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils
							.join(",", mPublicTagIds));
					for (Tag tag : tags) {
						desc += tag.getName() + " ";
					}
				}
				break;
			default:
				break;
			}

			item.setDesc(desc);
			mList.add(item);

		}
		mMenuAdapter = new FilterMenuAdapter(mContext, mList);
		mListView_Menu.setAdapter(mMenuAdapter);
		mMenuAdapter.notifyDataSetChanged();
	}

	private void initMenuData() {
		initMenuList();

		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mMenuAdapter.notifyDataSetInvalidated();

				FilterMenuItem menuItem = (FilterMenuItem) parent
						.getItemAtPosition(position);

				// Each case opens the picker for the row at that position in the menu array.
				switch (menuItem.getId()) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(mContext, SelectUserActivity.class);
					intent.putExtra(
							"TITLE",
							getString(R.string.title_activity_select_user_manager)
									+ getString(R.string.title_activity_select_user_parter));
					// The current selection is passed so the picker can open with it; after clear
					// it is null and no extra is added.
					if (mUserIds != null) {
						intent.putStringArrayListExtra("USER_IDS", mUserIds);
					}
					startActivityForResult(intent, REQUEST_CODE_SET_USER_JOIN);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(mContext, DocumentTypeActivity.class);
					// No current types are passed, so the type picker does not receive the
					// existing selection.
					startActivityForResult(intent, REQUEST_CODE_SET_TYPE);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 2:
					intent = new Intent();
					intent.setClass(mContext, SelectMainLineActivity.class);
					intent.putStringArrayListExtra("SELECTED_IDS", mainlineIDs);
					startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 3:
					intent = new Intent();
					intent.setClass(mContext, SelectTagsActivity.class);
					if (mTagIds != null) {
						intent.putStringArrayListExtra("TAG_IDS", mTagIds);
					}

					// Both tag rows open the same picker, which returns ids under the same TAG_IDS
					// key. Only the distinct request codes route them to different fields; the
					// TAG_TYPE flags also differ between the two rows.
					intent.putExtra("TAG_TYPE", true);
					intent.putExtra("TAG_TYPE_ALL", true);

					startActivityForResult(intent, REQUEST_CODE_SET_TAG);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				case 4:
					intent = new Intent();
					intent.setClass(mContext, SelectTagsActivity.class);
					if (mPublicTagIds != null) {
						intent.putStringArrayListExtra("TAG_IDS", mPublicTagIds);
					}

					intent.putExtra("TAG_TYPE", false);

					startActivityForResult(intent, REQUEST_CODE_SET_PUBLICTAG);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
					break;
				default:
					break;

				}
			}
		};
		mListView_Menu.setOnItemClickListener(listener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the previous selection untouched. A returned list replaces the
		// old one entirely rather than being merged with it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SET_USER_JOIN:
				mUserIds = data.getStringArrayListExtra("USER_IDS");
				break;
			case REQUEST_CODE_SET_TYPE:
				typelist = new ArrayList<String>();
				typelist = data.getStringArrayListExtra("SELECT_TYPE");
				break;
			case REQUEST_CODE_SET_MAINLINE:
				mainlineIDs = data.getStringArrayListExtra("SELECTED_IDS");
				break;
			case REQUEST_CODE_SET_TAG:
				mTagIds = data.getStringArrayListExtra("TAG_IDS");
				break;
			case REQUEST_CODE_SET_PUBLICTAG:
				mPublicTagIds = data.getStringArrayListExtra("TAG_IDS");
				break;
			default:
				break;
			}
			
			// Rebuilt so the edited row shows the newly selected names.
			initMenuList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(mCallback != null){				
				// A fresh list merges private then public tag ids, so an id present in both
				// appears twice. Types, users and mainlines are passed as held, which may be null
				// after clear.
				ArrayList<String> tempArrayList = new ArrayList<String>();
				if(mTagIds != null && mTagIds.size() > 0){
					tempArrayList.addAll(mTagIds);
				}
				if( mPublicTagIds != null && mPublicTagIds.size() > 0){
					tempArrayList.addAll(mPublicTagIds);
				}
				
				mCallback.onFilterDocument(typelist, mUserIds, mainlineIDs, tempArrayList);
			}
			break;
		case R.id.btn_clear:
			clear();
			break;
		default:
			break;
		}
	}
	
	public void clear(){
		// Types are emptied in place while the other four selections become null. Both states make
		// initMenuList show an empty description, and the pickers then open with no prior
		// selection.
		if(typelist != null){
			typelist.clear();
		}
		mainlineIDs = null;
		mTagIds = null;
		mPublicTagIds = null;
		mUserIds = null;
		initMenuList();
	}
}
