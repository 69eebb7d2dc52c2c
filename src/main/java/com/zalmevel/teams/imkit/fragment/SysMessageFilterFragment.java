/*
 * Shows the system-message filters for one group as a four-column grid and passes the chosen
 * values to the hosting activity. initFragment reads the group id from the fragment URI. Once the
 * view exists, a group-info request sets the group type and title, and the list is then built one
 * section at a time; the entity section is added only after a second request returns. Clicks and
 * the reset button update both the conditions array and the selected flags in conditionList, and
 * the done button forwards the array to the host.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.SysMsgTypeListAdapter;
import com.zalmevel.teams.imkit.listener.ISysMsgListHost;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表筛选条件页面
 *
 */

public class SysMessageFilterFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Headers fill a whole row and each option takes one cell, so an option section shows up to
     * four options per row.
     */
    public static final int SPAN_COUNT = 4;

    /**
     * Holds the current value for each filter type, indexed by the TYPE_ constants. The defaults
     * are read status 2 (unread), handle status 0 (all) and entity -1 (all), and the reset button
     * writes the same defaults back.
     */
    private long[] conditions = new long[]{2, 0, -1};
    /**
     * These constants index conditions and resetPosition and are stored in FilterCondition.type.
     * Sections are appended in this ascending order, and onItemClick relies on that order.
     */
    public static final int TYPE_READ_STATUS = 0;
    public static final int TYPE_HANDLE_STATUS = 1;
    public static final int TYPE_ENTITY = 2;

    /**
     * Holds the conditionList index of the default option for each type and is filled while the
     * list is built. A section that is never added keeps -1, so reset selects nothing for it.
     */
    private int[] resetPosition = new int[]{-1, -1, -1};

    private ISysMsgListHost mHost;

    /**
     * The value -1 means no group was parsed, and initFragment throws in that case.
     */
    private long groupId = -1;
    /**
     * Set from the server: type 2 or 3 adds the handle-status section, and type 1 or 3 adds the
     * entity section.
     */
    private int gType;

    private List<SysMsgTypeListAdapter.ConditionListItem> conditionList = new ArrayList<>();

    /**
     * The adapter is given the same list instance, so items appended later appear after
     * notifyDataSetChanged.
     */
    private SysMsgTypeListAdapter mAdapter = new SysMsgTypeListAdapter(conditionList);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_sys_msg_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof ISysMsgListHost) {
            mHost = (ISysMsgListHost) getActivity();
        }
        RecyclerView list = view.findViewById(R.id.et_condition_list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), SPAN_COUNT);
        list.setLayoutManager(manager);
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return conditionList.get(position).isHeader ? SPAN_COUNT : 1;
            }
        });

        Button btnReset = view.findViewById(R.id.et_btn_clear);
        Button btnDone = view.findViewById(R.id.et_btn_ok);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conditions != null) {
                    conditions[TYPE_READ_STATUS] = 2;
                    conditions[TYPE_HANDLE_STATUS] = 0;
                    conditions[TYPE_ENTITY] = -1;
                    // Each option ends up selected exactly when its index equals the default index
                    // for its type. For example, with header 0, all 1, read 2 and unread 3, only
                    // index 3 in the read section is selected again.
                    for (int i = 0; i < conditionList.size(); i++) {
                        SysMsgTypeListAdapter.ConditionListItem item = conditionList.get(i);
                        if (!item.isHeader)
                            item.t.selected = i == resetPosition[item.t.type];
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conditions != null && mHost != null) {
                    // An entity value of -1 means all types, so the two-argument overload is used;
                    // otherwise the entity id is narrowed to int.
                    if (conditions[TYPE_ENTITY] ==-1){
                        mHost.filterSysMsg(conditions[TYPE_READ_STATUS], conditions[TYPE_HANDLE_STATUS]);
                    }else{
                        mHost.filterSysMsg(conditions[TYPE_READ_STATUS], conditions[TYPE_HANDLE_STATUS], (int) conditions[TYPE_ENTITY]);
                    }
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);

        // This is called after the listeners are set; the grid starts empty and is filled
        // asynchronously.
        getSysGroupInfo();
    }

    private void getSysGroupInfo() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSysMsgGroupInfo(groupId, new ResultCallback<UISysGroup>() {
            @Override
            public void onSuccess(UISysGroup sysGroup) {
                gType = sysGroup.type;
                if (mHost != null && sysGroup.name != null) {
                    mHost.setTitle(sysGroup.name);
                }
                // The list is built only after gType is known, because gType decides which
                // sections exist. On error, only a message is shown and the list stays empty.
                initConditionList();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Appends the read-status section, adds the handle-status section if the group type allows it,
     * then requests the entity section. Each call appends to conditionList without clearing it
     * first.
     */
    private void initConditionList() {
        //读取状态
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(true, mContext.getString(R.string.et_read_status)));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getReadStatusCondition(0, mContext.getString(R.string.et_all))));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getReadStatusCondition(1, mContext.getString(R.string.et_read))));
        // This is recorded before unread is added, so it equals the index of the unread item,
        // which is 3.
        resetPosition[TYPE_READ_STATUS] = conditionList.size();
        FilterCondition unreadCondition = FilterCondition.getReadStatusCondition(2, mContext.getString(R.string.et_unread));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(unreadCondition));
        unreadCondition.selected = true;

        //处理状态
        if (gType == 2 || gType == 3) {
            // After the four read-status items, the header lands at 4 and the all option at 5, so
            // resetPosition for handle status becomes 5.
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(true, mContext.getString(R.string.et_handle_status)));
            resetPosition[TYPE_HANDLE_STATUS] = conditionList.size();
            FilterCondition allHandleCondition = FilterCondition.getHandleStatusCondition(0, mContext.getString(R.string.et_all));
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(allHandleCondition));
            allHandleCondition.selected = true;
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getHandleStatusCondition(1, mContext.getString(R.string.et_unhandled))));
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getHandleStatusCondition(2, mContext.getString(R.string.et_handled))));
        }

        // The entity section arrives later, so the notify below shows the earlier sections first.
        getEntityConditions();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initFragment(Uri uri) {
        // This expects a last path segment of "sys_msg_list" and a "group" query parameter.
        // parseLong throws NumberFormatException if the parameter is missing or not numeric, and
        // any other URI leaves groupId at -1, which triggers the exception below.
        if (uri != null && "sys_msg_list".equals(uri.getLastPathSegment())) {
            String sGroupId = uri.getQueryParameter("group");
            groupId = Long.parseLong(sGroupId);
        }
        if (groupId == -1) {
            throw new IllegalArgumentException("wrong ConversationType or null group id!");
        }
        if (getActivity() instanceof ISysMsgListHost) {
            mHost = (ISysMsgListHost) getActivity();
        }
    }

    private void getEntityConditions() {
        // On success the ready broadcast is sent whether or not an entity section was added; on
        // error it is never sent.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSysMsgTypeInfoListByGroup(groupId, new ResultCallback<List<UISysMsgType>>() {
            @Override
            public void onSuccess(List<UISysMsgType> sysMsgTypes) {
                // 实体类型筛选
                if (gType == 1 || gType == 3) {
                    initEntityFilter(sysMsgTypes);
                }
                //初始化数据完成，通知首页可以拉取数据
                mContext.sendBroadcast(new Intent("com.zalmevel.teams.ACTION_SYS_TYPE_READY"));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Appends a header, then the all option with id -1 to match the default in conditions, then
     * one option per message type showing its current key-value text. An empty list gives only the
     * all option.
     */
    private void initEntityFilter(List<UISysMsgType> sysMsgTypes) {
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(true, mContext.getString(R.string.et_entity_type)));
        resetPosition[TYPE_ENTITY] = conditionList.size();
        FilterCondition allEntityCondition = FilterCondition.getEntityCondition(-1, mContext.getString(R.string.et_all));
        conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(allEntityCondition));
        allEntityCondition.selected = true;
        for (UISysMsgType sysMsgType : sysMsgTypes) {
            conditionList.add(new SysMsgTypeListAdapter.ConditionListItem(FilterCondition.getEntityCondition(sysMsgType.id, sysMsgType.keyValues.getCurrent())));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SysMsgTypeListAdapter.ConditionListItem item = conditionList.get(position);
        // Headers are ignored. For an option, its id becomes the value for its type, and the other
        // options of that type are cleared.
        if (!item.isHeader) {
            item.t.selected = true;
            conditions[item.t.type] = item.t.conditionId;
            // The scan stops at the first item of a higher type, which relies on sections being
            // ascending by type. Only same-type items with a different conditionId are deselected.
            for (SysMsgTypeListAdapter.ConditionListItem listItem : conditionList) {
                if (!listItem.isHeader) {
                    if (listItem.t.type > item.t.type) {
                        break;
                    }
                    if (listItem.t.type == item.t.type && listItem.t.conditionId != item.t.conditionId) {
                        listItem.t.selected = false;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Represents one option in the grid: type picks the slot in conditions, conditionId is the
     * value written there, and selected drives its highlight.
     */
    public static class FilterCondition {
        public int type;
        long conditionId;

        public String name;
        public boolean selected = false;

        /**
         * Each factory fixes the type, so callers supply only the id and the label.
         */
        static FilterCondition getReadStatusCondition(long conditionId, String name) {
            FilterCondition condition = new FilterCondition();
            condition.type = TYPE_READ_STATUS;
            condition.conditionId = conditionId;
            condition.name = name;
            return condition;
        }

        static FilterCondition getHandleStatusCondition(long conditionId, String name) {
            FilterCondition condition = new FilterCondition();
            condition.type = TYPE_HANDLE_STATUS;
            condition.conditionId = conditionId;
            condition.name = name;
            return condition;
        }

        static FilterCondition getEntityCondition(long conditionId, String name) {
            FilterCondition condition = new FilterCondition();
            condition.type = TYPE_ENTITY;
            condition.conditionId = conditionId;
            condition.name = name;
            return condition;
        }
    }
}
