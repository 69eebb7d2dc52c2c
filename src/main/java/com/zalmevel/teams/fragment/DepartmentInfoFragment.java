/*
 * Shows one department's page inside DepartmentInfoActivity: a list of member users grouped by
 * index letter under sticky section headers, topped by a header view that holds the
 * sub-departments and two checkboxes. The department id arrives through the arguments bundle and
 * is read in onCreate. initialize, run from onViewCreated, resolves the department through the
 * activity, wires the header, decoration, sidebar and scroll listener, and then loads data.
 * refreshUserList loads the department's users from EmployeeManage; when the part checkbox is
 * checked, it merges in users from getPartDeparmentList, which are tagged with
 * setPartDeparment(true), then re-sorts and rebuilds the sidebar letters. The user-load
 * subscription is cancelled in onDestroyView before the views are unbound.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.DepartmentInfoActivity;
import com.zalmevel.teams.adapter.SelectUserAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.stickyheader.BaseDecoration;
import com.zalmevel.teams.custom.stickyheader.StickyDecoration;
import com.zalmevel.teams.custom.stickyheader.listener.GroupListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.UserListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

@SuppressLint("InflateParams")
public class DepartmentInfoFragment extends BaseFragment {

  /**
   * Lists sub-departments inside the user list header. Each row shows the department name and uses
   * the attachment value as the count text.
   */
  private static class DepartmentAdapter extends BaseQuickAdapter<Department, BaseViewHolder> {

    DepartmentAdapter(@Nullable List<Department> data) {
      super(R.layout.list_item_department, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Department item) {
      // In this adapter the boolean passed to setGone means visible. So the expand icon and
      // checkbox are hidden, the arrow and count are shown, and the bottom divider appears on
      // every row except the last. With three rows, positions 0 and 1 get the divider and position
      // 2 does not.
      helper.setGone(R.id.iv_expand, false)
          .setGone(R.id.checkbox, false)
          .setGone(R.id.iv_right, true)
          .setText(R.id.tv_title, item.getName())
          .setGone(R.id.tv_count, true)
          .setText(R.id.tv_count, item.getAttachment() + "")
          .setGone(R.id.v_bottom, helper.getLayoutPosition() != getItemCount() - 1);
    }
  }

  @BindView(R.id.recycler_view)
  ObservableRecyclerView recyclerView;

  @BindView(R.id.sidebar)
  SideBar sidebar;

  @BindView(R.id.tv_catalog)
  TextView tvCatalog;

  Unbinder unbinder;

  private DepartmentInfoActivity mActivity;

  /**
   * Users of this department. Each load replaces the whole list, and the sticky decoration's group
   * lookup reads it.
   */
  private List<UserListItem> mUserList = new ArrayList<>();
  /**
   * Users from getPartDeparmentList, already flagged as part-department. An empty or null reply
   * does not overwrite it, so it keeps the last non-empty result.
   */
  private List<UserListItem> mPartUserList = new ArrayList<>();

  /**
   * Built with the initial mUserList; later loads hand the adapter their new list through
   * setNewData.
   */
  private SelectUserAdapter mAdapter = new SelectUserAdapter(mUserList, 0);

  private List<Department> mSubDeptList = new ArrayList<>();

  private DepartmentAdapter subDeptAdapter = new DepartmentAdapter(mSubDeptList);

  private EmployeeManage mEmployeeManage;

  private String departmentId;

  /**
   * Passed to rxLoadUserByDepartmentId and toggled by the header's resign checkbox.
   */
  private boolean includeResign = false;
  /**
   * Only decides whether the resign checkbox and its label are visible. initialize reads it once,
   * so it has to be set before the view is created to take effect.
   */
  private boolean isShowResign;

  private CheckBox mPartCheckBox;
  private Department mCurrentDepartment;
  private Subscription mUserSubscription;

  /**
   * Stores departmentId in the arguments under EXTRA_DEPARTMENT_ID, the key onCreate reads it back
   * from, so the id is still there when the fragment is recreated.
   */
  public static DepartmentInfoFragment newInstance(String departmentId) {

    Bundle args = new Bundle();
    args.putString("EXTRA_DEPARTMENT_ID", departmentId);
    DepartmentInfoFragment fragment = new DepartmentInfoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    departmentId = getArguments().getString("EXTRA_DEPARTMENT_ID");
  }

  public void setShowResign(boolean showResign) {
    this.isShowResign = showResign;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException under any other host activity; department lookups and
    // navigation in this class go through DepartmentInfoActivity.
    mActivity = ((DepartmentInfoActivity) activity);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_department_info_list, container, false);
    // The Unbinder is kept so onDestroyView can clear the bound views.
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initialize();
  }

  /**
   * Loads the users who belong to this department in a part role. The result only replaces
   * mPartUserList and refreshes nothing, so it is merged on a later refreshUserList onNext.
   */
  private void getPartDeparmentList() {
    mEmployeeManage.rxLoadUserByPartDeparent(departmentId)
                   .subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        showProgressDialog(false);
        e.printStackTrace();
      }

      @Override
      public void onNext(ArrayList<EmployeeInfo> employees) {
        if (employees != null && employees.size() > 0) {
          List<UserListItem> partUserList = UserListItem.transformEmployeeList(employees);
          for (int i = 0; i < partUserList.size(); i++) {
            partUserList.get(i).setPartDeparment(true);
          }
          mPartUserList = partUserList;
        }
      }
    });
  }

  private void initialize() {

    mEmployeeManage = EmployeeManage.getInstance(mContext);

    // A missing department is fatal: the explicit NullPointerException stops setup before any view
    // is wired.
    mCurrentDepartment = mActivity.getDepartmentById(departmentId);
    if (mCurrentDepartment == null) {
      throw new NullPointerException();
    }
    sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
      @Override
      public void onTouchingLetterChanged(int scope, String s) {
        mAdapter.scrollToIndex(scope);
      }
    });
    // Inflated with a null parent because it becomes the adapter's header view. It holds the
    // resign and part checkboxes and the sub-department list.
    View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_header_user, null, false);
    CheckBox cbResign = ((CheckBox) headerView.findViewById(R.id.cb_include_resign));
    // Each toggle reloads the user list with the new includeResign value.
    cbResign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        includeResign = isChecked;
        refreshUserList();
      }
    });

    if (isShowResign) {
      ((CheckBox) headerView.findViewById(R.id.cb_include_resign)).setVisibility(View.VISIBLE);
      ((TextView) headerView.findViewById(R.id.tv_include_resign)).setVisibility(View.VISIBLE);
    }
    else {
      ((CheckBox) headerView.findViewById(R.id.cb_include_resign)).setVisibility(View.GONE);
      ((TextView) headerView.findViewById(R.id.tv_include_resign)).setVisibility(View.GONE);

    }

    // This starts one part-department load; the refreshUserList call at the end of initialize
    // starts another.
    getPartDeparmentList();

    ((LinearLayout) headerView.findViewById(R.id.include_part_linearlayout)).setVisibility(View.VISIBLE);
    mPartCheckBox = (CheckBox) headerView.findViewById(R.id.cb_include_part);
    // The box is checked before its listener is attached, so this initial state triggers no reload
    // and part users are merged by default.
    mPartCheckBox.setChecked(true);
    mPartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        refreshUserList();
      }
    });

    RecyclerView mRecyclerView = ((RecyclerView) headerView.findViewById(R.id.recycler_view));

    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    mRecyclerView.setAdapter(subDeptAdapter);
    // Fills mSubDeptList from the activity now that the nested list has its adapter.
    refreshSubDepartmentList();

    subDeptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Department dept = ((Department) adapter.getItem(position));
        mActivity.jumpDepartment(dept);
      }
    });

    // The header shifts adapter positions by getHeaderLayoutCount, which the group lookup and the
    // scroll listener subtract.
    mAdapter.setHeaderView(headerView);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          UserListItem item = ((UserListItem) adapter.getItem(position));
          if (item != null) {
            CardInfoActivity.launchWithAnim(getActivity(), view, item.id);
          }
      }
    });
    StickyDecoration decoration = StickyDecoration.Builder
        .init(new GroupListener() {
          @Override
          public String getGroupName(int position) {
            //获取组名，用于判断是否是同一组
            int headViewCnt = mAdapter.getHeaderLayoutCount();
            // Only positions inside the data range map to a group. With one header and five users,
            // positions 1 to 5 return the index of mUserList items 0 to 4, and position 0 returns
            // null.
            if (headViewCnt <= position && position < headViewCnt + mAdapter.getData().size()) {
              return mUserList.get(position - headViewCnt).index;
            }
            return null;
          }
        })
        .setGroupBackground(mResources.getColor(R.color.common_section_bg))  //背景色
        .setTextSideMargin(Utility.dip2px(mContext, 10f))
        .setGroupTextColor(Color.parseColor("#888888"))
        .setGroupTextSize(Utility.sp2px(mContext, 12f))
        .setSkipTypeFunc(new BaseDecoration.SkipTypeFunc() {
          @Override
          public boolean needSkip(int position) {
            // Skip the adapter's header, footer, loading and empty view types
            if (position == 0x111 || position == 0x333 || position == 0x222 || position == 0x555) {
              return true;
            }
            return false;
          }
        })
        .setGroupHeight(Utility.dip2px(mContext, 28f))
        .build();
    recyclerView.addItemDecoration(decoration);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    recyclerView.setLayoutManager(layoutManager);
    ObservableScrollHelper.setupScrollable(getActivity(), recyclerView);

    recyclerView.setAdapter(mAdapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // findFirstVisibleItemPosition counts the header, so the header count is subtracted. While
        // the header is on top the index is negative, getItem returns null, and the sidebar is
        // left as it is.
        int position = layoutManager.findFirstVisibleItemPosition();
        UserListItem item = mAdapter.getItem(position - mAdapter.getHeaderLayoutCount());
        if (item != null) {
          sidebar.scrollToChar(item.index);
        }
      }
    });

    mAdapter.bindToRecyclerView(recyclerView);
    refreshUserList();
  }

  /**
   * Clears and refills the same list instance subDeptAdapter was built with, so
   * notifyDataSetChanged is enough and no new list has to be passed.
   */
  public void refreshSubDepartmentList() {
    mSubDeptList.clear();
    mSubDeptList.addAll(mActivity.getSubDepartmentList(departmentId));
    subDeptAdapter.notifyDataSetChanged();
  }

  /**
   * Runs on start and on either checkbox toggle; each call also restarts the part-department load.
   */
  public void refreshUserList() {
    getPartDeparmentList();
    showProgressDialog(true);
    // Kept so onDestroyView can unsubscribe a load that is still running.
    mUserSubscription = mEmployeeManage.rxLoadUserByDepartmentId(departmentId, includeResign)
                   .subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
      @Override
      public void onCompleted() {
        showProgressDialog(false);
      }

      @Override
      public void onError(Throwable e) {
        showProgressDialog(false);
        e.printStackTrace();
      }

      @Override
      public void onNext(ArrayList<EmployeeInfo> employees) {
        // Each result replaces mUserList with a fresh list, and setNewData below hands that new
        // instance to the adapter.
        mUserList = UserListItem.transformEmployeeList(employees);
        if (mPartCheckBox.isChecked()) {
          // Part users already in the department list are skipped through contains, which compares
          // with UserListItem's equals. If the department has A and B and the part users are B and
          // C, only C is appended.
          if (mUserList != null && mPartUserList != null && mPartUserList.size() > 0) {
            List<UserListItem> tmpPartUserList = new ArrayList<UserListItem>();
            for (int j = 0; j < mPartUserList.size(); j++) {
              if (!mUserList.contains(mPartUserList.get(j))) {
                tmpPartUserList.add(mPartUserList.get(j));
              }
            }
            mUserList.addAll(tmpPartUserList);
          }
          // Sorting happens only on the path where part users may have been appended; otherwise
          // the order from transformEmployeeList is kept.
          Collections.sort(mUserList, UserListItem.COMPARATOR);
        }

        mAdapter.setNewData(mUserList);
        // Index positions and sidebar letters are rebuilt from the new data, so letter taps and
        // scroll sync match it.
        mAdapter.collectIndexPosition();
        sidebar.setCharLetters(mAdapter.getIndexList());
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Null when no load has started. Unsubscribing stops callbacks that would touch the views
    // about to be unbound.
    if (mUserSubscription != null) {
      mUserSubscription.unsubscribe();
    }
    unbinder.unbind();
  }
}
