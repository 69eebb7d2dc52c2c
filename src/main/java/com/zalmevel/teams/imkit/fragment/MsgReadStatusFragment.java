/*
 * Shows who has and has not read one group message. initFragment takes group_type, group_id and
 * msg_id from the URI and requests the read-status detail from the IM client. The result is sorted
 * and copied into readStatusList, the list the adapter was built with. Taps on a row go to an
 * optional MsgReadStatusBehaviorListener.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.MsgReadStatusAdapter;
import com.zalmevel.teams.imkit.listener.MsgReadStatusBehaviorListener;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.ReadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MsgReadStatusFragment extends UriFragment implements BaseQuickAdapter
        .OnItemClickListener {

    private MsgReadStatusBehaviorListener mBehaviorListener;

    /**
     * Filled in place on each successful load, because the adapter was constructed with this
     * instance.
     */
    private List<ReadStatus> readStatusList = new ArrayList<>();

    private MsgReadStatusAdapter mAdapter = new MsgReadStatusAdapter(readStatusList);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_read_status, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (null != uri) {
            String type = uri.getQueryParameter("group_type");
            String groupId = uri.getQueryParameter("group_id");
            String messageId = uri.getQueryParameter("msg_id");
            // Integer.parseInt throws NumberFormatException when group_type is missing or not
            // numeric.
            getGroupMsgReadStatusDetail(Integer.parseInt(type), groupId, messageId);
        }
    }

    public void setBehaviorListener(MsgReadStatusBehaviorListener behaviorListener) {
        mBehaviorListener = behaviorListener;
    }

    private void getGroupMsgReadStatusDetail(int groupType, String groupId, String msgId) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .getGroupMsgReadStatusDetail(groupType, groupId, msgId, new ResultCallback<List<ReadStatus>>() {
                    @Override
                    public void onSuccess(List<ReadStatus> data) {
                        readStatusList.clear();
                        if (null != data && !data.isEmpty()) {
                            // Orders by status ascending, then by time ascending within equal
                            // status. For example, (status 0, time 50), (1, 10) and (0, 20) become
                            // (0, 20), (0, 50), (1, 10).
                            Collections.sort(data, new Comparator<ReadStatus>() {
                                @Override
                                public int compare(ReadStatus o1, ReadStatus o2) {
                                    if (o1.getStatus() == o2.getStatus()) {
                                        // Times are compared with relational operators rather than
                                        // by subtraction, returning -1, 0 or 1.
                                        return o1.getTime() == o2.getTime() ? 0
                                                : (o1.getTime() < o2.getTime() ? -1 : 1);
                                    } else {
                                        return o1.getStatus() - o2.getStatus();
                                    }
                                }
                            });
                        }
                        // Null data leaves the list empty, and the adapter is still notified so it
                        // shows nothing.
                        if (null != data) {
                            readStatusList.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // On error the previous rows stay and only the message is shown.
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (null != mBehaviorListener) {
            mBehaviorListener.onReadStatusClick(mAdapter.getItem(position));
        }
    }
}
