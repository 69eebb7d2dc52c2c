/*
 * A filter panel that gathers target-list statistics criteria into one TagetListStatisticsParam
 * and hands it to a registered listener when OK is tapped. The criteria are an ownership type, a
 * doing/finished status, a delayed/not-delayed status, a category and a set of employees. The
 * category comes from a single-choice dialog built over the list given to setCategoryList.
 * Employees come back from SelectUserActivity through onActivityResult, which turns the returned
 * ids into names with EmployeeManage. The checkboxes are made non-clickable, so every tap goes
 * through a row handler: the type boxes act as a radio group and each status pair as mutually
 * exclusive toggles. setType is read only in onViewCreated, and Clear resets the panel without
 * notifying the listener.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.TagetListStatisticsParam;

import java.util.ArrayList;

public class FilterTargetListFragment extends BaseFragment {
    /**
     * Request code for SelectUserActivity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int SELECT_PEOPLE = 100;
    @BindView(R.id.all_select)
    CustomCheckBox mAllCheckbox;
    @BindView(R.id.share_select)
    CustomCheckBox mShareCheckbox;
    @BindView(R.id.create_select)
    CustomCheckBox mCreateCheckbox;
    @BindView(R.id.charge_select)
    CustomCheckBox mChargeCheckbox;
    @BindView(R.id.doing_select)
    CustomCheckBox mDoingCheckbox;
    @BindView(R.id.finished_select)
    CustomCheckBox mFinishedCheckbox;
    @BindView(R.id.delay_select)
    CustomCheckBox mDelayCheckbox;
    @BindView(R.id.not_delay_select)
    CustomCheckBox mNotDelayCheckbox;
    @BindView(R.id.status_select_linearlayout)
    LinearLayout mStatusLinearlayout;
    @BindView(R.id.type_select_linearlayout)
    LinearLayout mTypeLinearlayout;
    @BindView(R.id.item_one_linearlayout)
    LinearLayout mItemOneLinearlayout;
    @BindView(R.id.select_category_linearlayout)
    LinearLayout mSelectCategoryLinearlayout;
    @BindView(R.id.filter_select_category_textview_value)
    TextView mCategoryValue;
    @BindView(R.id.item_second_linearlayout)
    LinearLayout mItemSecondLinearlayout;
    @BindView(R.id.select_people_linearlayout)
    LinearLayout mSelectPeopleLinearlayout;
    @BindView(R.id.filter_select_people_textview_value)
    TextView mSelectedPeopleTextView;
    /**
     * Set through setListener; while it is null, onClickOk updates mParam but sends nothing.
     */
    IFilteTargetListStatisticsListListener mCallback;
    /**
     * Position in groupArray, where 0 is the placeholder and n stands for mList entry n-1. Taps in
     * the dialog update it, and the OK button reads it.
     */
    private int mSelectedIndex = 0;
    private String[] groupArray = null;
    private ArrayList<MainlineCategory> mList;


    /**
     * Ids of the employees chosen last. They are sent back to SelectUserActivity as the
     * preselection and attached to mParam on OK.
     */
    private ArrayList<String> mEmpIds = new ArrayList<>();
    /**
     * One param object is reused and changed on every OK, so the listener gets the same instance
     * each time.
     */
    private TagetListStatisticsParam mParam = new TagetListStatisticsParam();
    /**
     * Read in onViewCreated, where 1 switches the panel to the people-only layout.
     */
    private int mType;

    @OnClick(R.id.filter_select_category_relativelayout)
    public void onClickSelectCategory() {
        // With no categories set, the tap does nothing and no dialog opens.
        if (mList != null && mList.size() > 0) {
            // first entry is the "please select" placeholder, categories follow
            groupArray = new String[mList.size() + 1];
            groupArray[0] = getActivity().getResources().getString(R.string.picture_please_select);
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) != null && !TextUtils.isEmpty(mList.get(i).getName())) {
                    groupArray[i + 1] = mList.get(i).getName();
                } else {
                    // Null or unnamed categories still take a slot with an empty label, so dialog
                    // positions stay aligned with mList.
                    groupArray[i + 1] = "";
                }
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.str_classification);
            // The second argument preselects the last chosen row, so reopening the dialog shows
            // the current choice.
            builder.setSingleChoiceItems(groupArray, mSelectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which != mSelectedIndex) {
                                mSelectedIndex = which;
                            }
                        }
                    });
            builder.setPositiveButton(getResourcesString(R.string.ok), new
                    DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // Range check against the placeholder-shifted array. For example, with
                            // 3 categories the valid indexes are 0 to 3, and index 2 picks
                            // mList.get(1).
                            if (mSelectedIndex >= 0 && mSelectedIndex <= mList.size()) {
                                if (mSelectedIndex == 0) {
                                    mCategoryValue.setText(getResources().getString(R.string.picture_please_select));
                                    // The placeholder clears the category filter by setting an
                                    // empty group id.
                                    mParam.setGroupId("");
                                } else {
                                    mCategoryValue.setText(mList.get(mSelectedIndex - 1).getName());
                                    mParam.setGroupId(mList.get(mSelectedIndex - 1).getId());
                                }
                            }
                        }

                    });
            builder.setNegativeButton(getResourcesString(R.string.cancel), new
                    DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    @OnClick(R.id.filter_select_people_relativelayout)
    public void onClickSelectPeople() {
        Intent it = new Intent();
        it.setClass(mContext, SelectUserActivity.class);
        it.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
        it.putExtra("TITLE", getString(R.string.user_select));
        // Sends the current selection only when there is one, so the picker can open with those
        // users already ticked.
        if (mEmpIds != null && mEmpIds.size() > 0) {
            it.putStringArrayListExtra("USER_IDS", mEmpIds);
        }
        // Asks for multiple selection, which matches the list of ids handled in onActivityResult.
        it.putExtra("SINGLE_CHOICE", false);
        startActivityForResult(it, SELECT_PEOPLE);
        // The transition is applied after the launch so that it animates this activity change.
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @OnClick(R.id.filter_charge_relativelayout)
    public void onClickCharge() {
        setTypeChecked(mChargeCheckbox);
    }

    @OnClick(R.id.filter_all_relativelayout)
    public void onClickAll() {
        setTypeChecked(mAllCheckbox);
    }

    @OnClick(R.id.filter_create_relativelayout)
    public void onClickCreate() {
        setTypeChecked(mCreateCheckbox);
    }

    @OnClick(R.id.filter_share_relativelayout)
    public void onClickShare() {
        setTypeChecked(mShareCheckbox);
    }

    @OnClick(R.id.filter_doing_relativelayout)
    public void onClickDoing() {
        // Toggles this box and always clears its partner, so at most one of doing and finished is
        // checked. Both may be unchecked. For example, if finished is checked, tapping doing
        // checks doing and clears finished.
        mDoingCheckbox.setChecked(!mDoingCheckbox.isChecked(), true);
        if (mFinishedCheckbox.isChecked()) {
            mFinishedCheckbox.setChecked(false, true);
        }
    }

    @OnClick(R.id.filter_finished_relativelayout)
    public void onClickFinished() {
        mFinishedCheckbox.setChecked(!mFinishedCheckbox.isChecked(), true);
        if (mDoingCheckbox.isChecked()) {
            mDoingCheckbox.setChecked(false, true);
        }
    }

    /**
     * Has effect only if called before onViewCreated runs.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up the next time the dialog
     * opens.
     */
    public void setCategoryList(ArrayList<MainlineCategory> list) {
        this.mList = list;
    }


    @OnClick(R.id.filter_delay_relativelayout)
    public void onClickDelay() {
        // Same exclusive-pair rule as doing/finished, applied to delayed and not delayed.
        mDelayCheckbox.setChecked(!mDelayCheckbox.isChecked(), true);
        if (mNotDelayCheckbox.isChecked()) {
            mNotDelayCheckbox.setChecked(false, true);
        }
    }

    @OnClick(R.id.filter_not_delay_relativelayout)
    public void onClickNotDelay() {
        mNotDelayCheckbox.setChecked(!mNotDelayCheckbox.isChecked(), true);
        if (mDelayCheckbox.isChecked()) {
            mDelayCheckbox.setChecked(false, true);
        }
    }

    @OnClick(R.id.filter_target_list_statistics_type_relativelayout)
    public void onClickTypeTitle() {
        // Header tap that collapses or expands the type section.
        if (mTypeLinearlayout.getVisibility() == View.VISIBLE) {
            mTypeLinearlayout.setVisibility(View.GONE);
        } else {
            mTypeLinearlayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(IFilteTargetListStatisticsListListener callback) {
        mCallback = callback;
    }

    @OnClick(R.id.filter_target_list_statistics_status_relativelayout)
    public void onClickStatusTitle() {
        // Header tap that collapses or expands the status section.
        if (mStatusLinearlayout.getVisibility() == View.VISIBLE) {
            mStatusLinearlayout.setVisibility(View.GONE);
        } else {
            mStatusLinearlayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.filter_report_statistics_btn_clear)
    public void onClickClear() {
        // Clear unchecks every type box, but it sets the type to "mine" here. An OK right after
        // Clear finds no type box checked and keeps "mine".
        resetCheck();
        mSelectedPeopleTextView.setText("");
        // Clears the list in place. mParam may still refer to this same list from an earlier OK,
        // so its employee ids empty too.
        mEmpIds.clear();
        mParam.setIfFinished("");
        mParam.setIfDelayed("");
        mParam.setType("mine");
        mCategoryValue.setText(getResources().getString(R.string.picture_please_select));
        mSelectedIndex = 0;
        mParam.setGroupId("");
    }

    @OnClick(R.id.filter_report_statistics_btn_ok)
    public void onClickOk() {
        // The checks run in fixed priority order. If no type box is checked, the type keeps its
        // previous value.
        if (mChargeCheckbox.isChecked()) {
            mParam.setType("mine");
        } else if (mAllCheckbox.isChecked()) {
            mParam.setType("all");
        } else if (mShareCheckbox.isChecked()) {
            mParam.setType("shareToMe");
        } else if (mCreateCheckbox.isChecked()) {
            mParam.setType("mineCreate");
        }
        // Maps the status pair to "false" (doing), "true" (finished) or "" (neither). The delay
        // pair below follows the same scheme.
        if (mDoingCheckbox.isChecked()) {
            mParam.setIfFinished("false");
        } else if (mFinishedCheckbox.isChecked()) {
            mParam.setIfFinished("true");
        } else {
            mParam.setIfFinished("");
        }
        if (mNotDelayCheckbox.isChecked()) {
            mParam.setIfDelayed("false");
        } else if (mDelayCheckbox.isChecked()) {
            mParam.setIfDelayed("true");
        } else {
            mParam.setIfDelayed("");
        }
        if (mCallback != null) {
            // The employee ids are attached only when a listener exists, just before it is called.
            mParam.setEmpIds(mEmpIds);
            mCallback.onFilterTargetListStatistics(mParam);
        }

    }

    /**
     * Clears the whole type group first, so exactly one type box ends up checked.
     */
    private void setTypeChecked(CustomCheckBox checkbox) {
        resetTypeCheck();
        checkbox.setChecked(true, true);
    }

    private void resetTypeCheck() {
        mChargeCheckbox.setChecked(false);
        mAllCheckbox.setChecked(false);
        mCreateCheckbox.setChecked(false);
        mShareCheckbox.setChecked(false);
    }

    private void resetStatusCheck() {
        mDoingCheckbox.setChecked(false);
        mFinishedCheckbox.setChecked(false);
        mDelayCheckbox.setChecked(false);
        mNotDelayCheckbox.setChecked(false);
    }

    private void resetCheck() {
        resetTypeCheck();
        resetStatusCheck();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. Before it is returned, it is removed
        // from its old parent, because Android refuses to add a view that already has a parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }

        contentView = inflater.inflate(R.layout.filter_target_statistics_list_layout, null);
        // Binding happens only on the first inflation, because later calls return the cached view
        // early.
        ButterKnife.bind(this, contentView);
        // Charge ("mine") is the default type, but only on the first inflation.
        mChargeCheckbox.setChecked(true);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;
        }
        // The boxes are made non-clickable so that taps reach the row handlers, which apply the
        // radio-group and exclusive-pair rules.
        mChargeCheckbox.setClickable(false);
        mAllCheckbox.setClickable(false);
        mCreateCheckbox.setClickable(false);
        mShareCheckbox.setClickable(false);
        mDoingCheckbox.setClickable(false);
        mDelayCheckbox.setClickable(false);
        mFinishedCheckbox.setClickable(false);
        mNotDelayCheckbox.setClickable(false);
        // People-only mode shows the people picker and hides the category row and both item rows.
        if (mType == 1) {
            mSelectPeopleLinearlayout.setVisibility(View.VISIBLE);
            mSelectCategoryLinearlayout.setVisibility(View.GONE);
            mItemOneLinearlayout.setVisibility(View.GONE);
            mItemSecondLinearlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier selection and its label untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PEOPLE: {
                    ArrayList<String> list = data.getStringArrayListExtra("USER_IDS");
                    if (list != null && list.size() > 0) {
                        ArrayList<EmployeeInfo> empList = EmployeeManage.getInstance(mContext)
                                .loadUserByIds(list);
                        if (empList != null && empList.size() > 0) {
                            ArrayList<String> nameLists = new ArrayList<>();
                            ArrayList<String> empIds = new ArrayList<>();
                            for (int i = 0; i < empList.size(); i++) {
                                if (empList.get(i) != null) {
                                    nameLists.add(empList.get(i).getName());
                                    empIds.add(empList.get(i).getId());
                                }
                            }
                            // The stored ids are taken from the resolved employee records. They
                            // are replaced only when the lookup returns at least one employee.
                            mEmpIds = empIds;
                            // Long selections are shortened to four names plus the total count.
                            // For example, 6 names A to F show as "A,B,C,D(6)".
                            if (nameLists.size() > 4) {
                                mSelectedPeopleTextView.setText(nameLists.get(0) + "," + nameLists.get(1) + "," +
                                        nameLists.get(2) + "," + nameLists.get(3) + "(" + nameLists.size() + ")");
                            } else {
                                mSelectedPeopleTextView.setText(TextUtils.join(",", nameLists));
                            }
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * Implemented by the host to receive the filled param when OK is tapped.
     */
    public interface IFilteTargetListStatisticsListListener {
        void onFilterTargetListStatistics(TagetListStatisticsParam param);
    }


}
