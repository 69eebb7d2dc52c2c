/*
 * Shows a customer filter as a list of menu rows (update time, members, project, tags, public
 * tags) with Clear and OK buttons, and hands the chosen criteria to the host activity through
 * IFilterMenuListener. Tapping a row opens a picker activity for result, seeded with the current
 * choice. onActivityResult only stores the returned value, then initMenuList rebuilds every row
 * and its description from the stored fields. OK merges private and public tag IDs into one list
 * before calling back, and Clear nulls all fields and rebuilds the menu. Row IDs are array
 * indexes, which ties the picker dispatch to the order of R.array.filter_menu_customer.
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
import com.zalmevel.teams.activity.SelectCommentTimeActivity;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FilterCustomerFragment extends BaseFragment implements View.OnClickListener{
    private IFilterMenuListener mCallback;
    private ListView mListView_Menu;

    private Button okButton;
    private Button clearButton;

    private List<FilterMenuItem> mList;
    private FilterMenuAdapter mMenuAdapter;

    private boolean isSlidingOpenFlag = false;

    /**
     * Request codes matched in onActivityResult. Both tag rows open the same picker and read the
     * same result key, so only these codes tell a tag result from a public-tag result.
     */
    protected static final int REQUEST_CODE_SET_USER_JOIN = 1;// 成员
    protected static final int REQUEST_CODE_SET_MAINLINE = 2;// 所属项目
    protected static final int REQUEST_CODE_SET_TAG = 3;// 标签
    protected static final int REQUEST_CODE_SET_DATE = 0;// 动态更新时间
    protected static final int REQUEST_CODE_SET_PUBLICTAG = 4;// 公共标签

    /**
     * A null field means that criterion is not set; its row description is then empty.
     */
    private Constants.CommentType mCommentType;// 动态更新时间
    private ArrayList<String> mUserIds;// 成员
    private ArrayList<String> mTagIds;// 标签
    private ArrayList<String> mainlineIDs;//所属项目
    private ArrayList<String> mPublicTagIds;//公共标签

    /**
     * Fetched lazily by initMenuList; tagManage serves both the tag and the public-tag rows.
     */
    private EmployeeManage employeeManage;
    private TagManage tagManage;
    private MainlineManage mainlineManage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (IFilterMenuListener) activity;
        } catch (ClassCastException e) {
            // Fails fast when the host does not implement IFilterMenuListener; the message names
            // the activity.
            throw new ClassCastException(activity.toString() + " must implement IFilterListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept contentView is reused, so it must leave its previous parent before being returned
        // again, since a view can have only one parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        } else {
            // Only inflates here; lookups and listeners are set up in onViewCreated through
            // setupViews.
            contentView = inflater.inflate(R.layout.fragment_filter, null);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs only while the inherited isContentViewLoaded flag is false.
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

    /**
     * Reads from contentView, so it must run after onCreateView has assigned it.
     */
    private void setupViews() {
        mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);
        clearButton = (Button) contentView.findViewById(R.id.btn_clear);
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        initMenuData();
    }

    public boolean isOpened() {
        return isSlidingOpenFlag;
    }

    @SuppressWarnings("deprecation")
    private void initMenuData() {
        // initMenuList creates mMenuAdapter, so it has to run before the adapter is set here.
        initMenuList();
        mListView_Menu.setAdapter(mMenuAdapter);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mMenuAdapter.notifyDataSetInvalidated();
                FilterMenuItem menuItem = (FilterMenuItem) parent.getItemAtPosition(position);
                // Dispatch uses the item's id, which initMenuList sets to the row's index in
                // R.array.filter_menu_customer; with more than five titles, ids from 5 up fall to
                // default and the tap does nothing.
                switch (menuItem.getId()) {
                    case 0: {// 动态更新时间
                        Intent timeIntent = new Intent();
                        timeIntent.setClass(mContext, SelectCommentTimeActivity.class);
                        // The current choice is sent as its enum name so the picker can show it;
                        // the answer returns under the same key.
                        if (mCommentType != null) {
                            timeIntent.putExtra("COMMENT_TIME_TYPE", mCommentType.name());
                        }
                        // Here the module is passed as its name string.
                        timeIntent.putExtra("TASK_TYPE", Module.customer.name());
                        startActivityForResult(timeIntent, REQUEST_CODE_SET_DATE);
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);

                    }
                    break;
                    case 1: {// 成员
                        Intent userIntent = new Intent();
                        userIntent.setClass(mContext, SelectUserActivity.class);
                        // Title joins two string resources with no separator.
                        userIntent.putExtra("TITLE", getString(R.string.title_activity_select_user_manager)+getString(R.string.title_activity_select_user_parter));
                        if (mUserIds != null) {
                            userIntent.putStringArrayListExtra("USER_IDS", mUserIds);
                        }
                        startActivityForResult(userIntent, REQUEST_CODE_SET_USER_JOIN);
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                    break;
                    case 2: {// 所属项目
                        Intent mainlineIntent = new Intent();
                        mainlineIntent.setClass(mContext, SelectMainLineActivity.class);
                        // Unlike the other rows, the project IDs are added even when null.
                        mainlineIntent.putStringArrayListExtra("SELECTED_IDS", mainlineIDs);
                        startActivityForResult(mainlineIntent, REQUEST_CODE_SET_MAINLINE);
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                    break;
                    case 3: {// 标签
                        Intent tagIntent = new Intent();
                        tagIntent.setClass(mContext, SelectTagsActivity.class);
                        if (mTagIds != null) {
                            tagIntent.putStringArrayListExtra("TAG_IDS", mTagIds);
                        }
                        // Private-tag picker: TAG_TYPE true plus TAG_TYPE_ALL, whereas the public
                        // row below sends TAG_TYPE false and no TAG_TYPE_ALL.
                        tagIntent.putExtra("TAG_TYPE", true);
                        tagIntent.putExtra("TAG_TYPE_ALL", true);
                        startActivityForResult(tagIntent, REQUEST_CODE_SET_TAG);
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                    break;
                    case 4: {//公共标签
                        Intent publicTagIntent = new Intent();
                        publicTagIntent.setClass(mContext, SelectTagsActivity.class);
                        if (mPublicTagIds != null) {
                            // Public tags reuse the TAG_IDS key; the separate request code keeps
                            // their result out of mTagIds.
                            publicTagIntent.putStringArrayListExtra("TAG_IDS", mPublicTagIds);
                        }

                        publicTagIntent.putExtra("TAG_TYPE", false);
                        startActivityForResult(publicTagIntent, REQUEST_CODE_SET_PUBLICTAG);
                        getActivity().overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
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
     * Builds a fresh item per title with a description computed from the current fields, then
     * attaches a new adapter. It runs on setup, after each accepted picker result and on clear, so
     * the rows always mirror the fields, and each run loads names again through the managers.
     */
    public void initMenuList() {
        mList = new ArrayList<FilterMenuItem>();
        String[] titles = getResources().getStringArray(R.array.filter_menu_customer);
        for (int loop = 0; loop < titles.length; loop++) {
            FilterMenuItem item = new FilterMenuItem();
            item.setName(titles[loop]);
            // The click handler switches on this id, so id and array index must stay equal.
            item.setId(loop);
            String desc = "";
            switch (loop) {
                case 0: {//动态更新时间
                    if (mCommentType != null) {
                        String[] names = getResources().getStringArray(R.array.comment_time_customer);
                        // Description by ordinal, so R.array.comment_time_customer must follow
                        // CommentType's declaration order; ordinal 1 shows names[1].
                        desc = names[mCommentType.ordinal()];
                    }
                }
                break;
                case 1: {//成员
                    if (mUserIds != null) {
                        if (employeeManage == null) {
                            employeeManage = EmployeeManage.getInstance(mContext);
                        }
                        ArrayList<EmployeeInfo> users = employeeManage
                                .loadUserByIds(mUserIds);
                        for (EmployeeInfo employeeInfo : users) {
                            // Names are joined with a trailing space, e.g. users A and B give "A B
                            // ".
                            desc += employeeInfo.getUsername() + " ";
                        }
                    }
                }
                break;
                case 2: {//所属项目
                    if (mainlineIDs != null) {
                        if (mainlineManage == null) {
                            mainlineManage = MainlineManage.getInstance(mContext);
                        }
                        // IDs are comma-joined for the lookup, e.g. ["7","9"] becomes "7,9".
                        ArrayList<Mainline> mainlines = mainlineManage.loadMainlinesByIds(TextUtils.join(",", mainlineIDs));
                        for (Mainline mainline : mainlines) {
                            desc += mainline.getName() + " ";
                        }
                    }
                }
                break;
                case 3: {//标签
                    if (mTagIds != null) {
                        if (tagManage == null) {
                            tagManage = TagManage.getInstance(mContext);
                        }
                        ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils.join(",", mTagIds));
                        for (Tag tag : tags) {
                            desc += tag.getName() + " ";
                        }
                    }
                }
                break;
                case 4: {//公共标签
                    if (mPublicTagIds != null) {
                        if (tagManage == null) {
                            tagManage = TagManage.getInstance(mContext);
                        }
                        // Public tags go through the same tag lookup as private ones; only the ID
                        // list differs.
                        ArrayList<Tag> tags = tagManage.loadTagByIds(TextUtils.join(",", mPublicTagIds));
                        for (Tag tag : tags) {
                            desc += tag.getName() + " ";
                        }
                    }
                }
                break;
                default:
                    break;
            }
            item.setDesc(desc);
            mList.add(item);
        }
        // Each rebuild swaps in a new adapter over the new list rather than changing the old list
        // in place.
        mMenuAdapter = new FilterMenuAdapter(mContext, mList);
        mListView_Menu.setAdapter(mMenuAdapter);
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK keep the previous selection and skip the rebuild.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SET_DATE:
                    // valueOf needs the returned name to match a CommentType constant exactly.
                    mCommentType = Constants.CommentType.valueOf(data.getStringExtra("COMMENT_TIME_TYPE"));
                    break;
                case REQUEST_CODE_SET_USER_JOIN:
                    mUserIds = data.getStringArrayListExtra("USER_IDS");
                    break;
                case REQUEST_CODE_SET_MAINLINE:
                    mainlineIDs = data.getStringArrayListExtra("SELECTED_IDS");
                    break;
                case REQUEST_CODE_SET_TAG:
                    mTagIds = data.getStringArrayListExtra("TAG_IDS");
                    break;
                case REQUEST_CODE_SET_PUBLICTAG:
                    // Read from the same TAG_IDS key as the private tags; the request code decides
                    // which field receives it.
                    mPublicTagIds = data.getStringArrayListExtra("TAG_IDS");
                    break;
                default:
                    break;
            }
            // 重新组织item
            initMenuList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Empty lists become null so the callback sees null for "not set"; the fields
                // themselves are overwritten, so later pickers open with the same null state.
                if (mUserIds != null && mUserIds.size() == 0) {
                    mUserIds = null;
                }
                if (mainlineIDs != null && mainlineIDs.size() == 0) {
                    mainlineIDs = null;
                }
                if (mTagIds != null && mTagIds.size() == 0) {
                    mTagIds = null;
                }
                if (mPublicTagIds != null && mPublicTagIds.size() == 0) {
                    mPublicTagIds = null;
                }
                if (mCallback != null) {
                    // Private and public tags go out as one list, private first; e.g. [1] and
                    // [5,6] give [1,5,6]. With neither set the callback gets an empty list rather
                    // than null, and an ID present in both lists appears twice.
                    ArrayList<String> tempArrayList = new ArrayList<String>();
                    if (mTagIds != null && mTagIds.size() > 0) {
                        tempArrayList.addAll(mTagIds);
                    }
                    if (mPublicTagIds != null && mPublicTagIds.size() > 0) {
                        tempArrayList.addAll(mPublicTagIds);
                    }
                    mCallback.onFilterCustomer(mCommentType, mUserIds, mainlineIDs, tempArrayList);
                }
                break;
            case R.id.btn_clear:
                clearMenu();
                break;
        }
    }

    /**
     * 清空菜单
     */
    public void clearMenu() {
        mCommentType = null;
        mainlineIDs = null;
        mTagIds = null;
        mPublicTagIds = null;
        mUserIds = null;
        // Rebuilding from the nulled fields blanks every description; the host hears nothing until
        // OK is pressed.
        initMenuList();
    }
}
