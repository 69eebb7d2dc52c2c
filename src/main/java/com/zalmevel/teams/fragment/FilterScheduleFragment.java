/*
 * Drives a filter panel for a schedule screen. It is a three-row menu: the first row opens a user
 * picker, and the other two toggle the task and calendar modules in mType. The menu is rebuilt
 * from a string array whenever state changes, so row descriptions and icons follow
 * mSelectedUserIds and mType. Picked ids come back through onActivityResult. The OK button hands
 * ids and modules to the host activity through the listener captured in onAttach, and Clear resets
 * the filter to calendar only.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.FilterMenuAdapter;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

public class FilterScheduleFragment extends BaseFragment  implements
  View.OnClickListener
{

  private static final String TAG = FilterScheduleFragment.class
    .getSimpleName();
  /**
   * Request code for the user picker; onActivityResult copies returned ids only for this code.
   */
  private static final int REQUEST_CODE_PEOPLE = 0;
  private static final int REQUEST_CODE_TASK = 1;
  private static final int REQUEST_CODE_SCHEDULE = 2;

  private List<FilterMenuItem> mList;
  private ListView mListView_Menu;
  private FilterMenuAdapter mMenuAdapter;
  private ScheduleFragment.IFilterScheduleListListener mCallback;
  private boolean isSlidingOpenFlag = false;
  private EmployeeManage employeeManage;
  private Button clearButton, okButton;
  private boolean isFirstTime = true;
  /**
   * Modules the filter reports; it starts as calendar only and must be non-empty for OK to
   * proceed.
   */
  private List<Module> mType;
  /**
   * Ids chosen in the user picker, sent to the picker as its preselection and to the callback on
   * OK; the list is cleared and refilled in place, never replaced.
   */
  private ArrayList<String> mSelectedUserIds = new ArrayList<String>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement the listener; a failed cast is rethrown with a message
      // naming the activity.
      mCallback = (ScheduleFragment.IFilterScheduleListListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
        + " must implement IFilterScheduleListListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // Reuses the already inflated view and detaches it from its old parent first, since a view can
    // have only one parent and adding it again would throw.
    if (contentView != null) {

      if (contentView.getParent() != null)
        ((ViewGroup) contentView.getParent()).removeView(contentView);

      return contentView;

    }

    contentView =
        inflater.inflate(R.layout.fragment_filter, container,
          false);
    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Setup runs only while the base class flag reports the content as not yet loaded.
    if (!isContentViewLoaded) {

      setupViews();

    }
  }

  private void setupViews() {
    mType = new ArrayList<Module>();

    mType.add(Module.calendar);

    mListView_Menu = (ListView) contentView.findViewById(R.id.content_list);

    clearButton = (Button) contentView.findViewById(R.id.btn_clear);
    okButton = (Button) contentView.findViewById(R.id.btn_ok);

    clearButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
    initMenuData();

  }

  /**
   * Row index doubles as item id: 0 is people, 1 task, 2 calendar. A fresh adapter replaces the
   * old one on each call.
   */
  public void initMenuList() {
    mList = new ArrayList<FilterMenuItem>();

    String[] data =
        getResources().getStringArray(R.array.filter_menu_month_schedule_list);
    int dataLoop = 0;
    FilterMenuItem opType;
    for (String menu : data) {
      opType = new FilterMenuItem();
      opType.setName(menu);
      opType.setId(dataLoop);
      String desc = "";
      switch (dataLoop) {
        case 0:
          // Row 0 shows the first loaded employee's name, plus a suffix when more than one
          // matched; three ids resolving to three employees show the first name plus the suffix.
          // With no ids, or none found, the description stays empty.
          if (mSelectedUserIds != null && mSelectedUserIds.size() > 0) {

            if (employeeManage == null) {
              employeeManage = EmployeeManage.getInstance(mContext);
            }
            ArrayList<EmployeeInfo> employeeInfos =
                employeeManage.loadUserByIds(mSelectedUserIds);
            if (employeeInfos != null && employeeInfos.size() >= 1) {
              desc = employeeInfos.get(0).getUsername();
              if (employeeInfos.size() > 1)
                desc += "等多人";

            }
          }
          break;
        case 1:
          // Row 1 gets icon type 1 when mType holds task, and 2 otherwise.
          if (isFirstTime || !mType.contains(Module.task))
            opType.setIconType(2);
          else
            opType.setIconType(1);
          break;
        case 2:
          // Row 2 gets icon type 1 when mType holds calendar, and 2 otherwise.
          if (isFirstTime || mType.contains(Module.calendar))
            opType.setIconType(1);
          else
            opType.setIconType(2);
          break;
        default:
          break;
      }
      isFirstTime = false;

      opType.setDesc(desc);
      mList.add(opType);
      dataLoop++;
    }

    mMenuAdapter = new FilterMenuAdapter(mContext, mList);
    mListView_Menu.setAdapter(mMenuAdapter);
    mMenuAdapter.notifyDataSetChanged();
  }

  private void initMenuData() {

    initMenuList();

    mListView_Menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        FilterMenuItem item = (FilterMenuItem) parent.getItemAtPosition(position);
        Intent intent;
        // Dispatches on the item's stored id rather than the click position.
        switch (item.getId()) {
          case 0:
            intent = new Intent();
            intent.setClass(mContext, SelectUserActivity.class);
            intent.putExtra("TITLE", "选择人员");
            // Current ids are passed so the picker can preselect them, with multiple choice
            // allowed.
            intent.putStringArrayListExtra("USER_IDS",
              mSelectedUserIds);
            intent.putExtra("SINGLE_CHOICE", false);
            EmployeeManage em =
                EmployeeManage.getInstance(FilterScheduleFragment.this.mContext);
            // Candidates are the login user's watchers and superiors; the extra is omitted when
            // the manager returns null.
            ArrayList<EmployeeInfo> employees =
                em.getWatcherAndAllSuperiors(mLoginUserId);

            if (employees != null) {
              intent.putExtra("EXTRA_SELECT_USER_LIST",
                employees);
            }
            startActivityForResult(intent, FilterScheduleFragment.REQUEST_CODE_PEOPLE);
            getActivity().overridePendingTransition(R.anim.animation_right_in,
              R.anim.animation_left_out);
            break;
          case 1:
            // Toggles task membership, then rebuilds the menu so the row icon follows.
            if (mType.contains(Module.task))
              mType.remove(Module.task);
            else
              mType.add(Module.task);
            initMenuList();
            break;
          case 2:
            if (mType.contains(Module.calendar))
              mType.remove(Module.calendar);
            else
              mType.add(Module.calendar);
            initMenuList();

            break;
          default:
            break;
        }

      }
    });
  }

  public boolean isOpened() {
    return isSlidingOpenFlag;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ok:
        // An empty module set is possible after toggling calendar off with task unselected, and it
        // is never reported.
        if (mType.isEmpty()) {
          showMessage("请至少选择日程或任务");
          return;
        }
        if (mCallback != null)
          mCallback
            .onFilterScheduleItems(mSelectedUserIds, mType);
        break;
      case R.id.btn_clear:

        clearMenu();
        break;
      default:

        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled result leaves the selection untouched. On OK the id list is replaced, and a
    // missing extra yields an empty selection. The menu is then rebuilt so that row 0 shows the
    // new names.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_PEOPLE:
          ArrayList<String> lists =
              data.getStringArrayListExtra("USER_IDS");
          mSelectedUserIds.clear();

          if (lists != null)
            mSelectedUserIds.addAll(lists);

          break;
        default:
          break;
      }
      initMenuData();
    }
  }

  /**
   * Restores the state setupViews starts with: no users and calendar only.
   */
  public void clearMenu() {

    mSelectedUserIds.clear();
    mType.clear();
    mType.add(Module.calendar);
    initMenuList();

  }


}
