/*
 * Shows the message-center switch settings in a RecyclerView. It loads them through
 * SocketMessageManage.getMessageSwitches and copies each result into a list that the adapter
 * shares. A ListStatusView serves as the empty view: it shows loading text at first, and no-data
 * text on an error or an empty result. A load that completes posts ReloadHomeMessageSettingEvent
 * on EventBus. The load runs again whenever the account changes.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MessageCenterSettingAdapter;
import com.zalmevel.teams.event.ReloadHomeMessageSettingEvent;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.HomeMessageSetting;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class MessageCenterSettingFragment extends BaseFragment {

    private ListStatusView emptyView;

    private ArrayList<HomeMessageSetting> messageSettingList = new ArrayList<>();

    /**
     * onViewCreated replaces this adapter with a new one over the same list instance.
     */
    private MessageCenterSettingAdapter mAdapter = new MessageCenterSettingAdapter(messageSettingList);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MessageCenterSettingAdapter(messageSettingList);
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);


        // The loading text stays until onNext arrives. onError switches to the no-data text.
        emptyView.showLoadingText();
        getMessageSetting();

    }

    private void getMessageSetting(){
        // Added to compositeSubscription, and each call, including every account change, adds a
        // new subscription.
        compositeSubscription.add(SocketMessageManage.getInstance(getActivity()).getMessageSwitches().subscribe(new Subscriber<List<HomeMessageSetting>>() {
            @Override
            public void onCompleted() {
                // Posted only when the stream completes; an error does not post the event.
                EventBus.getDefault().post(new ReloadHomeMessageSettingEvent());
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                emptyView.showNoDataText();
            }

            @Override
            public void onNext(List<HomeMessageSetting> settings) {
                // An empty result still clears the list below, so stale rows disappear and the
                // no-data text shows.
                if (settings.isEmpty()){
                    emptyView.showNoDataText();
                }
                // The list is cleared and refilled in place so that the adapter, which holds this
                // same instance, sees the new items.
                messageSettingList.clear();
                messageSettingList.addAll(settings);
                mAdapter.notifyDataSetChanged();
            }
        }));
    }


    @Override
    protected void onAccountChanged(boolean isLogin) {
        super.onAccountChanged(isLogin);
        getMessageSetting();
    }

    /**
     * 一项消息中心开关（mcQueryMobileSwitches.json 的一条数据）
     */
    public static class MessageSetting implements java.io.Serializable {

        /**
         * Plain fields read and written only through the accessors below; until set they hold 0 or
         * null.
         */
        private int mcType;
        private String configName;
        private String configKey;
        private String configValue;

        public int getMcType() {
            return mcType;
        }

        public void setMcType(int mcType) {
            this.mcType = mcType;
        }

        public String getConfigName() {
            return configName;
        }

        public void setConfigName(String configName) {
            this.configName = configName;
        }

        public String getConfigKey() {
            return configKey;
        }

        public void setConfigKey(String configKey) {
            this.configKey = configKey;
        }

        public String getConfigValue() {
            return configValue;
        }

        public void setConfigValue(String configValue) {
            this.configValue = configValue;
        }
    }
}
