/*
 * Binds user rows in a RecyclerView through BaseQuickAdapter, with optional single or multiple
 * check selection, an alphabetical index and keyword search. Check state lives in checkStatus by
 * user id rather than by position, so it survives filtering. collectIndexPosition must run over
 * mData, with equal index labels next to each other, before scrollToIndex or getIndexList give
 * useful results. filterKeyword swaps mData for a filtered list and keeps the original list in
 * mAllList.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.IntDef;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.UserListItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SelectUserAdapter extends BaseQuickAdapter<UserListItem, BaseViewHolder> {

    /**
     * Index labels in display order; their positions are the keys of indexPositionMap.
     */
    private List<String> indexList = new ArrayList<String>();
    /**
     * Maps an index label's position to the mData position of the first item carrying that label.
     */
    private ArrayMap<Integer, Integer> indexPositionMap = new ArrayMap<Integer, Integer>();

    private ArrayMap<String, Boolean> checkStatus = new ArrayMap<>();
    /**
     * Id from the most recent checkItem call. It is passed once as setChecked's second argument in
     * convert and then cleared.
     */
    private String lastCheckedId = null;
    private int mChoiceMode;

    @IntDef({CHOICE_MODE_NONE, CHOICE_MODE_SINGLE, CHOICE_MODE_MULTIPLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface ChoiceMode {
    }

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    private List<UserListItem> mAllList = null;

    public SelectUserAdapter(List<UserListItem> list, @ChoiceMode int choiceMode) {
        super(R.layout.list_item_select_user, list);
        // The null check runs after super, so a null list fails at construction rather than later.
        if (list == null) {
            throw new NullPointerException();
        }
        mChoiceMode = choiceMode;
    }

    public void checkItem(String id, boolean checked) {
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            // In single mode the map holds at most one key, so keyAt(0) is the previous choice.
            // That row is rebound, with the header count added to reach its adapter position; the
            // newly checked row is not notified here.
            if (!checkStatus.isEmpty()) {
                String lastId = checkStatus.keyAt(0);
                checkStatus.clear();
                // refresh the row that was checked before
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).id.equals(lastId)) {
                        notifyItemChanged(i+getHeaderLayoutCount());
                        break;
                    }
                }
            }
        } else if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }
        checkStatus.put(id, checked);
        lastCheckedId = id;
    }

    public boolean isChecked(String id) {
        return Boolean.TRUE.equals(checkStatus.get(id));
    }

    /**
     * Replaces all check state with the given ids, each marked checked, and does not refresh any
     * rows.
     */
    public void resetSelectedStatus(List<String> ids) {
        checkStatus.clear();
        for (String id : ids) {
            checkStatus.put(id, true);
        }
    }

    public void clearSelectedStatus() {
        if (checkStatus != null) {
            checkStatus.clear();
        }
    }

    /**
     * Labels longer than one character collapse to "#". For indexes A, A, B, XY, the result is
     * labels [A, B, #] with the map 0 to 0, 1 to 2 and 2 to 3. Only a change between neighbours
     * starts a new label, so unsorted data yields repeated labels.
     */
    public void collectIndexPosition() {
        indexList.clear();
        indexPositionMap.clear();
        String lastIndex = null;
        for (int i = 0; i < mData.size(); i++) {
            UserListItem userInfo = mData.get(i);
            String index = userInfo.index;
            if (lastIndex == null || !lastIndex.equals(index)) {
                if (index.length() > 1) {
                    indexList.add("#");
                } else {
                    this.indexList.add(index);
                }
                this.indexPositionMap.put(this.indexList.size() - 1, i);
                lastIndex = index;
            }
        }
    }

    /**
     * An index with no entry is ignored. The map holds mData positions; header rows come before them.
     */
    public void scrollToIndex(int index) {
        Integer integer = indexPositionMap.get(index);
        if (integer != null) {
            getRecyclerView().scrollToPosition(integer + getHeaderLayoutCount());
        }
    }

    /**
     * The first call moves the current list into mAllList and gives mData a fresh list; later
     * calls clear and refill that list. Matching is a case-insensitive substring test on abbr,
     * pinyin or user name, with null fields treated as empty, so keyword "zh" keeps an item whose
     * pinyin is "zhangsan". An empty keyword restores everything.
     */
    public void filterKeyword(String keyword) {
        if (mAllList == null) {
            mAllList = mData;
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }

        if (TextUtils.isEmpty(keyword)) {
            mData.addAll(mAllList);
        } else {
            for (UserListItem item : mAllList) {
                String abbr = item.abbr;
                String pinying = item.pinyin;
                String userName = item.userName;
                if (TextUtils.isEmpty(abbr)) {
                    abbr = "";
                }
                if (TextUtils.isEmpty(pinying)) {
                    pinying = "";
                }

                if (TextUtils.isEmpty(userName)) {
                    userName = "";
                }

                if ((abbr.toLowerCase().contains(keyword.toLowerCase()) ||
                        pinying.toLowerCase().contains(keyword.toLowerCase()) ||
                        userName.toLowerCase().contains(keyword.toLowerCase())) &&
                        !mData.contains(item)) {
                    mData.add(item);
                }

            }
        }
        notifyDataSetChanged();
    }

    public List<String> getIndexList() {
        return indexList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, UserListItem item) {
       CharSequence userName = item.userName;
       if(item.employeeStatus == EmployeeInfo.EmployeeStatus.invited){
           userName = Utility.getNoActiveSpannable(item.userName);
       }
        helper.setText(R.id.tv_username, userName)
                .setText(R.id.tv_base_info, (item.department == null ? "" : item.department) + " "
                        + (item.position == null ? "" : item.position))
                .setGone(R.id.tv_base_info, !TextUtils.isEmpty(item.department) ||
                        !TextUtils.isEmpty(item.position))
                .setGone(R.id.tv_dismissed, item.employeeStatus == EmployeeInfo.EmployeeStatus.unavailable)
                .setGone(R.id.fl_cb,mChoiceMode != CHOICE_MODE_NONE);


        // The label is reset on every bind because a recycled row may still show the
        // include_part_people_flag text.
        helper.setText(R.id.tv_dismissed, mContext.getResources().getString(R.string.str_li));
        // Items with isPartDeparment set always show the label, joined with the str_li text when
        // the employee is unavailable.
        if(item.isPartDeparment ){
            helper.setGone(R.id.tv_dismissed, true);
            if( item.employeeStatus == EmployeeInfo.EmployeeStatus.unavailable ){
                helper.setText(R.id.tv_dismissed, mContext.getResources().getString(R.string.include_part_people_flag)+"/"+mContext.getResources().getString(R.string.str_li));
            }else{
                helper.setText(R.id.tv_dismissed, mContext.getResources().getString(R.string.include_part_people_flag));
            }
        }


        FrescoView.displayRoundImage((SimpleDraweeView) helper.getView(R.id.fv_avatar), mContext, item.userName, item.avatar);
        if (mChoiceMode != CHOICE_MODE_NONE) {
            helper.getView(R.id.fl_cb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClickListener onItemClickListener = getOnItemClickListener();
                    if (onItemClickListener != null) {
                        // Taps on the check area go to the item click listener with the header
                        // count removed, so they follow the same path as a row tap.
                        onItemClickListener.onItemClick(SelectUserAdapter.this, helper.itemView, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            CustomCheckBox checkBox = (CustomCheckBox) helper.getView(R.id.cb_select);
            checkBox.setClickable(false);
            boolean lastChecked = item.id.equals(lastCheckedId);
            checkBox.setChecked(isChecked(item.id), lastChecked);
            if (lastChecked) {
                lastCheckedId = null;
            }
        }
    }
}
