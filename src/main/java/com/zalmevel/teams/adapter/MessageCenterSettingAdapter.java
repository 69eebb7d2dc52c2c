/*
 * Shows one switch row per HomeMessageSetting, with the switch on only when the config value is
 * "1". Toggling writes "1" or "0" back into the same item, then posts the item on the default
 * EventBus and passes it to SocketMessageManage to update the message switches.
 */
package com.zalmevel.teams.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.HomeMessageSetting;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息中心设置page
 */
public class MessageCenterSettingAdapter extends BaseQuickAdapter<HomeMessageSetting, BaseViewHolder> {
    public MessageCenterSettingAdapter(List<HomeMessageSetting> data) {
        super(R.layout.list_item_message_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeMessageSetting item) {
        SwitchButton swMessageSetting = helper.setText(R.id.tv_name, item.getConfigName())
                .getView(R.id.sw_message);

        // Any value other than "1", including null, shows the switch as off.
        swMessageSetting.setChecked("1".equals(item.getConfigValue()),false);

        // The listener is replaced on every bind and captures the current item, so a recycled
        // switch updates the setting it now shows.
        swMessageSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                String setting = isChecked ? "1" : "0";
                // The item is changed in place, so the adapter's data list sees the new value too.
                item.setConfigValue(setting);
                EventBus.getDefault().post(item);
                SocketMessageManage.getInstance(mContext).updateMessageSwitches(item);
            }
        });
    }

}
