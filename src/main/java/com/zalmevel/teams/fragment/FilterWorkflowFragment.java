/*
 * Drives a side panel that builds workflow filters and hands them to the host activity. A
 * classification list sits at the top; a broadcast whose "type" extra names a workflow list swaps
 * its contents, and the chosen entry is written to Constants.mWorkflowClassficationTypeModel.
 * Below it, a menu of criteria (participants, form types, mainlines, tags, public tags) opens a
 * picker activity for each entry. onActivityResult stores the returned ids, and initMenuList
 * rebuilds the menu so each entry shows a text summary. The OK button turns empty lists into null,
 * merges both tag lists, and passes everything to the IFilterMenuListener the host supplied in
 * onAttach.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectFormTypeActivity;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.adapter.FilterWorkflowClassficationAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.WorkflowClassficationTypeModel;
import com.zalmevel.teams.model.form.Form;

import java.util.ArrayList;
import java.util.List;

public class FilterWorkflowFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * These request codes are also the menu item ids, because initMenuList gives each item the
     * index of its string in filter_menu_workflow. The array order must therefore match these
     * values: index 0 is participants, 1 form types, 2 mainlines, 3 tags and 4 public tags.
     */
    protected static final int REQUEST_CODE_SET_USER_JOIN = 0;
    protected static final int REQUEST_CODE_SET_TYPE = 1;
    protected static final int REQUEST_CODE_SET_MAINLINE = 2;
    protected static final int REQUEST_CODE_SET_TAG = 3;
    protected static final int REQUEST_CODE_SET_PUBLICTAG = 4;

    private LinearLayout mClassficationLinearlayout;
    private ListView mClassficaitonListView;
    private FilterWorkflowClassficationAdapter mClassficationAdapter;

    private ListView mListView_Menu;
    private Button clearButton;
    private Button okButton;
    /**
     * Set in onAttach; it receives the final filter when OK is pressed.
     */
    private IFilterMenuListener mCallback;
    /**
     * Ids returned by the tag picker when it was opened with TAG_TYPE true. The picker opened with
     * TAG_TYPE false fills mPublicTagIds, and the two lists are only merged on OK.
     */
    private ArrayList<String> mTagIds;
    private ArrayList<String> mPublicTagIds;
    private ArrayList<String> mUserIds;
    private ArrayList<String> mainlineIDs;
    /**
     * Holds whatever SelectFormTypeActivity returns under SELECTED_IDS. initMenuList reads a name
     * from Form entries and a description from FormInfo entries, and ignores any other type.
     */
    private ArrayList<Object> mFlowTypes;

    /**
     * Comes back from the mainline picker together with mainlineIDs and is used only for the menu
     * summary text.
     */
    private ArrayList<String> mMainlineNames;
    private List<FilterMenuItem> mList;
    private FilterMenuAdapter mMenuAdapter;
    TagManage tagManage;
    EmployeeManage employeeManage;
    MainlineManage mainlineManage;


    /**
     * Fails fast with a ClassCastException when the host activity does not implement
     * IFilterMenuListener, so mCallback is never left holding an object of the wrong type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (IFilterMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }
    }

    private boolean isSlidingOpenFlag = false;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused. It is first removed from its old parent, because a
        // View can have only one parent and adding it again would throw IllegalStateException.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_filter, null);

        // The receiver is registered only on the first inflation, since a reused view returns
        // above. onDetach unregisters it.
        if (mContext != null) {
            IntentFilter filter=new IntentFilter(Constants.mRefreshRightFilterMenu);
            mContext.registerReceiver(mRefreshRightMenuReceiver,filter);
        }
        return contentView;
    }

    /**
     * Broadcasts with a missing or empty "type" are ignored. A known type loads the matching list.
     * An unknown type hides the classification section and leaves list null, so the adapter keeps
     * its old contents.
     */
    private BroadcastReceiver mRefreshRightMenuReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if(!TextUtils.isEmpty(type)){
                mClassficationLinearlayout.setVisibility(View.VISIBLE);
                List<WorkflowClassficationTypeModel> list = null;
                if(type.equals("todo")){
                    list = Utility.getToDoWorkflowTypeList(mContext);
                }else if(type.equals("mineCreate")){
                    list = Utility.getWorkflowByType(mContext,"mineCreate");
                }else if(type.equals("mine")){
                    list = Utility.getFinishedWorkflowTypeList(mContext);
                }else if(type.equals("shareToMe")){
                    list = Utility.getWorkflowByType(mContext,"shareToMe");
                }else if(type.equals("watched")){
                    list = Utility.getWorkflowByType(mContext,"watched");
                }else if(type.equals("all")){
                    list = Utility.getWorkflowByType(mContext,"all");
                }else{
                    mClassficationLinearlayout.setVisibility(View.GONE);
                }

                // mClassficationAdapter stays null until setupViews has run, so a broadcast that
                // arrives earlier only changes visibility.
                if(list != null&&mClassficationAdapter!=null){
                    mClassficationAdapter.setList(list);
                    // A list swapped in by a broadcast selects row 0 without animation. A user
                    // tap, handled in setupViews, turns animation on.
                    mClassficationAdapter.setAnimation(false);
                    mClassficationAdapter.setSelectePosition(0);
                    mClassficationAdapter.notifyDataSetChanged();
                    if(mClassficationAdapter.getList() != null && mClassficationAdapter.getList().size()>0){
                        // Keeps the shared selection in step with the highlighted row 0. When the
                        // new list is empty, the previous model stays in place.
                        Constants.mWorkflowClassficationTypeModel= mClassficationAdapter.getList().get(0);
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up and listeners wired only while isContentViewLoaded is false.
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
     * The classification adapter starts with the to-do list, so the first to-do type is the
     * default shared selection until a broadcast or a tap changes it.
     */
    private void setupViews() {
        mClassficationLinearlayout = (LinearLayout) contentView.findViewById(R.id.workflow_calssfication_linearlayout);
        mClassficationLinearlayout.setVisibility(View.VISIBLE);
        mClassficaitonListView = (ListView) contentView.findViewById(R.id.classfication_listview);
        mClassficationAdapter = new FilterWorkflowClassficationAdapter(Utility.getToDoWorkflowTypeList(mContext), mContext);
        mClassficaitonListView.setAdapter(mClassficationAdapter);
        if(mClassficationAdapter != null && mClassficationAdapter.getList() != null && mClassficationAdapter.getList().size()>0){
            Constants.mWorkflowClassficationTypeModel= mClassficationAdapter.getList().get(0);
        }


        mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);

        clearButton = (Button) contentView.findViewById(R.id.btn_clear);
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // This must run after mListView_Menu is found, because initMenuList sets its adapter
        // directly.
        initMenuData();
        mClassficaitonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mClassficationAdapter!=null) {
                    mClassficationAdapter.setAnimation(true);
                    mClassficationAdapter.setSelectePosition(position);
                    mClassficationAdapter.notifyDataSetChanged();
                    if(mClassficationAdapter.getList() != null && mClassficationAdapter.getList().size()>0){
                        // The tapped position indexes the adapter's current list, so the shared
                        // model always matches the highlighted row.
                        Constants.mWorkflowClassficationTypeModel= mClassficationAdapter.getList().get(position);
                    }
                }
            }
        });
    }

    public boolean isOpened() {
        return isSlidingOpenFlag;
    }


    /**
     * Builds the menu, then attaches one click handler. The handler opens the picker for the
     * tapped criterion, passes the current selection where there is one, and uses the item id as
     * the request code so onActivityResult knows which list to replace.
     */
    private void initMenuData() {
        initMenuList();
        AdapterView.OnItemClickListener l_google = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                mMenuAdapter.notifyDataSetInvalidated();
                FilterMenuItem item = (FilterMenuItem) arg0
                        .getItemAtPosition(arg2);

                // Switches on the item id rather than on the position, because entries for
                // disabled modules are skipped. For example, with mainlines disabled, the tag
                // entry sits at position 2 but still has id 3.
                switch (item.getId()) {

                    case REQUEST_CODE_SET_USER_JOIN:
                        Intent intent0 = new Intent();
                        intent0.setClass(mContext, SelectUserActivity.class);
                        // Asks the user picker to also offer selection from groups and
                        // departments, with several users allowed because SINGLE_CHOICE is false.
                        intent0.putExtra(
                                "EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
                                true);
                        intent0.putExtra(
                                "TITLE", getString(R.string.title_activity_select_user_manager) + getString(R.string.title_activity_select_user_parter));
                        if (mUserIds != null) {
                            intent0.putStringArrayListExtra(
                                    "USER_IDS", mUserIds);
                        }
                        intent0.putExtra("SINGLE_CHOICE",
                                false);
                        startActivityForResult(intent0,
                                REQUEST_CODE_SET_USER_JOIN);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation_left_out);
                        break;
                    case REQUEST_CODE_SET_TYPE:

                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, SelectFormTypeActivity.class);
                        if (mFlowTypes != null) {
                            intent1.putExtra(
                                    "EXTAR_ARRAYLIST_SELECTED_FORMLIST",
                                    mFlowTypes);
                        }
                        startActivityForResult(intent1, REQUEST_CODE_SET_TYPE);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation_left_out);
                        break;
                    case REQUEST_CODE_SET_MAINLINE:
                        Intent intent = new Intent();
                        intent.setClass(mContext, SelectMainLineActivity.class);
                        // Unlike the other entries, mainlineIDs is put into the intent even when
                        // it is null.
                        intent.putStringArrayListExtra("SELECTED_IDS", mainlineIDs);
                        startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation_left_out);
                        break;
                    case REQUEST_CODE_SET_TAG:
                        Intent intent2 = new Intent();
                        intent2.setClass(mContext, SelectTagsActivity.class);
                        if (mTagIds != null) {
                            intent2.putStringArrayListExtra(
                                    "TAG_IDS", mTagIds);
                        }
                        // The tag and public tag entries open the same activity. They differ by
                        // the TAG_TYPE flag (true here, false below) and by TAG_TYPE_ALL, which
                        // only this entry sends.
                        intent2.putExtra("TAG_TYPE", true);
                        intent2.putExtra("TAG_TYPE_ALL", true);
                        startActivityForResult(intent2, REQUEST_CODE_SET_TAG);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation_left_out);
                        break;
                    case REQUEST_CODE_SET_PUBLICTAG:
                        Intent intent3 = new Intent();
                        intent3.setClass(mContext, SelectTagsActivity.class);
                        if (mPublicTagIds != null) {
                            intent3.putStringArrayListExtra(
                                    "TAG_IDS", mPublicTagIds);
                        }
                        intent3.putExtra("TAG_TYPE", false);

                        startActivityForResult(intent3, REQUEST_CODE_SET_PUBLICTAG);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in,
                                R.anim.animation_left_out);
                        break;
                    default:
                        break;
                }
            }
        };
        mListView_Menu.setOnItemClickListener(l_google);

    }

    /**
     * Rebuilds the whole list and a new adapter on every call, from the string array and the
     * current selections. It is called on setup, after each successful pick and on clear. An entry
     * whose module appears in mDisabledModuleList is never added.
     */
    public void initMenuList() {

        mList = new ArrayList<FilterMenuItem>();
        String[] ary = this.getResources().getStringArray(
                R.array.filter_menu_workflow);

        for (int i = 0; i < ary.length; i++) {
            FilterMenuItem item = new FilterMenuItem();
            item.setName(ary[i]);
            item.setId(i);
            // Entries with no selection show an empty description.
            String value = "";
            switch (i) {
                case REQUEST_CODE_SET_TYPE:
                    if (mFlowTypes != null) {
                        List<String> typeList = new ArrayList<String>();
                        for (Object o : mFlowTypes) {
                            if (o instanceof Form) {
                                typeList.add(((Form) o).getName());
                            } else if (o instanceof FormInfo) {
                                typeList.add(((FormInfo) o).getDescription());
                            }
                        }
                        // Joins the names with commas and no spaces. For example, a Form named A
                        // and a FormInfo described as B give "A,B".
                        value = TextUtils.join(",", typeList);
                    }
                    break;
                case REQUEST_CODE_SET_USER_JOIN:
                    if (mUserIds != null) {
                        if (employeeManage == null) {
                            employeeManage = EmployeeManage.getInstance(mContext);
                        }
                        // The user lookup is created the first time it is needed. Names are joined
                        // with a space after each one, so two users x and y give "x y ".
                        List<EmployeeInfo> employeeInfos = employeeManage.loadUserByIds(mUserIds);
                        for (EmployeeInfo info : employeeInfos) {
                            value += info.getUsername() + " ";
                        }
                    }
                    break;
                case REQUEST_CODE_SET_MAINLINE:
                    if (mDisabledModuleList.contains(Module.mainline)) {
                        // continue skips setDesc and add, so this entry is absent from mList while
                        // later entries keep their original ids.
                        continue;
                    }
                    // The summary appears only when both ids and names are present, so clearing
                    // mainlineIDs hides the names even though mMainlineNames is not reset.
                    if (mainlineIDs != null && mMainlineNames != null
                            && mMainlineNames.size() > 0) {
                        value = TextUtils.join(" ", mMainlineNames);
                    }
                    break;
                case REQUEST_CODE_SET_TAG:
                    if (mDisabledModuleList.contains(Module.tag)) {
                        continue;
                    }
                    if (mTagIds != null) {
                        if (tagManage == null) {
                            tagManage = TagManage.getInstance(mContext);
                        }
                        // loadTagByIds takes a single comma-joined string. For example, ids
                        // ["3","7"] become "3,7", and the resulting names are listed with a space
                        // after each.
                        List<Tag> tagInfosList = tagManage.loadTagByIds(TextUtils.join(",", mTagIds));
                        for (Tag info : tagInfosList) {
                            value += info.getName() + " ";
                        }
                    }
                    break;
                case REQUEST_CODE_SET_PUBLICTAG:
                    if (mDisabledModuleList.contains(Module.tag)) {
                        continue;
                    }
                    if (mPublicTagIds != null) {
                        if (tagManage == null) {
                            tagManage = TagManage.getInstance(mContext);
                        }
                        List<Tag> tagInfosList = tagManage.loadTagByIds(TextUtils.join(",", mPublicTagIds));
                        for (Tag info : tagInfosList) {
                            value += info.getName() + " ";
                        }
                    }
                    break;
            }
            item.setDesc(value);
            mList.add(item);

        }
        // A new adapter replaces the old one on each rebuild, so the click listener set in
        // initMenuData, which reads mMenuAdapter, always sees the current adapter.
        mMenuAdapter = new FilterMenuAdapter(mContext, mList);
        mListView_Menu.setAdapter(mMenuAdapter);
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Only RESULT_OK replaces a selection, so cancelling a picker keeps the previous one. Each
     * result overwrites its list wholesale instead of adding to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SET_USER_JOIN:
                    mUserIds = data
                            .getStringArrayListExtra("USER_IDS");
                    break;
                case REQUEST_CODE_SET_TYPE:
                    // The form picker returns objects rather than ids. They are stored as a list
                    // of Object, and initMenuList sorts them by type.
                    mFlowTypes = (ArrayList<Object>) data
                            .getSerializableExtra("SELECTED_IDS");
                    break;
                case REQUEST_CODE_SET_MAINLINE:
                    mainlineIDs = data
                            .getStringArrayListExtra("SELECTED_IDS");
                    mMainlineNames = data
                            .getStringArrayListExtra("EXTRA_MAINLINE_NAMES");
                    break;
                case REQUEST_CODE_SET_TAG:
                    mTagIds = data
                            .getStringArrayListExtra("TAG_IDS");
                    break;
                // Both tag pickers return their ids under TAG_IDS, so the request code alone
                // decides which list is updated.
                case REQUEST_CODE_SET_PUBLICTAG:
                    mPublicTagIds = data
                            .getStringArrayListExtra("TAG_IDS");
                    break;
            }
            // The menu is rebuilt after any successful result so that the summaries reflect the
            // new selection.
            initMenuList();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_clear:
                clearInput();
                break;
            case R.id.btn_ok:
                // Empty selections become null, so the callback gets null rather than an empty
                // list for form types, users and mainlines.
                if (mFlowTypes != null && mFlowTypes.size() == 0) {
                    mFlowTypes = null;
                }
                if (mUserIds != null && mUserIds.size() == 0) {
                    mUserIds = null;
                }
                if(mTagIds != null && mTagIds.size() == 0){
                    mTagIds = null;
                }
                if(mainlineIDs != null && mainlineIDs.size() == 0){
                    mainlineIDs = null;
                }
                if (mCallback != null) {
                    // The tag argument is always a non-null list, possibly empty, holding tag ids
                    // followed by public tag ids. For example, tags [1] and public tags [5] give
                    // [1, 5].
                    ArrayList<String> tagIds = new ArrayList<>();
                    if(mTagIds != null && mTagIds.size() > 0){
                        tagIds.addAll(mTagIds);
                    }
                    if(mPublicTagIds != null && mPublicTagIds.size() > 0){
                        tagIds.addAll(mPublicTagIds);
                    }
                    mCallback.onFilterWorkflow(mFlowTypes, mUserIds, mainlineIDs,
                            tagIds, false);
                }
                break;
        }
    }

    /**
     * Resets every filter list and redraws the menu without calling the host. The cleared filter
     * reaches the host only when OK is pressed, and the classification selection is left
     * untouched.
     */
    public void clearInput() {
        mFlowTypes = null;
        mainlineIDs = null;
        mTagIds = null;
        mPublicTagIds = null;
        mUserIds = null;
        initMenuList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when mContext was null during onCreateView. The catch keeps
        // detaching from failing in that case.
        try{
            if(mContext != null && mRefreshRightMenuReceiver != null){
                mContext.unregisterReceiver(mRefreshRightMenuReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
